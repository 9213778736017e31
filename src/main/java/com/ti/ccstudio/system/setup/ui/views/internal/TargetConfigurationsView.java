/*
 * Shows target configuration files in a filterable tree whose content provider rebuilds both roots
 * on every refresh. createPartControl wires up the viewer, sets the input, and then starts
 * listening for post-change workspace events. Each event schedules a refresh on the UI thread, and
 * dispose stops listening.
 */
package com.ti.ccstudio.system.setup.ui.views.internal;

import com.ti.ccstudio.system.setup.ui.views.TargetConfigurationLabelProvider;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;

/**
 * Target Configurations view: the user's target configuration files and those of the workspace
 * projects.
 */
public class TargetConfigurationsView extends ViewPart {

    /** View ID */
    public static final String ID = "com.ti.ccstudio.system.setup.ui.views.TargetConfigurationsView"; //$NON-NLS-1$

    private FilteredTree filteredTree;

    /** Shows the projects' changes. */
    private final IResourceChangeListener resourceListener = new IResourceChangeListener() {
        @Override
        public void resourceChanged(IResourceChangeEvent event) {
            // Workspace events may arrive on a thread other than the UI thread, and the tree may
            // only be touched on the UI thread, so the refresh is queued there.
            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                // The view can be closed between queuing and running, and refreshing a disposed
                // tree would fail.
                if (!filteredTree.isDisposed()) {
                    filteredTree.getViewer().refresh();
                }
            });
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        filteredTree = new FilteredTree(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL, new PatternFilter(), true, true);
        filteredTree.getViewer().setContentProvider(new TargetConfigurationContentProvider());
        filteredTree.getViewer().setLabelProvider(new TargetConfigurationLabelProvider(filteredTree));
        // Any non-null input makes the viewer ask getElements for the roots, and that call ignores
        // the input.
        filteredTree.getViewer().setInput(ResourcesPlugin.getWorkspace().getRoot());
        // Level 2 opens both roots so their direct children show at once.
        filteredTree.getViewer().expandToLevel(2);
        // The listener is registered only after filteredTree is assigned, because the queued
        // refresh reads that field.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
    }

    @Override
    public void setFocus() {
        filteredTree.setFocus();
    }

    @Override
    public void dispose() {
        // Without this, workspace changes would keep queuing refreshes for a view that is gone.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
        super.dispose();
    }
}
