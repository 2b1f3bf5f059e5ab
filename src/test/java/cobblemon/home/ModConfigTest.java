/*
 * Checks that ModConfig reads config/cobblemon_home.json on first use and that save writes a
 * changed flag back into that file. The file is written before the first ModConfig call, so the
 * read value comes from it.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ModConfigTest {

    @Test
    void readOnFirstUseAndSavedBack() throws Exception {
        Path file = Path.of("config", "cobblemon_home.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"allowCrossWorldTransfers\": true}");
        assertTrue(ModConfig.isAllowCrossWorldTransfers());

        ModConfig.get().setAllowCrossWorldTransfers(false);
        ModConfig.save();
        assertTrue(Files.readString(file).contains("\"allowCrossWorldTransfers\": false"));
        assertFalse(ModConfig.isAllowCrossWorldTransfers());
    }
}
