package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.cloudagent.Agent;
import com.ti.cloudagent.module.DeviceDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.ui.IMemento;

/**
 * Holds probe detection data.
 *
 */
public class ConnectedProbesData {
    /** Data of probes currently detected. */
    private List<ConnectedProbeData> connectedData;
    /** Data of probes that were saved. */
    private List<ConnectedProbeData> persistentData = new ArrayList<>();

    /**
     * Created on the first detection and reused afterwards. dispose() closes only the detector.
     */
    private Agent                    agent;
    private DeviceDetector           detector;

    /**
     * Memento tags for managing the persistency of the connected probes view.
     */
    public static final String       MEMENTO_TYPE_PROBE      = "ConnectedProbeData";
    /**
     * Caps the number of entries both when loading and when saving.
     */
    public static final int          MEMENTO_MAX_NUM_PROBE   = 50;
    public static final String       MEMENTO_KEY_PROBETYPE   = "probetype";
    public static final String       MEMENTO_KEY_SERIALNUMBER= "serialnumber";
    public static final String       MEMENTO_KEY_USERNOTE    = "note";
    public static final String       MEMENTO_KEY_PROJECT     = "project";
    public static final String       MEMENTO_KEY_DEVICE      = "device";
    public static final String       MEMENTO_KEY_DEBUG       = "debug";

    /**
     * Class constructor.
     *
     * @param probesMemento
     *            with probe data saved from a previous session.
     */
    public ConnectedProbesData(IMemento probesMemento) {
        // Saved entries must be loaded first so newly detected probes can reclaim them.
        // connectedData must be non-null before the update reads it.
        loadProbesData(probesMemento);
        connectedData = new ArrayList<>();
        updateConnectedData();
    }

    /**
     * Each get() blocks until its future completes. Exceptions propagate to callers, which treat
     * them as nothing detected.
     */
    private DeviceDetector.DetectedDebugProbes getDetectedProbes()
            throws InterruptedException, ExecutionException, IOException {
        if (agent == null) {
            agent = Agent.instance().get();
        }
        if (detector == null) {
            detector = agent.createDeviceDetector().get();
        }
        return detector.detectDebugProbes().get();
    }

    /**
     * Returns null when detection fails or no detected probe matches on both serial number and
     * connection XML.
     */
    CompletableFuture<Void> identify(ConnectedProbeData probe) {

        DeviceDetector.DetectedDebugProbes detectedProbes;
        try {
            detectedProbes = getDetectedProbes();
        } catch (IOException | ExecutionException | InterruptedException e) {
            return null;
        }

        if (detectedProbes == null || detectedProbes.probes == null) {
            return null;
        }

        for (DeviceDetector.DetectedDebugProbe detectedProbe : detectedProbes.probes) {
            if (probe.getSerialNumber().equals(detectedProbe.serialNumber)
                    && probe.getProbeType().equals(detectedProbe.connectionXml)) {
                return detector.identifyProbe(detectedProbe);
            }
        }

        return null;
    }

    /**
     * Find currently connected probes and append to already known connected
     * probe data. Only save data between different plug-in
     * sessions for probes that have been given specified data (i.e. user notes)
     * when disconnected.
     *
     * @return true if data has changed.
     */
    public boolean updateConnectedData() {
        boolean connectedDataChanged = false;

        // temporary list of preserved probes to be displayed
        List<ConnectedProbeData> updatedConnectedData = new ArrayList<ConnectedProbeData>();
        // probes already connected
        List<ConnectedProbeData> oldConnectedData = connectedData;
        // probes currently detected
        DeviceDetector.DetectedDebugProbes detectedProbes;
        try {
            detectedProbes = getDetectedProbes();
        } catch (InterruptedException | ExecutionException | IOException e) {
            // Returns before anything is modified, so the displayed data stays as it was.
            return connectedDataChanged;
        }
        if (detectedProbes == null || detectedProbes.probes == null) {
            // No result is treated as a failed detection, as in identify().
            return connectedDataChanged;
        }
        List<DeviceDetector.DetectedDebugProbe> probes = detectedProbes.probes;
        List<ConnectedProbeData> connectedProbes = new ArrayList<ConnectedProbeData>();
        for (DeviceDetector.DetectedDebugProbe probe : probes) {
            connectedProbes.add(
                    new ConnectedProbeData(probe.id, probe.connectionXml, probe.serialNumber, null, null, null));
        }

        // look for exact matches from already displayed data
        for (int i = oldConnectedData.size() - 1; i >= 0; i--) {
            ConnectedProbeData oldProbe = oldConnectedData.get(i);
            for (int j = connectedProbes.size() - 1; j >= 0; j--) {
                ConnectedProbeData connectedProbe = connectedProbes.get(j);
                if (connectedProbe.matchProbe(oldProbe, true)) {
                    updatedConnectedData.add(oldProbe);
                    oldConnectedData.remove(i);
                    connectedProbes.remove(j);
                    break;
                }
            }
        }

        // look for inexact matches only using already displayed data
        for (int i = oldConnectedData.size() - 1; i >= 0; i--) {
            ConnectedProbeData oldProbe = oldConnectedData.get(i);
            for (int j = connectedProbes.size() - 1; j >= 0; j--) {
                ConnectedProbeData connectedProbe = connectedProbes.get(j);
                if (connectedProbe.matchProbe(oldProbe, false)) {
                    oldProbe.setProbeID(connectedProbe.getProbeID());
                    updatedConnectedData.add(oldProbe);
                    oldConnectedData.remove(i);
                    connectedProbes.remove(j);
                    break;
                }
            }
        }

        // look only at saved data
        for (int i = connectedProbes.size() - 1; i >= 0; i--) {
            connectedDataChanged = true;
            ConnectedProbeData connectedProbe = connectedProbes.get(i);
            ConnectedProbeData savedProbe = getMatchingPersistentProbe(connectedProbe);
            if (savedProbe != null) {
                savedProbe.setProbeID(connectedProbe.getProbeID());
                updatedConnectedData.add(savedProbe);
                persistentData.remove(savedProbe);
            } else {
                updatedConnectedData.add(connectedProbe);
            }
        }

        // unplugged probe that still has data associated with it
        for (int i = oldConnectedData.size() - 1; i >= 0; i--) {
            connectedDataChanged = true;
            ConnectedProbeData unpluggedProbe = oldConnectedData.get(i);
            if (unpluggedProbe.shouldPersist()) {
                ConnectedProbeData savedProbe = getMatchingPersistentProbe(unpluggedProbe);
                if (savedProbe == null) {
                    unpluggedProbe.setProbeID(-1);
                    persistentData.add(unpluggedProbe);
                }
            }
        }
        // Sorting by probe ID gives a stable display order.
        updatedConnectedData.sort(Comparator.comparing(ConnectedProbeData::getProbeID));
        connectedData = updatedConnectedData;
        return connectedDataChanged;
    }

