/*
 * Tests the Target Configurations view and its content and label providers against a user
 * directory and a workspace project, each holding one well-formed and one malformed .ccxml file.
 * One-time setup writes the files, points the user-directory and default-configuration preferences
 * at the temp directory, creates the project with a nested folder, and builds a label provider on
 * a spare FilteredTree. tearDown resets both preferences and deletes the project. Tests read the
 * tree through the view's SWT widgets and through the static USER_NODE and PROJECT_NODE roots.
 * They check labels, the bold default file, error images that spread from a bad file to its folder
 * and project, and SystemSetupWriter's validation messages.
 */
package com.ti.ccstudio.system.setup.ui.views.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.system.setup.HardwareDbException;
import com.ti.ccstudio.system.setup.SystemSetupWriter;
import com.ti.ccstudio.system.setup.internal.TargetConfigurationManager;
import com.ti.ccstudio.system.setup.ui.ImageProvider;
import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;
import com.ti.ccstudio.system.setup.ui.views.TargetConfigurationLabelProvider;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TargetConfigurationsViewTest {
    /**
     * GOOD has a configurations root; MALFORMED never closes its root element, so it does not
     * parse as XML.
     */
    static final String GOOD = "<configurations><connection type=\"TIXDS110\"/></configurations>";
    static final String MALFORMED = "<configurations>";

    /**
     * Static so the one BeforeAll setup and all tests share a single directory.
     */
    @TempDir
    static Path userDir;
    static IProject project;
    static Shell shell;
    static TargetConfigurationLabelProvider labels;

    @BeforeAll
    static void setUp() throws Exception {
        Files.writeString(userDir.resolve("good.ccxml"), GOOD);
        Files.writeString(userDir.resolve("bad.ccxml"), MALFORMED);
        // Points the user node at the temp directory, so it lists exactly bad.ccxml and
        // good.ccxml.
        SystemSetupUIPlugin.getDefault().getPreferenceStore().setValue("USER_TARGET_CFG_DIR", userDir.toString());
        // Marks good.ccxml as the default, which gives it the " [Default]" suffix and the bold
        // font.
        InstanceScope.INSTANCE.getNode(TargetConfigurationManager.PREF_NODE).put(
                TargetConfigurationManager.PREF_DEFAULT_CONFIG_FILE, userDir.resolve("good.ccxml").toString());
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("tcproject");
        project.create(null);
        project.open(null);
        project.getFile("good.ccxml").create(new ByteArrayInputStream(GOOD.getBytes()), true, null);
        IFolder folder = project.getFolder("configs");
        folder.create(true, true, null);
        // The malformed file sits one folder down, so its error has to show on configs, tcproject
        // and the projects root.
        folder.getFile("bad.ccxml").create(new ByteArrayInputStream(MALFORMED.getBytes()), true, null);
        shell = new Shell();
        // The label provider needs a FilteredTree; the shell only parents it and is disposed in
        // tearDown.
        labels = new TargetConfigurationLabelProvider(new FilteredTree(shell, SWT.SINGLE, new PatternFilter(), true, true));
        // Runs once so the static roots are filled before tests read them without opening the
        // view.
        new TargetConfigurationContentProvider().getElements(null);
    }

    @AfterAll
    static void tearDown() throws Exception {
        // Resets both preferences so later tests see their defaults again.
        InstanceScope.INSTANCE.getNode(TargetConfigurationManager.PREF_NODE).remove(
                TargetConfigurationManager.PREF_DEFAULT_CONFIG_FILE);
        SystemSetupUIPlugin.getDefault().getPreferenceStore().setToDefault("USER_TARGET_CFG_DIR");
        project.delete(true, null);
        shell.dispose();
    }

    static TCNode child(TCNode parent, String label) {
        // get() throws if no child has the label, which fails the calling test.
        return Arrays.stream(parent.getChildren()).filter(c -> c.getLabel().equals(label)).findFirst().get();
    }

    /** The tree of the Target Configurations view: the one whose first root is the user node. */
    static Tree findTree(Control control) {
        // Searches depth-first from the shell and takes the first tree whose first root reads
        // "User Defined"; it returns null if none matches.
        if (control instanceof Tree && ((Tree) control).getItemCount() > 0
                && ((Tree) control).getItem(0).getText().equals("User Defined")) {
            return (Tree) control;
        }
        if (control instanceof Composite) {
            for (Control c : ((Composite) control).getChildren()) {
                Tree found = findTree(c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void viewShowsUserFolderAndProjects() throws Exception {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IViewPart view = page.showView(TargetConfigurationsView.ID);
        try {
            Tree tree = findTree(view.getSite().getShell());
            TreeItem[] roots = tree.getItems();
            // The user root lists bad.ccxml before good.ccxml, and only the default carries the
            // suffix.
            assertEquals(Arrays.asList("bad.ccxml", "good.ccxml [Default]"),
                    Arrays.stream(roots[0].getItems()).map(TreeItem::getText).toList());
            // The second root holds the projects, and tcproject is its first child.
            assertEquals("tcproject", roots[1].getItems()[0].getText());
        } finally {
            page.hideView(view);
        }
    }

    @Test
    void defaultFileIsMarkedAndBold() {
        TCNode good = child(TargetConfigurationContentProvider.USER_NODE, "good.ccxml");
        TCNode bad = child(TargetConfigurationContentProvider.USER_NODE, "bad.ccxml");
        assertEquals("good.ccxml [Default]", labels.getText(good));
        assertEquals("bad.ccxml", labels.getText(bad));
        // The default file gets the bold dialog font; a null font for other files means the tree's
        // own font.
        assertSame(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT), labels.getFont(good));
        assertNull(labels.getFont(bad));
        assertEquals("good.ccxml", ((TCConfigNode) good).getName());
        // The location is the absolute path in the user directory, not a workspace path.
        assertEquals(IPath.fromPath(userDir.resolve("good.ccxml")), ((TCConfigNode) good).getLocation());
    }

    @Test
    void userFilesAndFolderShowTheirValidity() {
        TCNode user = TargetConfigurationContentProvider.USER_NODE;
        assertSame(ImageProvider.IMG_E_SYS_FILE, labels.getImage(child(user, "good.ccxml")));
        assertSame(ImageProvider.IMG_E_ERR_SYS_FILE, labels.getImage(child(user, "bad.ccxml")));
        // The user folder shows the error image because one of its files is malformed.
        assertSame(ImageProvider.IMG_E_ERR_FOLDER, labels.getImage(user));
    }

    @Test
    void projectFilesFoldersAndProjectsShowTheirValidity() {
        TCNode projects = TargetConfigurationContentProvider.PROJECT_NODE;
        TCNode projectNode = child(projects, "tcproject");
        // Both the projects root and tcproject show an error because of configs/bad.ccxml two
        // levels down.
        assertSame(ImageProvider.IMG_E_ERR_PROJECT, labels.getImage(projects));
        assertSame(ImageProvider.IMG_E_ERR_PROJECT, labels.getImage(projectNode));
        assertSame(ImageProvider.IMG_E_SYS_FILE, labels.getImage(child(projectNode, "good.ccxml")));
        TCNode folder = child(projectNode, "configs");
        assertSame(ImageProvider.IMG_E_ERR_FOLDER, labels.getImage(folder));
        assertSame(ImageProvider.IMG_E_ERR_SYS_FILE, labels.getImage(child(folder, "bad.ccxml")));
    }

    @Test
    void validationReportsUnreadableMalformedWrongRootAndGoodFiles() throws Exception {
        SystemSetupWriter writer = SystemSetupWriter.getInstance();
        // An unreadable file throws HardwareDbException instead of returning messages.
        assertThrows(HardwareDbException.class, () -> writer.getErrorMessages(userDir.resolve("missing.ccxml").toString()));
        // A malformed file yields exactly one message.
        assertEquals(1, writer.getErrorMessages(userDir.resolve("bad.ccxml").toString()).size());
        // The file is well-formed XML but has a board root, and the message names that root.
        Path wrongRoot = Files.writeString(userDir.resolve("board.xml"), "<board/>");
        assertTrue(writer.getErrorMessages(wrongRoot.toString()).get(0).getMessage().contains("<board>"));
        // A valid file returns an empty list.
        assertTrue(writer.getErrorMessages(userDir.resolve("good.ccxml").toString()).isEmpty());
    }
}
