package com.ti.common.core;

import org.eclipse.core.runtime.IPath;

/**
 * Common utilities shared by the plug-ins.
 */
public class CoreUtils
{
    private static final CoreUtils INSTANCE = new CoreUtils();

    /**
     * @return the shared instance
     */
    public static CoreUtils instance()
    {
        return INSTANCE;
    }

    /**
     * @return the user's home directory (system property user.home)
     */
    public IPath getUserHomeDir()
    {
        return IPath.fromOSString( System.getProperty( "user.home" ) ); //$NON-NLS-1$
    }
}
