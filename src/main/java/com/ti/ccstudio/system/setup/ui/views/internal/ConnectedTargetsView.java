package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.debug.launch.CCSLaunch;
import com.ti.ccstudio.system.setup.ui.ImageProvider;
import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;
import com.ti.debug.engine.IApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.ViewPart;

/**
 * Connected targets view.
 */
public class ConnectedTargetsView extends ViewPart {

    /** View ID */
    public static final String ID = "com.ti.ccstudio.system.setup.ui.views.ConnectedTargetsView"; //$NON-NLS-1$
    
    /**
     * The view's state lives in this file under the plugin state location. init reads it, dispose
     * rewrites it, and Clear All Settings deletes it.
     */
    private static final String MEMENTO_FNAME = "ctv_state.xml";
    
    /** Root node for the memento to this view */
    public static final String MEMENTO_TYPE_VIEW = "ConnectedTargetsView";
    
    /** Memento node type for ConnectedProbesData */
    public static final String MEMENTO_TYPE_PROBES = "ConnectedProbesData";
    
    // Probes data
    private ConnectedProbesData probesData;
    
    // Memento created previously
    private IMemento memento;
    
    // Table viewer containing the column data for the probes
    private TableViewer viewer;
    private Table table;
    /**
     * Array order fixes the column indices. The CTV_COL_* constants and the editors array in
     * createTableViewer must follow this order. The titles also serve as the viewer's column
     * property names.
     */
    static final String[] columnTitles = new String[] {
        "Probe ID", "Connection", "Probe Serial Number", "S/N Associated Board",
        "Notes", "Project to Debug", "Target Device", "Debug"
    };
    
    // Handy constants to access each of the elements of one row of a table
    public static final int CTV_COL_ID = 0;
    public static final int CTV_COL_CONNECTION = 1;
    public static final int CTV_COL_SN = 2;
    public static final int CTV_COL_SN_BOARD = 3;
    public static final int CTV_COL_NOTES = 4;
    public static final int CTV_COL_PROJECT = 5;
    public static final int CTV_COL_DEVICE = 6;
    public static final int CTV_COL_DEBUG = 7;
    
    // Actions
    private Action refreshAction;
    private Action clearSettingsAction;
    private Action identifyAction;
    
    // Listen for when launching is not allowed
    private CCSLaunch.ILaunchInProgressListener launchListener;
    
    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        // The workbench memento passed in is not forwarded. View state is read only from the local
        // state file.
        super.init(site);
        // Stays null if the file is missing or unreadable, so createPartControl starts with empty
        // probe data.
        this.memento = null;
        
