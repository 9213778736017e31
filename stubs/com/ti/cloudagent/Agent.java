package com.ti.cloudagent;

import com.ti.cloudagent.module.DeviceDetector;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * STAND-IN for the probe detection service (it talks to USB debug probes, a device that can't be
 * had here). It hands out {@link DeviceDetector}s, which read the probes from a text file.
 */
public class Agent
{
    private static final Agent INSTANCE = new Agent();

    /**
     * @return the agent, once it is running
     * @throws IOException
     *             if the agent cannot be started
     */
    public static CompletableFuture<Agent> instance() throws IOException
    {
        return CompletableFuture.completedFuture( INSTANCE );
    }

    /**
     * @return a new detector
     */
    public CompletableFuture<DeviceDetector> createDeviceDetector()
    {
        return CompletableFuture.completedFuture( new DeviceDetector() );
    }
}
