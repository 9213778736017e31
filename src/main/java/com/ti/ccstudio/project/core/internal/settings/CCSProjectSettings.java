package com.ti.ccstudio.project.core.internal.settings;

import com.ti.ccstudio.system.setup.SystemSetupWriter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * A project's build and debug settings, kept as project-scope preferences
 * (.settings/com.ti.ccstudio.project.core.prefs in the project).
 */
public class CCSProjectSettings
{
    /** Preference node of the project settings. */
    public static final String NODE = "com.ti.ccstudio.project.core"; //$NON-NLS-1$
    /** Device id, e.g. Cortex M.CC2650F128. */
    public static final String KEY_DEVICE = "device"; //$NON-NLS-1$
    /** Output kind: executable or library. */
    public static final String KEY_OUTPUT_TYPE = "outputType"; //$NON-NLS-1$
    /** Connection type, e.g. TIXDS110. */
    public static final String KEY_CONNECTION = "connection"; //$NON-NLS-1$
    /** true when the project's target configuration file is managed by hand. */
    public static final String KEY_MANUAL_TARGET_CONFIGURATION = "manualTargetConfiguration"; //$NON-NLS-1$

    /**
     * @param project
     *            the project.
     * @return the project's settings
     */
    public static IEclipsePreferences getSettings( IProject project )
    {
        return new ProjectScope( project ).getNode( NODE );
    }

    /**
     * @param project
     *            the project.
     * @return true if the project's target configuration file is managed by hand
     */
    public static boolean isTargetConfigurationManual( IProject project )
    {
        return getSettings( project ).getBoolean( KEY_MANUAL_TARGET_CONFIGURATION, false );
    }

    /**
     * @param project
     *            the project.
     * @return the connection kept in the project's settings, or null if none is set
     */
    public static SystemSetupWriter.SetupItem getConnection( IProject project )
    {
        String connection = getSettings( project ).get( KEY_CONNECTION, "" ); //$NON-NLS-1$
        return connection.isEmpty() ? null : new SystemSetupWriter.SetupItem( connection, null );
    }
}