    /**
     * Returns the first saved entry that matches inexactly, or null.
     */
    private ConnectedProbeData getMatchingPersistentProbe(ConnectedProbeData otherProbe) {
        ConnectedProbeData result = null;
        for (int i = 0; i < persistentData.size(); i++) {
            if (persistentData.get(i).matchProbe(otherProbe, false)) {
                result = persistentData.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Clears all associated targets and device designations in all probes, connected and saved.
     */
    public void clearAllSettings() {
        // Saved entries are dropped entirely. Connected probes stay listed with their settings
        // cleared.
        persistentData = new ArrayList<ConnectedProbeData>();
        for (int i = 0; i < connectedData.size(); i++) {
            connectedData.get(i).setAssociatedProject(null);
            connectedData.get(i).setDevice(null);
            connectedData.get(i).setUserNote(null);
            connectedData.get(i).setLaunching(false);
        }
    }

    /**
     * @return the connected probe data
     */
    public List<ConnectedProbeData> getConnectedData() {
        return connectedData;
    }

    /**
     * @return a list of probe data that have entered launching state
     */
    public List<ConnectedProbeData> getLaunchingProbes() {
        String curProj;
        String curDevice;
        List<ConnectedProbeData> launchingProbes = new ArrayList<ConnectedProbeData>();
        for (ConnectedProbeData probe : connectedData) {
            curProj = probe.getAssociatedProject();
            curDevice = probe.getDevice();
            // A probe launches only when it is marked launching and has a project or a device.
            if (((curProj != null && curProj.length() > 0) || (curDevice != null && curDevice.length() > 0))
                    && probe.isLaunching()) {
                launchingProbes.add(probe);
            }
        }
        return launchingProbes;
    }

    /**
     * @return if probes are identified as launchable
     */
    public boolean isLaunchable() {
        String curProj;
        String curDevice;
        boolean result = false;
        for (ConnectedProbeData probe : connectedData) {
            curProj = probe.getAssociatedProject();
            curDevice = probe.getDevice();
            if (((curProj != null && curProj.length() > 0) || (curDevice != null && curDevice.length() > 0))
                    && probe.isLaunching()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Call this function when closing the connected probes view.
     */
    public void dispose() {
        // The agent is kept. Only the detector is released.
        if (detector != null) {
            detector.close();
            detector = null;
        }
    }

    /**
     * Reload all probe data from previous sessions into "persistent data". When
     * probes are physically connected these will be checked against these stored
     * values to see if they should have their specified data restored.
     *
     * @param probesMemento
     *            that contains all the probe data.
     */
    private void loadProbesData(IMemento probesMemento) {
        if (probesMemento == null) {
            return;
        }

        int numProbesLoaded = 0;
        IMemento[] probeMementos = probesMemento.getChildren(MEMENTO_TYPE_PROBE);
        for (IMemento probeMemento : probeMementos) {
            ConnectedProbeData loadedProbe = loadProbeData(probeMemento);
            // Invalid entries and duplicates are skipped and do not count toward the cap. For
            // example, 60 valid children load only 50.
            if (loadedProbe != null && getMatchingPersistentProbe(loadedProbe) == null) {
                persistentData.add(loadedProbe);
                if (++numProbesLoaded >= MEMENTO_MAX_NUM_PROBE) {
                    break;
                }
            }
        }
    }

    /**
     * Load specified probe data from previous session into a probe data entry.
     * This data will still need to be validated with physically connected probes.
     *
     * @param probeMemento
     *            with all of the probe data.
     *
     * @return probe data with parameters, or null if invalid.
     */
    private ConnectedProbeData loadProbeData(IMemento probeMemento) {
        ConnectedProbeData result = null;
        if (probeMemento == null) {
            return result;
        }

        String probetype      = probeMemento.getString(MEMENTO_KEY_PROBETYPE);
        String serialnumber   = probeMemento.getString(MEMENTO_KEY_SERIALNUMBER);
        String note           = probeMemento.getString(MEMENTO_KEY_USERNOTE);
        String project        = probeMemento.getString(MEMENTO_KEY_PROJECT);
        String device         = probeMemento.getString(MEMENTO_KEY_DEVICE);
        Boolean debugBoolean  = probeMemento.getBoolean(MEMENTO_KEY_DEBUG);
        boolean debug = false;
        if (debugBoolean != null && debugBoolean.booleanValue()) {
            debug = true;
        }

        // An entry needs a probe type, a serial number, and at least one of note, project or
        // device. Otherwise there is nothing to restore. ID -1 marks it as not connected.
        if ((probetype != null && probetype.length() > 0)
                && (serialnumber != null)
                && ((note != null && note.length() > 0) ||
                    (project != null && project.length() > 0) ||
                    (device != null && device.length() > 0))) {
            result = new ConnectedProbeData(-1, probetype, serialnumber, project, device, note);
            result.setLaunching(debug);
        }

        return result;
    }

    /**
     * Save data for all probes that are being displayed and probes that have
     * been disconnected but still had important information. Only save
     * the first MEMENTO_MAX_NUM_PROBE probes.
     *
     * @param probesMemento
     *            that will store all of the probe data in persistent XML storage.
     *
     * @return true if data was saved.
     */
    public boolean saveProbesData(IMemento probesMemento) {
        if (probesMemento == null) {
            return false;
        }

        // Connected probes are written first, so they win over saved entries when the cap is
        // reached.
        int numProbesSaved = 0;
        // check for currently connected probes that have useful information
        for (ConnectedProbeData probe : connectedData) {
            if (probe.shouldPersist()) {
                IMemento probeMemento = probesMemento.createChild(MEMENTO_TYPE_PROBE);
                ++numProbesSaved;
                saveProbeData(probeMemento, probe);
                // Dropping the matching saved entry keeps the second loop from writing the same
                // probe again.
                ConnectedProbeData conflictingProbe = getMatchingPersistentProbe(probe);
                if (conflictingProbe != null) {
                    persistentData.remove(conflictingProbe);
                }
                // we have limited storage space to save data in
                if (numProbesSaved >= MEMENTO_MAX_NUM_PROBE) {
                    // For example, 50 connected probes with data leave no room for any saved
                    // entries.
                    return true;
                }
            }
        }
        // save data from persisted probe entries
        for (ConnectedProbeData probe : persistentData) {
            IMemento probeMemento = probesMemento.createChild(MEMENTO_TYPE_PROBE);
            ++numProbesSaved;
            saveProbeData(probeMemento, probe);
            // we have limited storage space to save data in
            if (numProbesSaved >= MEMENTO_MAX_NUM_PROBE) {
                return true;
            }
        }
        return (numProbesSaved > 0);
    }

    /**
     * Put the data from a single probe data entry into persistent storage.
     *
     * @param probeMemento
     *            with all of the probe data for a single entry.
     * @param probe
     *            data to save.
     */
    private void saveProbeData(IMemento probeMemento, ConnectedProbeData probe) {
        if (probeMemento == null
                || probe == null) {
            return;
        }
        probeMemento.putString(MEMENTO_KEY_PROBETYPE, probe.getProbeType());
        probeMemento.putString(MEMENTO_KEY_SERIALNUMBER, probe.getSerialNumber());
        if (probe.getUserNote() != null && probe.getUserNote().length() > 0) {
            probeMemento.putString(MEMENTO_KEY_USERNOTE, probe.getUserNote());
        }
        // The project takes precedence. The device is written only when there is no project.
        if (probe.getAssociatedProject() != null && probe.getAssociatedProject().length() > 0) {
            probeMemento.putString(MEMENTO_KEY_PROJECT, probe.getAssociatedProject());
        }
        else if ((probe.getDevice() != null) && (probe.getDevice().length() > 0)) {
            probeMemento.putString(MEMENTO_KEY_DEVICE, probe.getDevice());
        }
        // The flag is written only when true. A missing key reads back as false in
        // loadProbeData().
        if (probe.isLaunching()) {
            probeMemento.putBoolean(MEMENTO_KEY_DEBUG, probe.isLaunching());
        }
    }
}
