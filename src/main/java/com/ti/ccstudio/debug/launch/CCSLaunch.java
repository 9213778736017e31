package com.ti.ccstudio.debug.launch;

import com.ti.debug.engine.IApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps whether debug launches are allowed, and tells listeners when that changes.
 */
public class CCSLaunch
{
    /**
     * Listener of the launch-in-progress state.
     */
    public interface ILaunchInProgressListener
    {
        /**
         * @param newValue
         *            true when launching has just been blocked, false when it is allowed again
         */
        void onChanged( boolean newValue );

        /**
         * @param app
         *            the debug application just created
         */
        void onAppCreated( IApplication app );

        /**
         * @param app
         *            the debug application about to be deconfigured
         */
        void onAppAboutToBeDeconfigured( IApplication app );
    }

    private static final List<ILaunchInProgressListener> listeners =
            new CopyOnWriteArrayList<ILaunchInProgressListener>();

    private static volatile boolean canLaunch = true;

    public static void addLaunchInProgressChangeListener( ILaunchInProgressListener listener )
    {
        listeners.add( listener );
    }

    public static void removeLaunchInProgressChangeListener( ILaunchInProgressListener listener )
    {
        listeners.remove( listener );
    }

    /**
     * @return true if a debug launch may start now
     */
    public static boolean getCanLaunch()
    {
        return canLaunch;
    }

    /**
     * Stops debug launches from starting until {@link #allowLaunching()}.
     */
    public static void blockLaunching()
    {
        setCanLaunch( false );
    }

    /**
     * Lets debug launches start again.
     */
    public static void allowLaunching()
    {
        setCanLaunch( true );
    }

    private static synchronized void setCanLaunch( boolean value )
    {
        if( canLaunch != value )
        {
            canLaunch = value;
            for( ILaunchInProgressListener listener : listeners )
            {
                listener.onChanged( !value );
            }
        }
    }
}
