package entry;

/**
 * The activity component implements it for activities whose entry injects nothing.
 */
public interface ActivityEntryInjector {
    void injectActivityEntry();
}
