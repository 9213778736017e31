/*
 * Drives the connected probes table's cell editors, label provider and cell modifier against real
 * workspace projects. Each project gets its output type, device and connection through
 * project-scope settings. The tests cover the notes filter, which projects the Project to Debug
 * combo offers and in what order, how the Debug column marks probes for launch, and how a
 * project's connection is matched to a probe's connection name.
 */
package com.ti.ccstudio.system.setup.ui.views.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.project.core.internal.settings.CCSProjectSettings;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConnectedProbeCellsTest extends ConnectedTargetsTestBase {
    static final String PROJECT = "Project to Debug";

    /**
     * The combo choices come from every project in the workspace, so any project left over would
     * change the lists that later tests expect.
     */
    @AfterEach
    void deleteProjects() throws Exception {
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            project.delete(true, null);
        }
    }

    /**
     * When connection is null no key is written, so CCSProjectSettings.getConnection returns null
     * for that project. flush writes the settings to the project's preference file.
     */
    static IProject project(String name, String outputType, String connection) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        project.create(null);
        project.open(null);
        IEclipsePreferences settings = CCSProjectSettings.getSettings(project);
        settings.put(CCSProjectSettings.KEY_OUTPUT_TYPE, outputType);
        settings.put(CCSProjectSettings.KEY_DEVICE, "Cortex M.CC2650F128");
        if (connection != null) {
            settings.put(CCSProjectSettings.KEY_CONNECTION, connection);
        }
        settings.flush();
        return project;
    }

    /**
     * The settings connection stays TIXDS100v2, but the test expects a manual project to be
     * matched by its target.ccxml instead. Without a ccxml it matches nothing.
     */
    static IProject manualProject(String name, String ccxml) throws Exception {
        IProject project = project(name, "executable", "TIXDS100v2");
        CCSProjectSettings.getSettings(project).putBoolean(CCSProjectSettings.KEY_MANUAL_TARGET_CONFIGURATION, true);
        if (ccxml != null) {
            project.getFile("target.ccxml").create(new ByteArrayInputStream(ccxml.getBytes()), true, null);
        }
        return project;
    }

    ICellModifier modifier() throws Exception {
        return viewer().getCellModifier();
    }

    String cell(ConnectedProbeData probe, int column) throws Exception {
        return ((ITableLabelProvider) viewer().getLabelProvider()).getColumnText(probe, column);
    }

    /**
     * getValue returning 0 means the current entry is always the first item. Index 5 is the
     * project column; 4 is notes, 6 is device and 7 is debug.
     */
    List<String> projectChoices(ConnectedProbeData probe) throws Exception {
        assertEquals(0, modifier().getValue(probe, PROJECT));
        return Arrays.asList(((ComboBoxCellEditor) viewer().getCellEditors()[5]).getItems());
    }

    @Test
    void notesCellTakesPrintableAsciiOnly() throws Exception {
        openConnectedTargets();
        Text text = (Text) viewer().getCellEditors()[4].getControl();
        // The tab and the é are both rejected by the editor, and the stored note is trimmed, so "
        // bench 1 " shows as "bench 1".
        assertEquals(ConnectedProbeData.MAX_NOTE_LENGTH, text.getTextLimit());
        text.setText("bench 1");
        text.insert("\t");
        text.insert("\u00e9");
        assertEquals("bench 1", text.getText());
        ConnectedProbeData probe = probe("L1001001");
        modifier().modify(probe, "Notes", " bench 1 ");
        assertEquals("bench 1", viewer().getTable().getItem(0).getText(4));
    }

    @Test
    void projectToDebugOffersMatchingExecutablesAndShowsDevice() throws Exception {
        IProject exe = project("exe110", "executable", "TIXDS110");
        project("lib110", "library", "TIXDS110");
        project("exe100", "executable", "TIXDS100v2");
        openConnectedTargets();
        ConnectedProbeData probe = probe("L1001001");
        // The library project and the TIXDS100v2 executable are left out, so only executables
        // matching this probe's connection are offered.
        assertEquals(List.of("<none>", "exe110"), projectChoices(probe));

        modifier().modify(probe, PROJECT, 1);
        assertEquals("exe110", cell(probe, 5));
        // The device cell shows only the part after the dot of "Cortex M.CC2650F128".
        assertEquals("CC2650F128", cell(probe, 6));
        exe.close(null);
        // Once the project is closed it is kept by name but flagged as invalid, and so is the
        // device cell.
        assertEquals("exe110 <INVALID PROJECT>", cell(probe, 5));
        assertEquals("<INVALID PROJECT>", cell(probe, 6));
    }

    @Test
    void projectListKeepsCurrentProjectFirst() throws Exception {
        project("exe110", "executable", "TIXDS110");
        project("exe100", "executable", "TIXDS100v2");
        openConnectedTargets();
        ConnectedProbeData probe = probe("L1001001");
        probe.setAssociatedProject("exe100");
        // The associated project comes first even when no such project exists, as with "gone".
        assertEquals(List.of("exe100", "<none>", "exe110"), projectChoices(probe));
        probe.setAssociatedProject("gone");
        assertEquals(List.of("gone", "<none>", "exe110"), projectChoices(probe));

        modifier().modify(probe, PROJECT, 1);
        assertEquals("", probe.getAssociatedProject());
        probe.setDevice("Cortex M.CC2650F128");
        // With a device set, the list becomes these two entries and no project is offered.
        assertEquals(List.of("<projectless debug>", "[must clear specified device to associate project]"),
                projectChoices(probe));
    }

    @Test
    void debugCellMarksLaunchingProbes() throws Exception {
        project("exe110", "executable", "TIXDS110");
        openConnectedTargets();
        ConnectedProbeData probe = probe("L1001001");
        // Debug can be changed only once the probe has a project.
        assertFalse(modifier().canModify(probe, "Debug"));
        modifier().modify(probe, PROJECT, Integer.valueOf(projectChoices(probe).indexOf("exe110")));
        assertTrue(modifier().canModify(probe, "Debug"));
        // Launching stays blocked until at least one probe is marked.
        assertFalse(view.getProbesData().isLaunchable());

        modifier().modify(probe, "Debug", Boolean.TRUE);
        assertEquals(List.of(probe), view.getProbesData().getLaunchingProbes());
        assertTrue(view.getProbesData().isLaunchable());
        assertEquals("true", cell(probe, 7));

        ConnectedProbeData other = probe("TI12345A");
        other.setAssociatedProject("exe110");
        // TI12345A's connection is shown as unsupported, so even with a project its Debug cell
        // cannot be changed.
        assertFalse(modifier().canModify(other, "Debug"));
    }

    @Test
    void projectMatchesConnectionByTypeOrFileName() throws Exception {
        String xds110 = "TIXDS110_Connection";
        // The settings type TIXDS110 matches the name TIXDS110_Connection.
        assertTrue(ConnectedProbeDataModifier.projectMatchesConnection(project("bytype", "executable", "TIXDS110"), xds110));
        assertFalse(ConnectedProbeDataModifier.projectMatchesConnection(project("none", "executable", null), xds110));
        // Here the file name after the last slash or backslash, without .xml, gives
        // TIXDS110_Connection and so matches.
        assertTrue(ConnectedProbeDataModifier.projectMatchesConnection(manualProject("slash",
                "<configurations><connection file=\"connections/TIXDS110_Connection.xml\"/></configurations>"), xds110));
        assertTrue(ConnectedProbeDataModifier.projectMatchesConnection(manualProject("backslash",
                "<configurations><connection file=\"C:\\ccxml\\TIXDS110_Connection.xml\"/></configurations>"), xds110));
        assertTrue(ConnectedProbeDataModifier.projectMatchesConnection(manualProject("manualtype",
                "<configurations><connection type=\"TIXDS110\"/></configurations>"), xds110));
        assertFalse(ConnectedProbeDataModifier.projectMatchesConnection(manualProject("noccxml", null), "TIXDS100v2_Connection"));
    }

    /**
     * Without a project, the project and device cells show placeholders until a device is set for
     * projectless debug.
     */
    @Test
    void columnTextsForProbesWithoutProject() throws Exception {
        openConnectedTargets();
        ConnectedProbeData probe = probe("L1001001");
        assertEquals("<none>", cell(probe, 5));
        assertEquals("<based on project>", cell(probe, 6));
        probe.setDevice("Cortex M.CC2650F128");
        assertEquals("<projectless debug>", cell(probe, 5));
        assertEquals("Cortex M.CC2650F128", cell(probe, 6));
        assertEquals("false <CONNECTION UNSUPPORTED>", cell(probe("TI12345A"), 7));
    }
}
