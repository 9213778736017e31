/*
 * Supplies the cell text for the connected-probes table: getColumnText reads a ConnectedProbeData
 * and chooses the text by the column constants of ConnectedTargetsView. The project and device
 * columns look up the associated project name in the workspace and mark it invalid when that
 * project is inaccessible or not executable. The board column maps the first four characters of an
 * eight-character serial number through a table that the constructor fills. No column has an
 * image, and elements of any other type get empty text.
 */
package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.project.core.util.ProjectCoreUtils;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The Class ConnectedProbeDataLabelProvider.
 */
public class ConnectedProbeDataLabelProvider extends LabelProvider implements ITableLabelProvider
{
    /**
     * Board table keyed by the four-character serial prefix; it is filled once per provider in the
     * constructor and read only by serialNumberToBoard.
     */
    private HashMap<String, String> boards = new HashMap<String, String>();

    /**
     * Instantiates a new connected probe data label provider.
     */
    public ConnectedProbeDataLabelProvider()
    {
        // Each key is a serial prefix and each value is the text shown in the board column; a
        // prefix missing from this table shows as empty text.
        boards.put("L100", "CC2650 LaunchPad");
        boards.put("L200", "CC1310 LaunchPad");
        boards.put("L300", "Debug DevPack rev 1.3");
        boards.put("M432", "MSP-EXP432P401R LaunchPad rev 2.0");
        boards.put("MEDU", "EdTech TI Innovator (based on MSP432)");
        boards.put("E007", "CC3220SF LaunchPad");
        boards.put("E008", "CC3220S LaunchPad");
        boards.put("L500", "CC2640R2 LaunchPad");
        boards.put("L401", "CC1350 LaunchPad - 433 MHz");
        boards.put("L201", "CC1310-CC1190 LaunchPad");
        boards.put("L400", "CC1350 LaunchPad (Dual band 868MHz and 2.4GHz)");
        boards.put("M411", "MSP-EXP432P4111 LaunchPad rev 1.0");
        boards.put("L110", "CC26x2R1 LaunchPad");
        boards.put("L410", "CC1352R1 LaunchPad (Dual band 868MHz and 2.4GHz)");
        boards.put("ME40", "MSP-EXP432E401Y LaunchPad rev 1.0");
        boards.put("R001", "AWR1243BOOST Rev A");
        boards.put("R002", "AWR1443BOOST Rev A");
        boards.put("R003", "IWR1443BOOST Rev A");
        boards.put("R004", "AWR1642BOOST Rev A");
        boards.put("R005", "IWR1642BOOST Rev A");
        boards.put("E00A", "LAUNCHXL-CC3235SF (Dual Band 2.4GHz and 5GHz)");
        boards.put("E00B", "LAUNCHXL-CC3235S (Dual Band 2.4GHz and 5GHz)");
        boards.put("L210", "CC1312R1 LaunchPad");
        boards.put("L420", "CC1352P LaunchPad");
        boards.put("L430", "CC1352P-2 LaunchPad (2.4 GHz PA match)");
        boards.put("L440", "CC1352P-4 LaunchPad (Dual Band: 2.4GHz and 433 MHz)");
        boards.put("CL49", "F28004x LaunchPad Rev A");
        boards.put("R006", "AWR1642EVM-ODS");
        boards.put("R007", "AWR1642EVM-ODS");
        boards.put("R008", "MMWAVEICBOOST");
        boards.put("R101", "AWR1243BOOST Rev B");
        boards.put("R102", "AWR1443BOOST Rev B");
        boards.put("R103", "IWR1443BOOST Rev B");
        boards.put("R009", "AWR1843BOOST Rev A");
        boards.put("R109", "AWR1843BOOST Rev B");
        boards.put("R010", "IWR1843BOOST Rev A");
        boards.put("R110", "IWR1843BOOST Rev B");
    }

