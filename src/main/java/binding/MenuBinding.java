package binding;

/** The menu part of MainScreenBinding (no member is read from it). */
public final class MenuBinding {
}
