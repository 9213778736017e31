/*
 * Checks which folder the default preferences pick for the user's target configuration files, with
 * user.home pointed at a fresh JUnit temporary folder for each test. An empty
 * user/CCSTargetConfigurations under home gives way to ti/CCSTargetConfigurations, which must then
 * exist. A user folder holding a .ccxml file is kept, and no ti folder is created.
 */
package com.ti.ccstudio.system.setup.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemSetupUIPreferenceInitializerTest {
    @TempDir
    Path home;
    private String savedHome;

    @BeforeEach
    void pointHomeAtTempFolder() {
        // user.home is global to the JVM, so the real value is saved here and restored after each
        // test.
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    private String initializedFolder() {
        // This reads the default value, not the current one, because only the initializer's result
        // is under test.
        new SystemSetupUIPreferenceInitializer().initializeDefaultPreferences();
        return SystemSetupUIPlugin.getDefault().getPreferenceStore().getDefaultString("USER_TARGET_CFG_DIR");
    }

    @Test
    void emptyUserFolderFallsBackToCreatedTiFolder() throws Exception {
        Files.createDirectories(home.resolve("user/CCSTargetConfigurations"));
        Path ti = home.resolve("ti/CCSTargetConfigurations");
        assertEquals(ti.toString(), initializedFolder());
        assertTrue(Files.isDirectory(ti));
    }

    @Test
    void userFolderWithFilesIsKept() throws Exception {
        Path user = Files.createDirectories(home.resolve("user/CCSTargetConfigurations"));
        Files.writeString(user.resolve("board.ccxml"), "<configurations/>");
        assertEquals(user.toString(), initializedFolder());
        assertFalse(Files.exists(home.resolve("ti")));
    }
}
