package com.ti.ccstudio.system.setup;

/**
 * Thrown when a target configuration file cannot be read at all.
 */
public class HardwareDbException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what could not be read.
     * @param cause
     *            the underlying failure, or null.
     */
    public HardwareDbException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
