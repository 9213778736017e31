package com.ti.cloudagent.module;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * STAND-IN for the probe detection service's detector. The plugged-in probes are the lines of the
 * text file that the system property {@value #PROBES_FILE_PROPERTY} names, read afresh on each
 * detection: one probe a line, "id connection serialNumber" separated by blanks; blank lines and
 * lines starting with # are skipped. Without the property no probe is plugged in. Identifying a
 * probe prints one line naming it, in place of blinking its LEDs.
 */
public class DeviceDetector
{
    /** System property naming the probes file. */
    public static final String PROBES_FILE_PROPERTY = "cloudagent.probes"; //$NON-NLS-1$

    /** One detected probe. */
    public static class DetectedDebugProbe
    {
        public int id;
        public String connectionXml;
        public String serialNumber;
    }

    /** The probes found by one detection. */
    public static class DetectedDebugProbes
    {
        public List<DetectedDebugProbe> probes = new ArrayList<DetectedDebugProbe>();
    }

    private boolean closed;

    /**
     * @return the probes plugged in now; completes exceptionally if the probes file can't be read
     */
    public CompletableFuture<DetectedDebugProbes> detectDebugProbes()
    {
        CompletableFuture<DetectedDebugProbes> result = new CompletableFuture<DetectedDebugProbes>();
        try
        {
            result.complete( readProbes() );
        }
        catch( IOException | RuntimeException e )
        {
            result.completeExceptionally( e );
        }
        return result;
    }

    private DetectedDebugProbes readProbes() throws IOException
    {
        checkOpen();
        DetectedDebugProbes detected = new DetectedDebugProbes();
        String file = System.getProperty( PROBES_FILE_PROPERTY );
        if( file == null )
        {
            return detected;
        }
        for( String line : Files.readAllLines( Paths.get( file ) ) )
        {
            line = line.trim();
            if( line.isEmpty() || line.startsWith( "#" ) ) //$NON-NLS-1$
            {
                continue;
            }
            String[] fields = line.split( "\\s+" ); //$NON-NLS-1$
            if( fields.length != 3 )
            {
                throw new IOException( "Expected \"id connection serialNumber\" in " + file + ": " + line ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            DetectedDebugProbe probe = new DetectedDebugProbe();
            probe.id = Integer.parseInt( fields[0] );
            probe.connectionXml = fields[1];
            probe.serialNumber = fields[2];
            detected.probes.add( probe );
        }
        return detected;
    }

    /**
     * Prints one line naming the probe, in place of blinking its LEDs.
     *
     * @param probe
     *            the probe to identify.
     * @return completes once the probe has been identified
     */
    public CompletableFuture<Void> identifyProbe( DetectedDebugProbe probe )
    {
        CompletableFuture<Void> result = new CompletableFuture<Void>();
        try
        {
            checkOpen();
            System.out.println( "Identify: blinking the LEDs of probe " + probe.id + " " //$NON-NLS-1$ //$NON-NLS-2$
                    + probe.connectionXml + " " + probe.serialNumber ); //$NON-NLS-1$
            result.complete( null );
        }
        catch( IOException e )
        {
            result.completeExceptionally( e );
        }
        return result;
    }

    private void checkOpen() throws IOException
    {
        if( closed )
        {
            throw new IOException( "The device detector is closed" ); //$NON-NLS-1$
        }
    }

    /**
     * Releases the detector; it detects nothing afterwards.
     */
    public void close()
    {
        closed = true;
    }
}
