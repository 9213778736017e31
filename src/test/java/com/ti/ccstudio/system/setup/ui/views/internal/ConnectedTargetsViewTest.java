/*
 * Runs the Connected Targets view against the probes written by the base class. The tests check
 * the table contents, how refresh reuses probe objects and their notes when probes are unplugged
 * and plugged back in, and when the identify toolbar action is enabled, with its text and the line
 * it prints. They also check that notes and devices persist through the state file until a
 * clear-all menu action runs, and that saved data is capped at 50 probes. Rows are addressed by
 * detection order: 0 is L1001001, 1 is M4321234 and 2 is the TIXDS100v2 probe.
 */
package com.ti.ccstudio.system.setup.ui.views.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.debug.launch.CCSLaunch;
import com.ti.debug.engine.IApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.Test;

class ConnectedTargetsViewTest extends ConnectedTargetsTestBase {

    /**
     * Finds the identify action in the view's toolbar by its contribution id "identifyAction".
     */
    IAction identifyAction() {
        return ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager()
                .find("identifyAction")).getAction();
    }

    @Test
    void listsOneRowPerDetectedProbe() throws Exception {
        openConnectedTargets();
        Table table = viewer().getTable();
        // One row for each of the three lines plugged by the base class, with eight columns.
        assertEquals(3, table.getItemCount());
        assertEquals(8, table.getColumnCount());
        assertEquals("CC2650 LaunchPad", table.getItem(0).getText(3));
        assertEquals("TIXDS100v2_Connection", table.getItem(2).getText(1));
    }

    @Test
    void refreshKeepsProbesAndReclaimsNotesOfReplugged() throws Exception {
        openConnectedTargets();
        ConnectedProbeData a = probe("L1001001");
        probe("M4321234").setUserNote("on the desk");
        // With the same probes still plugged, refresh returns false and keeps the same object for
        // L1001001.
        assertFalse(view.refreshView());
        assertSame(a, probe("L1001001"));

        // Unplugs M4321234 and moves L1001001 to id 5; refresh then reports a change, but the
        // existing object is kept and only its id is updated.
        plug("5 TIXDS110_Connection L1001001", OTHER);
        assertTrue(view.refreshView());
        assertSame(a, probe("L1001001"));
        assertEquals(5, a.getProbeID());
        assertEquals(2, viewer().getTable().getItemCount());

        // Plugging M4321234 back in restores the note set before it was unplugged, so notes
        // outlive a probe's absence from the connected list.
        plug(XDS110_A, XDS110_B, OTHER);
        view.refreshView();
        assertEquals("on the desk", probe("M4321234").getUserNote());
        assertEquals(3, viewer().getTable().getItemCount());
    }

    @Test
    void identifyBlinksSelectedXds110ProbeWhileBlockingLaunches() throws Exception {
        openConnectedTargets();
        // Records each launch-in-progress change; identify should block launching while it runs
        // and unblock it afterwards, giving true and then false.
        List<Boolean> changes = new ArrayList<>();
        CCSLaunch.ILaunchInProgressListener listener = new CCSLaunch.ILaunchInProgressListener() {
            public void onChanged(boolean newValue) {
                changes.add(newValue);
            }
            public void onAppCreated(IApplication app) {
            }
            public void onAppAboutToBeDeconfigured(IApplication app) {
            }
        };
        view.selectProbe(1);
        assertTrue(identifyAction().isEnabled());
        assertEquals("Identify Selected Probe (Blink LEDs)", identifyAction().getText());
        // DeviceDetector prints a line naming the probe, so stdout is captured to check it; the
        // finally block restores stdout and removes the listener even if identify throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        CCSLaunch.addLaunchInProgressChangeListener(listener);
        try {
            System.setOut(new PrintStream(printed, true));
            view.identifySelectedProbe(true);
        } finally {
            System.setOut(out);
            CCSLaunch.removeLaunchInProgressChangeListener(listener);
        }
        assertTrue(printed.toString().contains("TIXDS110_Connection M4321234"), printed.toString());
        assertEquals(List.of(true, false), changes);
        // Launching is allowed again after identify finishes.
        assertTrue(CCSLaunch.getCanLaunch());
    }

    @Test
    void identifyRefusesNoSelectionUnsupportedProbeAndBlockedLaunches() throws Exception {
        openConnectedTargets();
        viewer().setSelection(StructuredSelection.EMPTY);
        assertEquals("Identify (No Probe Selected)", identifyAction().getText());
        // Identify with nothing selected throws instead of doing nothing.
        assertThrows(IllegalStateException.class, () -> view.identifySelectedProbe(true));

        view.selectProbe(2);
        // The TIXDS100v2 probe in row 2 disables the action.
        assertFalse(identifyAction().isEnabled());
        assertEquals("Identify (Selected Probe Unsupported)", identifyAction().getText());

        view.selectProbe(0);
        // The action's state follows runnables queued on the display, so drainEvents runs them
        // before the action is checked.
        CCSLaunch.blockLaunching();
        drainEvents();
        assertFalse(identifyAction().isEnabled());
        assertEquals("Identify (Debug Session in Use)", identifyAction().getText());
        assertThrows(IllegalStateException.class, () -> view.identifySelectedProbe(true));
        // A refused identify leaves the block in place; the AfterEach hook lifts it.
        assertFalse(CCSLaunch.getCanLaunch());
        // Only rows 0 to 2 exist, so index 3 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> view.selectProbe(3));
    }

    @Test
    void notesSurviveReopeningUntilAllSettingsAreCleared() throws Exception {
        openConnectedTargets();
        probe("L1001001").setUserNote("bench");
        probe("M4321234").setDevice("Cortex M.MSP432P401R");
        // Closing the view writes the state file with the note and the device.
        closeConnectedTargets();
        assertTrue(stateFile().exists());

        openConnectedTargets();
        assertEquals("bench", probe("L1001001").getUserNote());
        assertEquals("Cortex M.MSP432P401R", probe("M4321234").getDevice());
        IActionBars bars = view.getViewSite().getActionBars();
        ((ActionContributionItem) bars.getMenuManager().getItems()[0]).getAction().run();
        assertEquals("", probe("L1001001").getUserNote());
        assertEquals("", probe("M4321234").getDevice());
        assertFalse(stateFile().exists());
    }

    @Test
    void atMostFiftySavedProbesAreLoadedAndSaved() throws Exception {
        // Builds 60 saved probes with serials S0000000 to S0000059, each with the note "note i".
        XMLMemento saved = XMLMemento.createWriteRoot("ConnectedProbesData");
        for (int i = 0; i < 60; i++) {
            IMemento probe = saved.createChild(ConnectedProbesData.MEMENTO_TYPE_PROBE);
            probe.putString(ConnectedProbesData.MEMENTO_KEY_PROBETYPE, "TIXDS110_Connection");
            probe.putString(ConnectedProbesData.MEMENTO_KEY_SERIALNUMBER, String.format("S%07d", i));
            probe.putString(ConnectedProbesData.MEMENTO_KEY_USERNOTE, "note " + i);
        }
        // S0000005 lies within the first 50 saved probes and S0000055 beyond them, so only the
        // first gets its note back; this shows loading stops after 50.
        plug("0 TIXDS110_Connection S0000005", "1 TIXDS110_Connection S0000055");
        ConnectedProbesData data = new ConnectedProbesData(saved);
        assertEquals("note 5", data.getConnectedData().get(0).getUserNote());
        assertEquals("", data.getConnectedData().get(1).getUserNote());

        data.getConnectedData().get(1).setUserNote("new");
        XMLMemento written = XMLMemento.createWriteRoot("ConnectedProbesData");
        assertTrue(data.saveProbesData(written));
        // Even with the new note added, only 50 probes are written. Child 1 holding "new" puts the
        // connected S0000055 second, ahead of the older saved probes.
        assertEquals(50, written.getChildren(ConnectedProbesData.MEMENTO_TYPE_PROBE).length);
        assertEquals("new", written.getChildren(ConnectedProbesData.MEMENTO_TYPE_PROBE)[1].getString("note"));
        data.dispose();
    }
}
