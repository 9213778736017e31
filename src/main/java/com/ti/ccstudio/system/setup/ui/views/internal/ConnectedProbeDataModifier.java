package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.project.core.internal.settings.CCSProjectSettings;
import com.ti.ccstudio.project.core.util.ProjectCoreUtils;
import com.ti.ccstudio.system.setup.SystemSetupWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class edits the data in the connected probes view.
 *
 */
public class ConnectedProbeDataModifier implements ICellModifier {

    /** Table viewer containing the ConnectedProbeData. */
    private TableViewer viewer;

    /** The updated list of applicable projects for the current "Project" cell. */
    private List<String> projectList;

    public static final String XDS110_CONNECTION = "TIXDS110_Connection";

    /**
     * Class constructor.
     *
     * @param tableViewer
     *            viewer containing probe data.
     */
    public ConnectedProbeDataModifier(TableViewer tableViewer) {
        viewer = tableViewer;
    }

    /**
     * Gets and updates the list of projects that are applicable for
     * association with the given connection type.
     *
     * @param connection
     *            to match projects with.
     * @param curProj
     *            current associated project.
     */
    public void updateProjectList(String connection, String curProj) {
        boolean curProjFound = false;
        if (curProj == null) {
            curProj = "";
        }
        IProject[] workplaceProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        ArrayList<String> outputProjectNames = new ArrayList<String>();
        for (IProject workplaceProject : workplaceProjects) {
            // check if this is the current project
            if (workplaceProject.getName() != null && workplaceProject.getName().equals(curProj)) {
                curProjFound = true;
                // The current project goes first whether or not it is still accessible, executable
                // or matching, so the default selection of 0 leaves the association unchanged.
                outputProjectNames.add(0, workplaceProject.getName());
                continue;
            }
            // look for matching projects
            if (workplaceProject.isAccessible() && ProjectCoreUtils.isExecutableProject(workplaceProject)
                    && projectMatchesConnection(workplaceProject, connection)) {
                outputProjectNames.add(workplaceProject.getName());
            }
        }
        // keep the current project first even if it is not in the workspace
        if (!curProjFound) {
            outputProjectNames.add(0, (curProj.length() > 0) ? curProj : "<none>");
        }
        // always add option for no project
        if (curProj.length() > 0) {
            outputProjectNames.add(1, "<none>");
        }
        // save the current project list
        projectList = outputProjectNames;
    }

