package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.system.setup.SystemSetupReader;
import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the Target Configurations view: the user's target configuration folder and the
 * workspace projects that hold target configuration files (*.ccxml).
 */
public class TargetConfigurationContentProvider implements ITreeContentProvider {
    /** Root of the files in the user's target configuration folder. */
    public static final TCNode USER_NODE = new TCNode(null, "User Defined", null, false); //$NON-NLS-1$
    /** Root of the projects holding target configuration files. */
    public static final TCNode PROJECT_NODE = new TCNode(null, "Projects", null, false); //$NON-NLS-1$

    /**
     * Rebuilds both roots from the file system and the workspace.
     */
    @Override
    public Object[] getElements(Object inputElement) {
        USER_NODE.children.clear();
        String userDir = SystemSetupUIPlugin.getDefault().getPreferenceStore().getString("USER_TARGET_CFG_DIR"); //$NON-NLS-1$
        File[] files = new File(userDir).listFiles((dir, name) -> name.endsWith("." + SystemSetupReader.FILE_EXTENSION)); //$NON-NLS-1$
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                new TCConfigNode(USER_NODE, file.getName(), IPath.fromFile(file), false);
            }
        }
        PROJECT_NODE.children.clear();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (project.isOpen()) {
                addContainer(PROJECT_NODE, project);
            }
        }
        return new Object[] {USER_NODE, PROJECT_NODE};
    }

    /**
     * Adds a node for the container, with its target configuration files and the folders that
     * hold some; the node is dropped again if it holds none.
     */
    private static void addContainer(TCNode parent, IContainer container) {
        TCNode node = new TCNode(parent, container.getName(), container.getLocation(), container.isLinked());
        try {
            for (IResource member : container.members()) {
                if (member instanceof IContainer) {
                    addContainer(node, (IContainer) member);
                } else if (SystemSetupReader.FILE_EXTENSION.equals(member.getFileExtension()) && member.getLocation() != null) {
                    new TCConfigNode(node, member.getName(), member.getLocation(), member.isLinked());
                }
            }
        } catch (CoreException e) {
            SystemSetupUIPlugin.log("Failed to list " + container.getFullPath(), e); //$NON-NLS-1$
        }
        if (!node.hasChildren()) {
            parent.children.remove(node);
        }
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return ((TCNode) parentElement).getChildren();
    }

    @Override
    public Object getParent(Object element) {
        return ((TCNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        return ((TCNode) element).hasChildren();
    }
}
