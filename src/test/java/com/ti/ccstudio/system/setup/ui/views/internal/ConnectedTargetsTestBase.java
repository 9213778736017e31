/*
 * Gives the Connected Targets view tests a fixed set of probes. Before each test it deletes the
 * view's saved state and writes three probe lines to a per-test file, whose path goes into the
 * system property that DeviceDetector reads on every detection, so the view finds those probes
 * when it opens. Tests open the view, reach its table viewer through reflection and look up probe
 * data by serial number. They can call plug again to change what the next refresh detects. After
 * each test the view is hidden, the state file is deleted again and launching is allowed again.
 */
package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.debug.launch.CCSLaunch;
import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;
import com.ti.cloudagent.module.DeviceDetector;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Opens the Connected Targets view on probes that a test plugs in through the stand-in's file. */
abstract class ConnectedTargetsTestBase {
    /**
     * Lines in DeviceDetector's "id connection serialNumber" form; A and B share a connection
     * type, OTHER uses another one.
     */
    static final String XDS110_A = "0 TIXDS110_Connection L1001001";
    static final String XDS110_B = "1 TIXDS110_Connection M4321234";
    static final String OTHER = "2 TIXDS100v2_Connection TI12345A";

    /**
     * A non-static TempDir gives each test its own directory, so probe files never carry over
     * between tests.
     */
    @TempDir
    Path tempDir;
    ConnectedTargetsView view;

    /**
     * Deleting this file before and after each test keeps notes saved by one test out of the next.
     */
    static File stateFile() {
        return SystemSetupUIPlugin.getDefault().getStateLocation().append("ctv_state.xml").toFile();
    }

    @BeforeEach
    void plugDefaultProbes() throws Exception {
        stateFile().delete();
        plug(XDS110_A, XDS110_B, OTHER);
    }

    @AfterEach
    void closeView() {
        closeConnectedTargets();
        stateFile().delete();
        // Undoes any CCSLaunch.blockLaunching a test left in place; otherwise later tests would
        // start with launching blocked.
        CCSLaunch.allowLaunching();
    }

    void plug(String... probes) throws Exception {
        // Rewrites the same file on each call, so the new list replaces the earlier probes instead
        // of adding to them.
        Path file = Files.write(tempDir.resolve("probes.txt"), java.util.Arrays.asList(probes));
        System.setProperty(DeviceDetector.PROBES_FILE_PROPERTY, file.toString());
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    ConnectedTargetsView openConnectedTargets() throws Exception {
        view = (ConnectedTargetsView) page().showView(ConnectedTargetsView.ID);
        return view;
    }

    /**
     * The null check lets the AfterEach hook run after tests that never opened the view or already
     * closed it.
     */
    void closeConnectedTargets() {
        if (view != null) {
            page().hideView(view);
            view = null;
        }
    }

    TableViewer viewer() throws Exception {
        // The view holds its viewer in a field named "viewer", which tests reach through
        // reflection.
        Field field = ConnectedTargetsView.class.getDeclaredField("viewer");
        field.setAccessible(true);
        return (TableViewer) field.get(view);
    }

    /**
     * Returns the first connected probe with that serial number, or null if none matches.
     */
    ConnectedProbeData probe(String serial) {
        return view.getProbesData().getConnectedData().stream()
                .filter(p -> p.getSerialNumber().equals(serial)).findFirst().orElse(null);
    }

    static void drainEvents() {
        // readAndDispatch returns false once the event queue is empty; Display.getCurrent needs
        // the UI thread, so this only works there.
        while (Display.getCurrent().readAndDispatch()) {
            // run pending asyncExec runnables
        }
    }
}
