package com.ti.ccstudio.system.setup.ui.views.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Node of the target tree: a root, a project, a folder or a file. The path is the node's location
 * in the file system; roots have none.
 */
public class TCNode {
    private final TCNode parent;
    private final String label;
    private final IPath path;
    private final boolean linked;
    /** Filled by the content provider. */
    final List<TCNode> children = new ArrayList<TCNode>();

    /**
     * Create a TCNode and add it to its parent's children.
     *
     * @param parent
     *      Parent node, or null for a root
     * @param label
     *      Node label
     * @param path
     *      File system path, or null
     * @param linked
     *      true if this node is linked, false otherwise
     */
    public TCNode(TCNode parent, String label, IPath path, boolean linked) {
        this.parent = parent;
        this.label = label;
        this.path = path;
        this.linked = linked;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public TCNode getParent() {
        return parent;
    }

    public String getLabel() {
        return label;
    }

    public IPath getPath() {
        return path;
    }

    public boolean isLinked() {
        return linked;
    }

    public TCNode[] getChildren() {
        return children.toArray(new TCNode[0]);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * @return the root above this node, or this node if it is a root
     */
    public TCNode getTopLevelParent() {
        return (parent == null) ? this : parent.getTopLevelParent();
    }

    /**
     * @return the workspace resource at this node's path, or null
     */
    public IResource getRefResource() {
        if (path == null) {
            return null;
        }
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IResource[] resources = path.toFile().isDirectory()
                ? root.findContainersForLocationURI(path.toFile().toURI())
                : root.findFilesForLocationURI(path.toFile().toURI());
        return (resources.length == 0) ? null : resources[0];
    }
}
