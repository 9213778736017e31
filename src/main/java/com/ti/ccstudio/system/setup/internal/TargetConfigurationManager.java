package com.ti.ccstudio.system.setup.internal;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Knows the default target configuration file, kept as an instance-scope preference.
 */
public class TargetConfigurationManager
{
    public static final TargetConfigurationManager INSTANCE = new TargetConfigurationManager();

    /** Preference node of the default target configuration file. */
    public static final String PREF_NODE = "com.ti.ccstudio.system.setup"; //$NON-NLS-1$

    /** Preference key of the default target configuration file: its file system path. */
    public static final String PREF_DEFAULT_CONFIG_FILE = "defaultTargetConfiguration"; //$NON-NLS-1$

    /**
     * @return the default target configuration file, or null if none is set
     */
    public IPath getDefaultConfigFile()
    {
        String file = InstanceScope.INSTANCE.getNode( PREF_NODE ).get( PREF_DEFAULT_CONFIG_FILE, "" ); //$NON-NLS-1$
        return file.isEmpty() ? null : IPath.fromOSString( file );
    }
}
