package com.ti.ccstudio.system.setup.internal;

import org.eclipse.core.runtime.IPath;

/**
 * A target configuration file.
 */
public interface ITargetConfigurationFile
{
    /**
     * @return the file name
     */
    String getName();

    /**
     * @return the file's location in the file system
     */
    IPath getLocation();
}