    /**
     * Find if the given connection type matches one of the connection types
     * in the given project.
     *
     * @param project
     *            that we are checking for connection type matches.
     * @param connection
     *            that we are checking for project connection matches.
     *
     * @return if there was a match.
     */
    public static boolean projectMatchesConnection(IProject project, String connection) {
        SystemSetupWriter.SetupItem connectionSI;
        boolean result = false;
        if (CCSProjectSettings.isTargetConfigurationManual(project)) {
            connectionSI = ProjectCoreUtils.getConnection(project);
        } else {
            connectionSI = CCSProjectSettings.getConnection(project);
        }
        if (connectionSI == null) {
            return result;
        }

        String connectionType = connectionSI.connectionType.trim();
        String connFilename = connectionSI.fileName.trim();
        // A connection type of "TIXDS110" matches the connection "TIXDS110_Connection".
        if (connectionType != null && (connectionType + "_Connection").equals(connection)) {
            result = true;
        } else if (connFilename != null && connFilename.endsWith(".xml")) {
            // Either separator counts. With none found the index is -1 and the name starts at 0.
            // For example, "C:\ccxml\TIXDS110_Connection.xml" gives "TIXDS110_Connection".
            int indexOfDivider = Math.max(connFilename.lastIndexOf('/'),
                    connFilename.lastIndexOf('\\'));
            connFilename = connFilename.substring(indexOfDivider + 1,
                            connFilename.lastIndexOf(".xml"));
            if (connection.equals(connFilename)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canModify(Object element, String property) {
        // The column index is the property's position in ConnectedTargetsView.columnTitles.
        // Columns 4 and 5 are always editable. Column 7 is editable only while launching, or for
        // an XDS110 probe that has a project.
        int colIndex = getColumnIndex(property);
        if (element instanceof ConnectedProbeData) {
            ConnectedProbeData probe = (ConnectedProbeData) element;
            if ((colIndex == ConnectedTargetsView.CTV_COL_PROJECT)
                    || (colIndex == ConnectedTargetsView.CTV_COL_NOTES)) {
                return true;
            } else if (colIndex == ConnectedTargetsView.CTV_COL_DEBUG) {
                if (probe.isLaunching()
                        || (probe.getProbeType().equals(XDS110_CONNECTION)
                                && probe.getAssociatedProject().length() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(Object element, String property) {
        int colIndex = getColumnIndex(property);
        Object result = null;
        if (element instanceof ConnectedProbeData) {
            ConnectedProbeData probe = (ConnectedProbeData) element;
            switch (colIndex) {
                case ConnectedTargetsView.CTV_COL_PROJECT:
                    // With a device set, both fixed entries map to "" in projectList, so either
                    // selection clears the project.
                    if ((probe.getDevice() != null) && (probe.getDevice().length() > 0)) {
                        ((ComboBoxCellEditor) viewer.getCellEditors()[ConnectedTargetsView.CTV_COL_PROJECT])
                            .setItems(
                                new String[] {"<projectless debug>", "[must clear specified device to associate project]"});
                        projectList = new ArrayList<String>(Arrays.asList("", ""));
                    } else {
                        // The list is rebuilt each time editing starts, so modify() indexes the
                        // same list the combo shows.
                        updateProjectList(probe.getProbeType(), probe.getAssociatedProject());
                        ((ComboBoxCellEditor) viewer.getCellEditors()[ConnectedTargetsView.CTV_COL_PROJECT])
                            .setItems(projectList.toArray(new String[0]));
                    }
                    result = new Integer(0);
                    break;
                case ConnectedTargetsView.CTV_COL_NOTES:
                    result = probe.getUserNote();
                    break;
                case ConnectedTargetsView.CTV_COL_DEBUG:
                    result = new Boolean(probe.isLaunching());
                    break;
                // canModify() rejects this column, so it returns null.
                case ConnectedTargetsView.CTV_COL_DEVICE:
                    break;
                default:
                    result = "";
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void modify(Object element, String property, Object value) {
        ConnectedProbeData probe = null;
        int colIndex = getColumnIndex(property);
        if (element == null) {
            return;
        } else if (element instanceof TableItem) {
            TableItem item = (TableItem) element;
            probe = (ConnectedProbeData) item.getData();
        } else if (element instanceof ConnectedProbeData) {
            probe = (ConnectedProbeData) element;
        } else {
            return;
        }
        switch (colIndex) {
            case ConnectedTargetsView.CTV_COL_PROJECT:
                // projectList is null if getValue() never ran for column 5. The project is then
                // cleared.
                if (projectList == null) {
                    probe.setAssociatedProject("");
                    break;
                }
                // value is the combo's selected index into the list built by the last getValue()
                // for column 5.
                String valueString = projectList.get((Integer) value).trim();
                if (valueString.equals("<none>")) {
                    valueString = "";
                    // Launching needs a project or device, so clearing the project also stops
                    // launching.
                    probe.setLaunching(false);
                }
                probe.setAssociatedProject(valueString);
                break;
            case ConnectedTargetsView.CTV_COL_NOTES:
                valueString = value.toString().trim();
                probe.setUserNote(valueString);
                break;
            case ConnectedTargetsView.CTV_COL_DEBUG:
                probe.setLaunching(((Boolean) value).booleanValue());
                break;
            case ConnectedTargetsView.CTV_COL_DEVICE:
                // fall through
            default:
                // nothing
        }
        // Refresh after every edit so the labels show the new values.
        viewer.refresh();
    }

    /**
     * Get the index of a column given the title of the column.
     *
     * @param columnTitle
     *            name of the column.
     *
     * @return index of the column.
     */
    private static int getColumnIndex(String columnTitle) {
        return Arrays.asList(ConnectedTargetsView.columnTitles).indexOf(columnTitle);
    }
}