    /**
     * Gets the column image.
     *
     * @param element the element
     * @param columnIndex the column index
     * @return the column image
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    @Override
    public Image getColumnImage( Object element, int columnIndex )
    {
        // The table shows text only, so every column returns no image.
        return null;
    }

    /**
     * Gets the column text.
     *
     * @param element the element
     * @param columnIndex the column index
     * @return the column text
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    @Override
    public String getColumnText( Object element, int columnIndex )
    {
        if( element instanceof ConnectedProbeData )
        {
            ConnectedProbeData probe = (ConnectedProbeData)element;

            String result;
            // The case labels are the view's column constants, so the column order is set in
            // ConnectedTargetsView; an index that matches none of them yields empty text.
            switch( columnIndex )
            {
                case ConnectedTargetsView.CTV_COL_ID:
                    result = String.valueOf( probe.getProbeID() );
                    break;
                case ConnectedTargetsView.CTV_COL_CONNECTION:
                    result = probe.getProbeType();
                    break;
                case ConnectedTargetsView.CTV_COL_SN:
                    result = probe.getSerialNumber();
                    break;
                case ConnectedTargetsView.CTV_COL_SN_BOARD:
                    // For an eight-character serial whose first four characters are L100, this
                    // gives that key's entry in the board table; any other length or an unknown
                    // prefix gives empty text.
                    result = serialNumberToBoard(probe.getSerialNumber());
                    break;
                case ConnectedTargetsView.CTV_COL_NOTES:
                    result = probe.getUserNote();
                    break;
                case ConnectedTargetsView.CTV_COL_PROJECT:
                    // A project name is checked before a device. The ConnectedProbeData setters
                    // clear one of the two whenever the other is set non-empty, so at most one of
                    // them holds text.
                    if( (probe.getAssociatedProject() != null)
                            && !probe.getAssociatedProject().equals( "" ) )
                    {
                        // getProject builds a handle by name even when no such project exists, so
                        // existence is judged below by isAccessible.
                        IProject project =
                                ResourcesPlugin.getWorkspace().getRoot().getProject( probe
                                        .getAssociatedProject() );

                        if( (project == null) || !project.isAccessible()
                                || !ProjectCoreUtils.isExecutableProject(project))
                        {
                            // The name stays visible with a marker appended; for example, a stale
                            // project named foo shows as foo <INVALID PROJECT>.
                            result = probe.getAssociatedProject() + " <INVALID PROJECT>";
                        }
                        else
                        {
                            result = probe.getAssociatedProject();
                        }
                    }
                    else
                    {
                      // With no project set, a non-empty device means debugging without a project;
                      // if neither is set, the column shows the none marker.
                      if( (probe.getDevice() != null) && !probe.getDevice().equals( "" ) )
                      {
                          result = "<projectless debug>";
                      }
                      else
                      {
                          result = "<none>";
                      }
                    }
                    break;
                case ConnectedTargetsView.CTV_COL_DEVICE:
                    result = probe.getDevice();

                    // A stored device is shown as it is.
                    if( (result != null) && !result.equals( "" ) )
                    {
                        // nothing to really do here, the mere existence of a
                        // name here is good
                    }
                    else if( "".equals( probe.getAssociatedProject() ) )
                    {
                        // Reached only when both the device and the project are empty.
                        result = "<based on project>";
                    }
                    else
                    {
                        // Otherwise the device comes from the associated project, which is checked
                        // the same way as in the project column.
                        IProject project =
                                ResourcesPlugin.getWorkspace().getRoot().getProject( probe
                                        .getAssociatedProject() );

                        if( (project == null) || !project.isAccessible()
                                || !ProjectCoreUtils.isExecutableProject(project))
                        {
                            result = "<INVALID PROJECT>";
                        }
                        else
                        {
                            // Lookup device id from the project, without its prefix
                            result = ProjectCoreUtils.getDeviceId(project);

                            // Drops everything up to and including the first dot: a device id of
                            // family.part becomes part, and a.b.c becomes b.c. An id without a dot
                            // is kept whole.
                            if (result.indexOf("."  ) >= 0)
                            {
                                result = result.substring(result.indexOf( "." ) + 1 );
                            }
                        }
                    }
                    break;
                case ConnectedTargetsView.CTV_COL_DEBUG:
                    // Shows the launching flag as true or false.
                    result = String.valueOf( probe.isLaunching() );
                    // Only the probe type named here is supported for debugging; any other type
                    // gets a marker appended, for example false <CONNECTION UNSUPPORTED>.
                    if( !probe.getProbeType().equals( "TIXDS110_Connection" ) )
                    {
                        result = result + " <CONNECTION UNSUPPORTED>";
                    }
                    break;
                default:
                    result = "";
            }
            return result;
        }
        return "";
    }


    /**
     * Serial number to board.
     * @param sn is Serial number.
     * @return Board.
     */
    private String serialNumberToBoard(String sn)
    {
        String board = "";

        // Only serial numbers of exactly eight characters are mapped; any other length returns
        // empty text, including the empty serial that the setter stores for a null input.
        if( sn.length() != 8 )
        {
            return board;
        }
        // The first four characters form the lookup key, and the other four are not used.
        String boardID = sn.substring(0, 4);

        if( boards.containsKey( boardID ) )
        {
            board = boards.get( boardID );
        }

        return board;
    }
}
