package com.ti.ccstudio.system.setup.ui.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the system setup ui plug-in life cycle.
 */
public class SystemSetupUIPlugin extends AbstractUIPlugin
{
    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.ti.ccstudio.system.setup.ui"; //$NON-NLS-1$

    /** The shared instance */
    private static SystemSetupUIPlugin plugin;

    @Override
    public void start( BundleContext context ) throws Exception
    {
        super.start( context );
        plugin = this;
    }

    @Override
    public void stop( BundleContext context ) throws Exception
    {
        plugin = null;
        super.stop( context );
    }

    /**
     * @return the shared instance
     */
    public static SystemSetupUIPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Logs an error to the plug-in's log.
     *
     * @param message
     *            what failed.
     * @param e
     *            the cause, or null.
     */
    public static void log( String message, Exception e )
    {
        getDefault().getLog().log( new Status( IStatus.ERROR, PLUGIN_ID, message, e ) );
    }
}
