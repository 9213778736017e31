package com.ti.ccstudio.system.setup.ui.preferences;

import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;
import com.ti.common.core.CoreUtils;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Provides initialization for system setup ui preference store.
 *
 */
public class SystemSetupUIPreferenceInitializer extends AbstractPreferenceInitializer
{
    public SystemSetupUIPreferenceInitializer()
    {
    }

    /**
     * Initializes default preferences.
     */
    @Override
    public void initializeDefaultPreferences()
    {
        // The default is worked out once, when the store is first asked for it; a folder created
        // later does not change an already computed default.
        IPreferenceStore store = SystemSetupUIPlugin.getDefault().getPreferenceStore();

        // Start with $HOME/user/CCSTargetConfigurations
        IPath targetCfgPath =
                CoreUtils.instance().getUserHomeDir().append("user").append("CCSTargetConfigurations"); //$NON-NLS-1$ //$NON-NLS-2$
        File targetCfgDir = targetCfgPath.toFile();
        try
        {
            // If that folder is missing or empty, use $HOME/ti/CCSTargetConfigurations instead.
            File[] existingFiles = targetCfgDir.listFiles();
            // listFiles returns null for a path that does not exist or is not a directory, so a
            // missing folder and an empty one both fall back to the ti folder.
            if (existingFiles == null || existingFiles.length == 0)
            {
                targetCfgPath =
                        CoreUtils.instance().getUserHomeDir().append(
                                "ti").append( //$NON-NLS-1$
                                        "CCSTargetConfigurations"); //$NON-NLS-1$
                // The File must follow the path, because the existence check below uses the File
                // while the stored default uses the path.
                targetCfgDir = targetCfgPath.toFile();
            }
        }
        catch (Exception e)
        {
            // Keep the folder chosen so far.
            SystemSetupUIPlugin.log("Failed to switch to new Target Configuration folder.", e); //$NON-NLS-1$
        }

        // If the folder doesn't exist then create one.
        if (!targetCfgDir.exists())
        {
            // The default below is set whether or not the folder could be created.
            targetCfgDir.mkdirs();
        }

        // Set default value of path to user target configuration files.
        store.setDefault("USER_TARGET_CFG_DIR", targetCfgPath.toOSString()); //$NON-NLS-1$
    }
}