        File localMemento = getLocalMementoFile();
        if(localMemento != null && localMemento.exists()) {
            // Local memento file exists
            try(FileInputStream fis = new FileInputStream(localMemento);
                // UTF-8 matches the writer used in dispose.
                BufferedReader br = new BufferedReader(new InputStreamReader(fis, "utf-8"))) {
                this.memento = XMLMemento.createReadRoot(br);
            } catch(Exception ex) {
                // Cannot read the memento; don't bother restoring
            }
        }
    }
    
    @Override
    public void createPartControl(Composite parent) {
        // A stored memento is used only when its root type matches and it holds exactly one probes
        // child. Otherwise the probe data is built from null.
        if(memento != null && memento.getType().equals(MEMENTO_TYPE_VIEW) &&
           memento.getChildren(MEMENTO_TYPE_PROBES).length == 1) {
            // Create probes data from memento
            probesData = new ConnectedProbesData(memento.getChild(MEMENTO_TYPE_PROBES));
            
        } else {
            // No valid memento; create empty probes data
            probesData = new ConnectedProbesData(null);
        }
        
        // Actions must exist before the toolbar and menu add them. Their enablement is first
        // evaluated here, while the viewer is still null, so Identify starts disabled with "No
        // Probe Selected".
        createActions();
        createToolbarAndMenu();
        createTable(parent);
        createTableViewer();
        
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new ConnectedProbeDataLabelProvider());
        viewer.setInput(probesData.getConnectedData());
        
        // Resize all the table columns
        for(int i = 0; i < columnTitles.length; i++) {
            // Packing after setInput sizes each column to the loaded rows as well as its title.
            table.getColumn(i).pack();
        }
        
        this.viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                evalActionsEnabled();
            }
        });
        
        // The listener is built once, registered on every call, and removed in dispose.
        if(launchListener == null) {
            launchListener = new CCSLaunch.ILaunchInProgressListener() {
                @Override
                public void onChanged(boolean newValue) {
                    Runnable r = new Runnable() {
                        public void run() {
                            // Enable/Disable the identify action accordingly
                            evalActionsEnabled();
                        }
                    };
                    // The callback thread is not assumed to be the UI thread. asyncExec moves the
                    // action update onto the display thread.
                    Display.getDefault().asyncExec(r);
                }
                
                @Override
                public void onAppCreated(IApplication app) {
                    // Do nothing. App launch handled in onChanged.
                }
                @Override
                public void onAppAboutToBeDeconfigured(IApplication app) {
                    // Do nothing. App termination handled in onChanged.
                }
            };
        }
        CCSLaunch.addLaunchInProgressChangeListener(launchListener);
    }
    
    private void createActions() {
        // Refresh the view
        refreshAction = new Action("Refresh") {
            public void run() {
                refreshView();
            }
        };
        refreshAction.setImageDescriptor(ImageProvider.IMG_DESC_E_REFRESH);
        refreshAction.setId("refreshAction");
        
        // Invoke identify LEDs on the selected probe
        identifyAction = new Action("") {
            public void run() {
                try {
                    // Passes false so the toolbar click does not wait for the command. Any
                    // failure, such as no selection or an active session, is discarded.
                    identifySelectedProbe(false);
                } catch(Exception ex) {
                    // Ignore errors
                }
            }
        };
        identifyAction.setImageDescriptor(ImageProvider.IMG_DESC_E_LED);
        evalActionsEnabled();
        identifyAction.setId("identifyAction");
        
        // Reset all settings in this view; delete persistent settings file
        clearSettingsAction = new Action("Clear All Settings") {
            public void run() {
                probesData.clearAllSettings();
                viewer.refresh();
                File localMemento = getLocalMementoFile();
                if(localMemento != null && localMemento.exists()) {
                    // Removes the persisted state so cleared settings are not restored from the
                    // old file.
                    localMemento.delete();
                }
            }
        };
    }
    
    private void createToolbarAndMenu() {
        IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
        tbm.add(refreshAction);
        tbm.add(identifyAction);
        
        IMenuManager mm = getViewSite().getActionBars().getMenuManager();
        mm.add(clearSettingsAction);
    }
    
    private void createTable(Composite parent) {
        // SWT.SINGLE keeps at most one row selected, which getSelectedProbe relies on since it
        // only accepts a selection of size one.
        table = new Table(parent, SWT.SINGLE | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        
        for(int i = 0; i < columnTitles.length; i++) {
            TableColumn col = new TableColumn(table, SWT.LEFT, i);
            col.setText(columnTitles[i]);
        }
    }
    
    private void createTableViewer() {
        this.viewer = new TableViewer(table);
        // Hash lookup makes the viewer depend on the row elements' equals and hashCode staying
        // stable while they are displayed.
        this.viewer.setUseHashlookup(true);
        this.viewer.setColumnProperties(columnTitles);
        
        CellEditor[] editors = new CellEditor[columnTitles.length];
        // First four columns will be determined by the existing CCS data
        editors[CTV_COL_ID] = null; // Probe ID
        editors[CTV_COL_CONNECTION] = null; // Connection
        editors[CTV_COL_SN] = null; // Probe Serial Number
        editors[CTV_COL_SN_BOARD] = null; // S/N Associated Board
        // Next, the Notes section
        TextCellEditor textEditor = new TextCellEditor(this.table);
        ((Text)textEditor.getControl()).setTextLimit(ConnectedProbeData.MAX_NOTE_LENGTH);
        ((Text)textEditor.getControl()).addVerifyListener(new VerifyListener() {
            // The whole insertion is rejected if any character is outside printable ASCII, 0x20
            // through 0x7E. A paste of "ab\tc" is refused entirely, not trimmed.
            public void verifyText(VerifyEvent e) {
                boolean valid = true;
                for(int i = 0; i < e.text.length(); i++) {
                    if(e.text.charAt(i) < 0x20 || e.text.charAt(i) > 0x7E) {
                        // Invalid characters
                        valid = false;
                        break;
                    }
                }
                e.doit = valid;
            }
        });
        editors[CTV_COL_NOTES] = textEditor;
        // Next, Project to Debug menu selection
        editors[CTV_COL_PROJECT] = new ComboBoxCellEditor(this.table,
                new String[] {}, SWT.READ_ONLY);
        ((ComboBoxCellEditor)editors[CTV_COL_PROJECT]).setActivationStyle(
                ComboBoxCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);
        // Next, the Target Device, which cannot be modified by the user
        editors[CTV_COL_DEVICE] = null;
        // Finally, the Debug checkbox
        editors[CTV_COL_DEBUG] = new CheckboxCellEditor(this.table);
        
        // Null entries make Probe ID, Connection, both serial columns and Target Device read-only.
        // The project combo starts with no items.
        this.viewer.setCellEditors(editors);
        this.viewer.setCellModifier(new ConnectedProbeDataModifier(this.viewer));
    }
    
    /**
     * Update the view with the current connected JTAG probes.
     * 
     * @return true if probes data has changed
     */
    public boolean refreshView() {
        // The list is fetched again after the update so the viewer shows added or removed probes.
        boolean probesDataChanged = probesData.updateConnectedData();
        
        viewer.setInput(probesData.getConnectedData());
        
        return probesDataChanged;
    }
    
    /**
     * Invoke identify LEDs on the selected JTAG probe.
     *  
     * @param waitForCompletion
     *      true if this method should be blocking, false otherwise
     */
    public void identifySelectedProbe(boolean waitForCompletion) throws Exception {
        ConnectedProbeData selectedProbe = getSelectedProbe();
        if(selectedProbe == null) {
            throw new IllegalStateException("No probe is selected.");
        }
        // Both checks run before launching is blocked, so failing them leaves launch state
        // untouched.
        if(!CCSLaunch.getCanLaunch()) {
            throw new IllegalStateException(
                    "Active debug session must be terminated before invoking identifyProbe.");
        }
        
        // blockLaunching is inside the try, so launching is re-allowed on every path. That covers
        // a null command, an exception from get, and an interrupt.
        try {
            // Block launches
            CCSLaunch.blockLaunching();
            
            // A null command means the selected probe's type cannot take the identify command.
            CompletableFuture<Void> command = probesData.identify(selectedProbe);
            if(command == null) {
                // Invalid selected probe type
                throw new IllegalStateException("Cannot invoke command on selected probe.");
            }
            
            // When not waiting, launching is re-allowed as soon as the command is issued, possibly
            // before it finishes.
            if(waitForCompletion) {
                // Block until the work is done
                command.get();
            }
        } finally {
            // Allow launches again
            CCSLaunch.allowLaunching();
        }
    }
    
    /**
     * Return the ConnectedProbesData object associated with this view.
     * 
     * @return ConnectedProbesData
     */
    public ConnectedProbesData getProbesData() {
        return this.probesData;
    }
    
    /**
     * Get the table viewer's selected ConnectedProbeData.
     * 
     * @return selected connected probe, or null if no selection or invalid row data
     */
    public ConnectedProbeData getSelectedProbe() {
        if(this.viewer == null) {
            return null;
        }
        
        IStructuredSelection selection = this.viewer.getStructuredSelection();
        // An empty or multi-row selection yields null rather than the first row.
        if(selection == null || selection.size() != 1) {
            return null;
        }
        
        Object selectedProbe = selection.toArray()[0];
        if(!(selectedProbe instanceof ConnectedProbeData)) {
            return null;
        }
        
        return (ConnectedProbeData)selectedProbe;
    }
    
    /**
     * Programmatically set the selected probe in the table.
     * 
     * @param rowIndex
     *      The 0-indexed row in the table to select
     *      
     * @throws IndexOutOfBoundsException
     *      If the specified row index is invalid
     */
    public void selectProbe(int rowIndex) throws IndexOutOfBoundsException {
        int numProbes = probesData.getConnectedData().size();
        // Validated against the model's row count. With 3 probes, only indices 0 to 2 pass.
        if(numProbes == 0 || rowIndex < 0 || rowIndex >= numProbes) {
            throw new IndexOutOfBoundsException("Invalid rowIndex: " + rowIndex);
        }
        // The element comes from the viewer, since setSelection needs the viewer's own row object.
        Object rowElement = this.viewer.getElementAt(rowIndex);
        if(rowElement == null || !(rowElement instanceof ConnectedProbeData)) {
            throw new IndexOutOfBoundsException("Invalid rowIndex: " + rowIndex);
        }
        
        // The true argument scrolls the row into view. The selection change also fires the
        // listener that re-evaluates the Identify action.
        this.viewer.setSelection(new StructuredSelection(rowElement), true);
    }
    
    /**
     * Evaluates whether or not the view actions should be enabled or not,
     * based on whether or not there is a probe selected and if launches
     * are allowed.
     */
    private void evalActionsEnabled() {
        ConnectedProbeData selectedProbe = getSelectedProbe();
        
        // Checks run in this order, and the first failing one sets the label that tells the user
        // why Identify is disabled. Only "TIXDS110_Connection" probes can be identified.
        if(selectedProbe == null) {
            // No probe is selected; disable action
            this.identifyAction.setEnabled(false);
            this.identifyAction.setText("Identify (No Probe Selected)");
        } else if(!selectedProbe.getProbeType().equals("TIXDS110_Connection")) {
            // Not a supported type; disable action
            this.identifyAction.setEnabled(false);
            this.identifyAction.setText("Identify (Selected Probe Unsupported)");
        } else if(!CCSLaunch.getCanLaunch()) {
            // Active debug session; disable action
            this.identifyAction.setEnabled(false);
            this.identifyAction.setText("Identify (Debug Session in Use)");
        } else {
            // Valid probe selected; enable action
            this.identifyAction.setEnabled(true);
            this.identifyAction.setText("Identify Selected Probe (Blink LEDs)");
        }
    }

    @Override
    public void setFocus() {
        table.setFocus();
    }
    
    @Override
    public void dispose() {
        // Unregistered first so no further launch-state changes queue updates for this view.
        CCSLaunch.removeLaunchInProgressChangeListener(this.launchListener);
        this.launchListener = null;

        File localMemento = getLocalMementoFile();
        if(localMemento != null) {
            // Delete previous local memento
            if(localMemento.exists()) {
                // The old file is removed before saving. If the data declines to save or the write
                // fails, no stale state is left.
                localMemento.delete();
            }
            
            XMLMemento memento = XMLMemento.createWriteRoot(MEMENTO_TYPE_VIEW);
            
            // Save probes data to memento
            IMemento probesMemento = memento.createChild(MEMENTO_TYPE_PROBES);
            // A false result means nothing is written, and the file stays absent.
            if(probesData == null || !probesData.saveProbesData(probesMemento)) {
                // Dispose and don't write anything
            } else {
                // Write memento to file
                try(FileOutputStream fos = new FileOutputStream(localMemento);
                    final OutputStreamWriter osWriter =
                            new OutputStreamWriter(fos, "utf-8")) {
                    // On a write failure, the partial file is deleted so init does not read a
                    // truncated memento.
                    memento.save(osWriter);
                } catch(Exception ex) {
                    // Attempt to remove the file, so that it doesn't show up corrupted next time
                    localMemento.delete();
                }
            }
        }
        
        // Probe data is released after it has been saved.
        if(probesData != null) {
            probesData.dispose();
        }
        super.dispose();
    }
    
    /**
     * Shared by init, dispose and Clear All Settings, so all three act on the same file.
     */
    private static File getLocalMementoFile() {
        // Try to get the memento file
        IPath path = SystemSetupUIPlugin.getDefault().getStateLocation();
        return path.append(MEMENTO_FNAME).toFile();
    }
}
