package cobblemon.home;

import cobblemon.home.storage.HomeStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point shared by the platform code: the mod's logger and its one HOME storage.
 */
public class CobblemonHome {
    public static final String MOD_ID = "cobblemon_home";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // One store for the whole server; it caches each player's snapshots after first use.
    private static final HomeStorage STORAGE = new HomeStorage();

    public static HomeStorage getStorage() {
        return STORAGE;
    }
}
