package com.ti.ccstudio.system.setup;

import java.util.ArrayList;

/**
 * Entry point for checking target configuration files.
 */
public class SystemSetupWriter
{
    private static final SystemSetupWriter INSTANCE = new SystemSetupWriter();

    /**
     * One connection of a target configuration: its type (e.g. TIXDS110) and the file that
     * describes it (e.g. connections/TIXDS110_Connection.xml). Neither is null.
     */
    public static class SetupItem
    {
        public String connectionType;
        public String fileName;

        public SetupItem( String connectionType, String fileName )
        {
            this.connectionType = (connectionType == null ? "" : connectionType); //$NON-NLS-1$
            this.fileName = (fileName == null ? "" : fileName); //$NON-NLS-1$
        }
    }

    /**
     * @return the shared instance
     */
    public static SystemSetupWriter getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param file
     *            the fully qualified path of a target configuration file.
     * @return the problems found in the file; empty for a valid file.
     * @throws HardwareDbException
     *             if the file cannot be read.
     */
    public ArrayList<SystemSetupReader.ErrorReport> getErrorMessages( String file ) throws HardwareDbException
    {
        ArrayList<SystemSetupReader.ErrorReport> errors = new ArrayList<SystemSetupReader.ErrorReport>();
        SystemSetupReader.read( file, errors );
        return errors;
    }
}
