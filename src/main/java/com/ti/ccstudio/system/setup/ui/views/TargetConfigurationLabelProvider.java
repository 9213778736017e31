package com.ti.ccstudio.system.setup.ui.views;

import com.ti.ccstudio.system.setup.HardwareDbException;
import com.ti.ccstudio.system.setup.SystemSetupReader;
import com.ti.ccstudio.system.setup.SystemSetupWriter;
import com.ti.ccstudio.system.setup.internal.TargetConfigurationManager;
import com.ti.ccstudio.system.setup.ui.ImageProvider;
import com.ti.ccstudio.system.setup.ui.views.internal.TCNode;
import com.ti.ccstudio.system.setup.ui.views.internal.TargetConfigurationContentProvider;

import java.util.ArrayList;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;

/**
 * This class is a label provider for the Target Configurations View.
 *
 */
public class TargetConfigurationLabelProvider extends LabelProvider implements
        IFontProvider, IColorProvider
{
    /**
     * FilteredTree fFilterTree
     */
    private FilteredTree fFilterTree;

    /**
     * CTOR for TargetConfigurationLabelProvider.
     *
     * @param filterTree
     *            Filtered tree utility class to filter the tree view.
     */
    public TargetConfigurationLabelProvider( FilteredTree filterTree )
    {
        this.fFilterTree = filterTree;
    }

    /**
     *
     * @param element
     *            TC view element.
     * @return the text associated with that element
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText( Object element )
    {
        if( element instanceof TCNode )
        {
            String label = ((TCNode)element).getLabel();

            // Add "[Default]" if the config file is the default one.
            IPath nodePath = ((TCNode)element).getPath();
            if( nodePath != null )
            {
                // Read on every call rather than cached, so the marker follows the current default
                // whenever the viewer refreshes labels.
                IPath configFile =
                        TargetConfigurationManager.INSTANCE.getDefaultConfigFile();
                // A null default never equals a non-null node path, so no node is marked then.
                if( nodePath.equals( configFile ) )
                {
                    label += " [Default]"; //$NON-NLS-1$
                }
            }
            return label;
        }

        return super.getText(element);
    }

    /**
     * {@inheritDoc}
     *
     * @param element to get the image from.
     * @return the image.
     */
    @Override
    public Image getImage( Object element )
    {
        // Checks run in a fixed order: the user root, then anything not under the project root,
        // then the project root itself, then project descendants by their referenced resource.
        if( element instanceof TCNode )
        {
            TCNode node = (TCNode)element;
            if( node.equals( TargetConfigurationContentProvider.USER_NODE ) )
            {
                // The folder turns to its error icon when any leaf file below it fails validation.
                if( isChildHasError( node ) )
                {
                    return ImageProvider.IMG_E_ERR_FOLDER;
                }

                return ImageProvider.IMG_E_FOLDER;
            }
            else if( !node.getTopLevelParent().equals(
                    TargetConfigurationContentProvider.PROJECT_NODE ) )
            {
                // Any subchildren should go here.
                if( node.hasChildren() )
                {
                    return PlatformUI.getWorkbench().getSharedImages().getImage(
                            ISharedImages.IMG_OBJ_FOLDER );
                }

                if( node.isLinked() )
                {

                    // Each icon request asks SystemSetupWriter for the file's error messages
                    // again.
                    if( isValid( node.getPath().toString() ) )
                    {
                        return ImageProvider.IMG_E_SYS_FILE_LINK;
                    }
                    return ImageProvider.IMG_E_ERR_SYS_FILE_LINK;
                }

                if( isValid( node.getPath().toString() ) )
                {
                    return ImageProvider.IMG_E_SYS_FILE;
                }

                return ImageProvider.IMG_E_ERR_SYS_FILE;
            }

            // Reached only for nodes whose top-level parent is the project root.
            if( element.equals( TargetConfigurationContentProvider.PROJECT_NODE ) )
            {
                if( isChildHasError( node ) )
                {
                    return ImageProvider.IMG_E_ERR_PROJECT;
                }

                return ImageProvider.IMG_E_PROJECT;
            }

            // Project nodes without a path keep the default image.
            if( node.getPath() != null )
            {
                IResource resource = node.getRefResource();
                try
                {
                    // Projects with the C nature get the C project icon; all other projects get
                    // the plain one.
                    if( resource instanceof IProject )
                    {
                        if( (resource != null)
                                && resource.getProject().hasNature(
                                        "org.eclipse.cdt.core.cnature" ) ) { //$NON-NLS-1$

                            if( isChildHasError( node ) )
                            {
                                return ImageProvider.IMG_E_ERR_CPROJECT;
                            }
                            return ImageProvider.IMG_E_CPROJECT;
                        }
                        else
                        {
                            if( isChildHasError( node ) )
                            {
                                return ImageProvider.IMG_E_ERR_PROJECT;
                            }

                            return ImageProvider.IMG_E_PROJECT;
                        }

                    }
                    else if( resource instanceof IFolder )
                    {
                        if( isChildHasError( node ) )
                        {
                            return ImageProvider.IMG_E_ERR_FOLDER;
                        }

                        return ImageProvider.IMG_E_FOLDER;
                    }
                    else
                    {
                        if( node.isLinked() )
                        {

                            if( isValid( node.getPath().toString() ) )
                            {
                                return ImageProvider.IMG_E_SYS_FILE_LINK;
                            }

                            return ImageProvider.IMG_E_ERR_SYS_FILE_LINK;
                        }
                        else
                        {
                            if( isValid( node.getPath().toString() ) )
                            {
                                return ImageProvider.IMG_E_SYS_FILE;
                            }

                            return ImageProvider.IMG_E_ERR_SYS_FILE;
                        }

                    }
                }
                catch( CoreException e )
                {
                    // Do nothing
                }
            }
        }
        // Reached for non-TCNode elements, for project nodes without a path, and when hasNature
        // throws a CoreException, as it does for a closed or missing project.
        return super.getImage( element );

    }

    /**
     * Check whether the target configuration file is valid or not.
     *
     * @param file
     *            The fully qualified file path.
     * @return true if the file is valid, false otherwise
     */
    private boolean isValid( String file )
    {
        try
        {
            ArrayList<SystemSetupReader.ErrorReport> messages =
                    SystemSetupWriter.getInstance().getErrorMessages( file );

            // A null list and an empty list both count as valid; a HardwareDbException counts as
            // invalid.
            return (messages == null)
                    || messages.isEmpty();
        }
        catch( HardwareDbException e )
        {
        }

        return false;
    }

    /**
     * Checks child element TC node.
     * @param node is TCNode type.
     * @return boolean.
     */
    private boolean isChildHasError( TCNode node )
    {
        // Depth-first search. Every leaf must have a non-null path, and getChildren must not
        // return null.
        boolean hasError = false;
        TCNode[] children = node.getChildren();

        // Stops scanning siblings once an error has been found.
        for( int i = 0; !hasError && (i < children.length); ++i )
        {
            TCNode c = children[i];
            // Only leaves are validated; nodes with children are treated as folders.
            if( !c.hasChildren() )
            {
                if( !isValid( c.getPath().toString() ) )
                {
                    hasError = true;
                }
            }

            hasError |= isChildHasError( c );
        }

        return hasError;
    }

    /**
     * {@inheritDoc}
     *
     * @param element
     * @return the font for the specified element.
     * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
     */
    @Override
    public Font getFont( Object element )
    {
        // The default configuration file is always bold, whether or not it matches the filter.
        if( element instanceof TCNode )
        {
            TCNode node = (TCNode)element;
            IPath nodePath = node.getPath();
            if( nodePath != null )
            {
                IPath configFile =
                        TargetConfigurationManager.INSTANCE.getDefaultConfigFile();
                if( nodePath.equals( configFile ) )
                {
                    // Display file or folder in bold if it's the
                    // default configuration file
                    FontRegistry fontRegistry = JFaceResources.getFontRegistry();
                    return fontRegistry.getBold( JFaceResources.DIALOG_FONT );
                }
            }
        }
        // Otherwise FilteredTree decides, bolding elements that match the current filter text.
        return FilteredTree.getBoldFont( element, fFilterTree, fFilterTree
                .getPatternFilter() );
    }

   /**
    * This method is used by the superclass to return the background color based on the given parameter.
    * @param element is the object type.
    */
    @Override
    public Color getBackground( Object element )
    {
        // Null leaves the viewer's default background.
        return null;
    }

    /**
     * This method is used by the superclass to return the foreground color based on the given parameter.
     * @param  element is the object type.
     */
    @Override
    public Color getForeground( Object element )
    {
        // Null leaves the viewer's default foreground.
        return null;
    }
}
