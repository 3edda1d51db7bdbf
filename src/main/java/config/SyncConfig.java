package config;

/**
 * The agent text recorded with each heartbeat.
 */
public interface SyncConfig {
    String value();
}
