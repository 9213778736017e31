package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.system.setup.internal.ITargetConfigurationFile;

import org.eclipse.core.runtime.IPath;

/**
 * Target Configuration file node for target tree.
 */
public class TCConfigNode extends TCNode implements ITargetConfigurationFile {
    /**
     * Create a TCConfigNode.
     * 
     * @param parent
     *      Parent node
     * @param label
     *      Node label
     * @param path
     *      File path
     * @param linked
     *      true if this node is linked, false otherwise
     */
    public TCConfigNode(TCNode parent, String label, IPath path, boolean linked) {
        super(parent, label, path, linked);
    }
    
    // Methods fulfilling the ITargetConfigurationFile implementation

    @Override
    public String getName() {
        // The file name reported through ITargetConfigurationFile is the tree node's label.
        return getLabel();
    }

    @Override
    public IPath getLocation() {
        // The location reported through ITargetConfigurationFile is the node's own path.
        return getPath();
    }
}
