package com.ti.ccstudio.system.setup.ui.views.internal;

/**
 * Class to hold data for a connected Probe/LP XDS110 indicating a physical probe found
 * connected to the machine. Simple both in interface and content although it does provide
 * simple editing capability for the user note and project.
 *
 */
public class ConnectedProbeData
{
    static final int MAX_NOTE_LENGTH = 100;
    private int probeID;
    private String probeType;
    private String serialNumber;
    private String associatedBoard;
    private String associatedProject;
    private String userNote;
    private String device;
    private boolean launching;

    /**
     * Default CTOR
     */
    public ConnectedProbeData()
    {
        // Every string field ends up as "" through the setters, and the ID is 0.
        this( 0, null, null, null, null, null);
    }

    /**
     * CTOR
     *
     * @param id  probeID.
     * @param type  probeType.
     * @param serial  serialNumber.
     * @param project  associatedProject.
     * @param device  Associated device.
     * @param note  userNote.
     */
    public ConnectedProbeData( int id, String type, String serial, String project, String device, String note)
    {
        // Device is set before project, so when both are non-empty the project wins and the device
        // is cleared.
        setProbeID( id );
        setProbeType( type );
        setSerialNumber( serial );
        this.associatedBoard = "";
        setDevice(device);
        setAssociatedProject( project );
        setUserNote( note );
        setLaunching( false );
    }

    /**
     * Match probe data to passed in one to determine if they are the same physical probe.
     * The passed one's probe id is only compared when requested.
     *
     * @param otherData Other ConnectedProbeData to compare against.
     * @param compareAllProbes true to also require matching probe IDs.
     * @return true if both refer to the same probe.
     */
    public boolean matchProbe( ConnectedProbeData otherData, boolean compareAllProbes)
    {
        // otherData must not be null.
        return matchProbe( otherData.probeType, otherData.serialNumber, compareAllProbes, otherData.probeID);
    }

    private boolean matchProbe( String thatProbeType, String thatSerialNumber, boolean compareAllProbes, int thatID )
    {
        // The setters never store null, so two probes with empty serial numbers and empty types
        // count as the same probe.
        boolean connectionMatches = probeType != null && probeType.equals( thatProbeType );
        boolean serialNumberMatches = serialNumber != null && serialNumber.equals( thatSerialNumber );
        // With compareAllProbes false, the same probe under a different ID still matches.
        if (compareAllProbes)
        {
            boolean probeIDMatches = this.probeID == thatID;
            return connectionMatches && serialNumberMatches && probeIDMatches;
        }
        return connectionMatches && serialNumberMatches;
    }

    /**
     * @return the probe ID (based on physical connectivity) associated with this one
     */
    public int getProbeID()
    {
        return probeID;
    }

    /**
     * @return the probe type (e.g. TIXDS110_Connection)  associated with this one
     */
    public String getProbeType()
    {
        return probeType;
    }

    /**
     * @return the serial number (e.g. L1001001) associated with this one
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * @return the project associated for compile with this probe's device
     * Mutually exclusive with getDevice() and its value
     */
    public String getAssociatedProject()
    {
        return associatedProject;
    }

    /**
     *
     * @return device, Projectless associated device.
     */
    public String getDevice()
    {
        return device;
    }

    /**
     * @return the user note associated with this probe
     */
    public String getUserNote()
    {
        return userNote;
    }

    /**
     * @return the launching state associated with this probe
     */
    public boolean isLaunching()
    {
        return launching;
    }

    /**
     * @param newID probeID.
     */
    public void setProbeID( int newID )
    {
        probeID = newID;
    }

    /**
     * @param newType
     *            probeType
     */
    public void setProbeType( String newType )
    {
        // Stored as "" instead of null, so getProbeType never returns null.
        this.probeType = (newType == null ? "" : newType);
    }

    /**
     * Stores the serial number with NUL characters removed and whitespace trimmed.
     *
     * @param newNumber
     *            serial number
     */
    public void setSerialNumber( String newNumber )
    {
        if (newNumber == null)
        {
            this.serialNumber = "";
        }
        else
        {
            // Example: "L1001001\0 " becomes "L1001001", eight characters, which is the length the
            // board lookup requires.
            this.serialNumber = newNumber.replace( "\0", "" ).trim();
        }
    }

    /**
     * @param newProject associated project.
     */
    public void setAssociatedProject( String newProject)
    {
        // Project and device exclude each other: a non-empty project clears the device, while an
        // empty project leaves the device alone.
        this.associatedProject = (newProject == null ? "" : newProject);
        if (this.associatedProject.length() > 0)
        {
            this.device = "";
        }
    }

    /**
     * @param newDevice device associated with probe.
     */
    public void setDevice( String newDevice)
    {
        // The reverse of setAssociatedProject: a non-empty device clears the project.
        this.device = (newDevice == null ? "" : newDevice);
        if (this.device.length() > 0)
        {
            this.associatedProject = "";
        }
    }

    /**
     * Set the user's custom note to this.
     *
     * @param newNote
     *            user.
     */
    public void setUserNote( String newNote )
    {
        this.userNote = (newNote == null ? "" : newNote);
    }

    /**
     * Set launching state of probe.
     *
     * @param newLaunching
     *            launching
     */
    public void setLaunching( boolean newLaunching )
    {
        this.launching = newLaunching;
    }

    /**
     * Whether this has associated data worth saving.
     *
     * @return keepMe which is a tag for whether it should be persisted
     */
    public boolean shouldPersist()
    {
        // Only user-entered data makes a probe worth keeping; type, serial, ID and launching state
        // alone never do.
        boolean keepMe = false;
        if( (((userNote != null) && (userNote.length() > 0)) ||
               ((associatedProject != null) && (associatedProject.length() > 0))) ||
               ((device != null) && (device.length() > 0)) )
        {
            keepMe = true;
        }
        return keepMe;
    }

}
