package com.ti.ccstudio.project.core.util;

import com.ti.ccstudio.project.core.internal.settings.CCSProjectSettings;
import com.ti.ccstudio.system.setup.HardwareDbException;
import com.ti.ccstudio.system.setup.SystemSetupReader;
import com.ti.ccstudio.system.setup.SystemSetupWriter;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Project utilities.
 */
public class ProjectCoreUtils
{
    /** Output kind of an executable project. */
    public static final String OUTPUT_TYPE_EXECUTABLE = "executable"; //$NON-NLS-1$

    /**
     * @param project
     *            the project.
     * @return true if the project builds an executable
     */
    public static boolean isExecutableProject( IProject project )
    {
        return OUTPUT_TYPE_EXECUTABLE.equals(
                CCSProjectSettings.getSettings( project ).get( CCSProjectSettings.KEY_OUTPUT_TYPE, "" ) ); //$NON-NLS-1$
    }

    /**
     * @param project
     *            the project.
     * @return the project's device id (e.g. Cortex M.CC2650F128), or "" if none is set
     */
    public static String getDeviceId( IProject project )
    {
        return CCSProjectSettings.getSettings( project ).get( CCSProjectSettings.KEY_DEVICE, "" ); //$NON-NLS-1$
    }

    /**
     * @param project
     *            the project.
     * @return the first connection of the project's target configuration file (the first *.ccxml
     *         file found in it), or null if it has none or the file has errors
     */
    public static SystemSetupWriter.SetupItem getConnection( IProject project )
    {
        IPath file = findTargetConfigurationFile( project );
        if( file == null )
        {
            return null;
        }
        try
        {
            Element root = SystemSetupReader.read( file.toOSString(), new ArrayList<SystemSetupReader.ErrorReport>() );
            NodeList connections = (root == null) ? null : root.getElementsByTagName( "connection" ); //$NON-NLS-1$
            if( connections == null || connections.getLength() == 0 )
            {
                return null;
            }
            Element connection = (Element)connections.item( 0 );
            return new SystemSetupWriter.SetupItem( connection.getAttribute( "type" ), //$NON-NLS-1$
                    connection.getAttribute( "file" ) ); //$NON-NLS-1$
        }
        catch( HardwareDbException e )
        {
            return null;
        }
    }

    private static IPath findTargetConfigurationFile( IContainer container )
    {
        try
        {
            for( IResource member : container.members() )
            {
                IPath found = (member instanceof IContainer) ? findTargetConfigurationFile( (IContainer)member )
                        : SystemSetupReader.FILE_EXTENSION.equals( member.getFileExtension() ) ? member.getLocation() : null;
                if( found != null )
                {
                    return found;
                }
            }
        }
        catch( CoreException e )
        {
            // A closed or missing container holds no file
        }
        return null;
    }
}
