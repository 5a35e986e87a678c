/*
 * Shows a non-modal dialog that lets the user tick model elements in a check tree, choose a target
 * language and its sub-options, set output and template directories, and then start code
 * generation in the background. The constructor builds the upper grid-bag rows, the language rows
 * and the lower button and output rows in that order, then fills the tree and shows itself. The
 * static instance field points at the open dialog and is cleared when it closes. The static
 * selectionStorage carries ticked tree nodes from one dialog to the next. Settings flow from the
 * fields into the project, Configuration and DialogController through applySettings.
 */
package com.belvidex.poseidon.generator.ui;

import com.belvidex.poseidon.PoseidonUIConnector;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.poseidon.ui.NodeSelectionListener;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.SwingUtil;
import org.pelvilix.util.SwingWorker;

public class CodeGenerationDialog extends PoseidonDialog implements ActionListener {

    public static final int FRAME_WIDTH = 600;

    public static final int FRAME_HEIGHT = 400;

    /**
     * The button-mode constants are bit flags that callers combine with OR: 0 keeps every button,
     * and 6 (NO_APPLY_BUTTON | NO_GENERATE_BUTTON) disables Generate and Apply but leaves Close
     * enabled.
     */
    public static final int WITH_ALL_BUTTONS = 0;

    public static final int NO_CLOSE_BUTTON = 1;

    public static final int NO_APPLY_BUTTON = 2;

    public static final int NO_GENERATE_BUTTON = 4;

    private JTextField outputDirField;

    /**
     * Shared by most grid-bag rows; the language sub-option panels switch to wider side insets and
     * then switch back to this one.
     */
    private Insets defaultInsets = new Insets(3, 15, 3, 15);

    private JTextField templateDirField;

    private JTree elementTree;

    private JScrollPane treeScrollPane;

    private JCheckBox compileCheckBox = SwingFactory.makeCheckBox("Generation", "CompileGeneratedSource");

    private JCheckBox clearDirectoryCheckBox = SwingFactory.makeCheckBox("Generation", "ClearDestinationDirectory");

    private JCheckBox rememberSelectionCheckBox = SwingFactory.makeCheckBox("Generation", "RememberNodeSelection");

    private final JButton generateButton = SwingFactory.makeButton("Generation", "Generate");

    private JButton applyButton = SwingFactory.makeButton("Settings", "button_apply");

    private JButton resetTemplateButton = SwingFactory.makeButton("Generation", "button_resetTemplate");

    private JButton closeButton = SwingFactory.makeButton("Core", "Close");

    private JButton settingsButton = SwingFactory.makeButton("Settings", "button_settings");

    private final JTextArea outputArea = new JTextArea();

    private JScrollPane outputScrollPane = new JScrollPane(outputArea);

    private JLabel compilerOutputLabel = SwingFactory
            .makeLabel("Generation", "Generator/CompilerOutput", null);

    private JLabel outputDirLabel = SwingFactory.makeLabel("Generation", "OutputDirectory", null);

    private JLabel templateDirLabel = SwingFactory.makeLabel("Generation", "TemplateDirectory", null);

    private JLabel kindLabel = SwingFactory.makeLabel("Generation", "KindOfGeneration", null);

    private JLabel selectModelLabel = SwingFactory.makeLabel("Generation", "SelectModelElements",
            null);

    private CheckNode treeRoot;

    private GridBagConstraints constraints;

    private GridBagLayout gridLayout;

    /**
     * Maps each language sub-option toggle button to the listener added in the constructor, so
     * doClose can remove exactly that listener later.
     */
    private Hashtable subBoxListeners = new Hashtable();

    private DialogController dialogController;

    private static CodeGenerationDialog instance = null;

    /**
     * Static so that ticked element user objects outlive a dialog instance; a nonempty vector
     * makes the next constructor restore them.
     */
    private static Vector selectionStorage = new Vector();

    public JScrollPane scrollpane;

    /**
     * Returns null before the first popUp and after doClose, because doClose resets the field.
     */
    public static CodeGenerationDialog getInstance() {
        return instance;
    }

    /**
     * Hands out the read-only output area so that other code can write messages into the same pane
     * the generator output uses.
     */
    public JTextComponent getErrorPanel() {
        return outputArea;
    }

    /**
     * The Escape key registered on closeButton also arrives here with closeButton as its source,
     * so it takes the doClose branch.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == closeButton) {
            doClose();
        } else if (evt.getSource() == generateButton) {
            // Pushes whatever is currently typed or ticked into the project and the controller
            // before generating, so the generator never runs on stale values.
            applySettings();
            doGenerate();
        } else if (evt.getSource() == resetTemplateButton) {

            DialogController.resetTemplateDir();
            // applySettings clears the output area first, so the reload message appended below is
            // shown on an empty pane unless a templates-not-found line came before it.
            applySettings();
            GeneratorFactory.getInstance().getGeneratorController().getGenerator().init();
            GeneratorFactory.getInstance().reloadMacros();
            outputArea.append(Localizer.get("Generation", "SettingsSavedTemplatesReloaded"));
            this.setVisible(true);
        } else if (evt.getSource() == applyButton) {
            applySettings();
            // Rebuilding replaces the JTree, so check marks made before Apply are lost unless
            // DialogController's tree root keeps them.
            buildTree();
            GeneratorFactory.getInstance().getGeneratorController().getGenerator().init();
            GeneratorFactory.getInstance().reloadMacros();
            outputArea.append(Localizer.get("Generation", "SettingsSavedTemplatesReloaded"));
            this.setVisible(true);
        } else if (evt.getSource() == settingsButton) {
            showSettingsDialog();
        }
    }

    public static void clearSelectionStorage() {
        selectionStorage.clear();
    }

    /**
     * Replaces the vector rather than clearing it, then walks every node in preorder, including
     * nodes under collapsed branches, and skips the Project root so that only model elements are
     * stored.
     */
    private void saveSelection() {
        selectionStorage = new Vector();
        Enumeration enumer = ((DefaultMutableTreeNode) treeRoot).preorderEnumeration();
        while (enumer.hasMoreElements()) {
            CheckNode node = (CheckNode) enumer.nextElement();
            if (!(node.getUserObject() instanceof Project) && node.isSelected()) {
                selectionStorage.add(node.getUserObject());
            }
        }
    }

    /**
     * Rebuilds the tree, expands it fully so every node has a row, and then sets each node's check
     * state from selectionStorage.
     */
    private void restoreSelection() {
        buildTree();
        // Expand whole tree
        for (int i = 0; i < elementTree.getRowCount(); i++)
            elementTree.expandRow(i);

        Vector selectedNodes = new Vector();

        // Select all appropriate nodes
        for (int i = 0; i < elementTree.getRowCount(); i++) {
            TreePath path = elementTree.getPathForRow(i);
            Object obj = path.getLastPathComponent();

            if (obj instanceof CheckNode) {
                CheckNode node = (CheckNode) obj;

                // Stored selection contains node's user object
                if (selectionStorage.contains(node.getUserObject())) {

                    selectedNodes.add(path);
                    node.setSelected(true);
                } else {
                    node.setSelected(false);
                }
            }
        }

        // Collapse whole tree
        for (int i = elementTree.getRowCount(); i > 0; i--)
            elementTree.collapseRow(i);
    }

    /**
     * Replaces the content pane with a fresh grid-bag panel and lays out four rows: the selection
     * label, the tree, the output directory and the template directory. It leaves constraints at
     * gridwidth 2 and gridx 0, which the rows added after it rely on.
     */
    public void addUpperComponents() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(gridLayout);
        contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setContentPane(contentPane);

        // add treenode
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        gridLayout.setConstraints(selectModelLabel, constraints);
        contentPane.add(selectModelLabel);
        constraints.gridy++;
        // The large vertical weight lets the tree, together with the output pane added later, take
        // almost all extra height when the dialog is resized.
        constraints.weighty = 700;
        constraints.insets = defaultInsets;
        // elementTree is still null when the constructor gets here; buildTree later puts the real
        // tree into this scroll pane's viewport.
        treeScrollPane = new JScrollPane(elementTree);
        gridLayout.setConstraints(treeScrollPane, constraints);
        contentPane.add(treeScrollPane);
        treeScrollPane.setPreferredSize(new Dimension(FRAME_WIDTH, 200));

        constraints.fill = GridBagConstraints.HORIZONTAL;
        // add output directory label and field
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weighty = 0;
        constraints.weightx = 0.2;
        gridLayout.setConstraints(outputDirLabel, constraints);
        contentPane.add(outputDirLabel);
        constraints.gridwidth = 1;
        constraints.weightx = 0.8;
        constraints.gridx++;
        Container dirPanel = new JPanel(new BorderLayout());
        gridLayout.setConstraints(dirPanel, constraints);
        dirPanel.add(outputDirField, BorderLayout.CENTER);
        JButton searchDirButton = new JButton("...");
        // Handed to the directory dialog and, when invoked, copies the output field text into the
        // current project's source path.
        final ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                ArgoRegistry.getInstance().getProject().setSourcepath(outputDirField.getText());
            }
        };
        searchDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                TemplatesDirectoryDialog dialog = new TemplatesDirectoryDialog(
                        CodeGenerationDialog.instance, "OutputDirectory", listener, null,
                        outputDirField, null);
                dialog.show();
            }
        });
        dirPanel.add(searchDirButton, BorderLayout.EAST);
        contentPane.add(dirPanel);

        // add template directory label and field
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0.2;
        constraints.gridy++;
        gridLayout.setConstraints(templateDirLabel, constraints);
        contentPane.add(templateDirLabel);
        constraints.gridx++;
        constraints.weightx = 0.8;

        constraints.gridwidth = 1;
        dirPanel = new JPanel(new BorderLayout());
        gridLayout.setConstraints(dirPanel, constraints);
        dirPanel.add(templateDirField, BorderLayout.CENTER);
        constraints.gridwidth = 2;
        constraints.weightx = 1;
        constraints.gridx = 0;
        searchDirButton = new JButton("...");
        searchDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                TemplatesLocator locator = TemplatesLocator.getInstance();

                // The template chooser gets the configuration key and the locator rather than a
                // listener, unlike the output chooser above.
                TemplatesDirectoryDialog dialog = new TemplatesDirectoryDialog(
                        CodeGenerationDialog.instance, "TemplateDirectory", null,
                        DialogController.KEY_TEMPLATE_DIR, templateDirField, locator);
                dialog.show();
            }
        });
        dirPanel.add(searchDirButton, BorderLayout.EAST);
        contentPane.add(dirPanel);

        constraints.gridy++;
        constraints.gridx = 0;
    }

    /**
     * Applies the localized tooltip to the template field again, after the base class has
     * refreshed the locale.
     */
    protected void onLocaleChanged() {
        super.onLocaleChanged();
        String toolTip = Localizer.get("Generation", "ChangesOfTemplateDir");
        SwingUtil.setToolTipText(templateDirField, toolTip);
    }

    /**
     * Adds the option check boxes, an empty spacer row, the button row, the output label and the
     * output pane below the language rows, then enables or disables buttons from the mode bits.
     */
    private void buildLayout(int mode) {
        constraints.gridy++;

        Container boxPanel = new JPanel();
        boxPanel.setLayout(new GridLayout(1, 3));
        boxPanel.add(compileCheckBox);
        boxPanel.add(clearDirectoryCheckBox);
        boxPanel.add(rememberSelectionCheckBox);

        gridLayout.setConstraints(boxPanel, constraints);
        getContentPane().add(boxPanel);

        Container spacer = new JPanel();
        spacer.setLayout(new FlowLayout(FlowLayout.RIGHT));
        constraints.gridy++;
        gridLayout.setConstraints(spacer, constraints);
        getContentPane().add(spacer);

        Container outerButtonPanel = new JPanel();
        outerButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JPanel buttonPanel = new JPanel(new GridLayout(1, 4, 6, 0));
        buttonPanel.add(generateButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(settingsButton);
        buttonPanel.add(closeButton);
        outerButtonPanel.add(buttonPanel);

        constraints.gridy++;
        gridLayout.setConstraints(outerButtonPanel, constraints);
        getContentPane().add(outerButtonPanel);

        // content pane layout
        // add output text area
        constraints.gridy++;
        gridLayout.setConstraints(compilerOutputLabel, constraints);
        getContentPane().add(compilerOutputLabel);

        constraints.gridy++;
        constraints.weighty = 700;
        constraints.fill = GridBagConstraints.BOTH;
        gridLayout.setConstraints(outputScrollPane, constraints);
        getContentPane().add(outputScrollPane);
        outputScrollPane.setPreferredSize(new Dimension(FRAME_WIDTH, 200));

        // enable buttons according to mode

        generateButton.setEnabled((mode & NO_GENERATE_BUTTON) == 0);
        applyButton.setEnabled((mode & NO_APPLY_BUTTON) == 0);

        if ((mode & NO_CLOSE_BUTTON) > 0) {
            closeButton.setEnabled(false);
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
    }

    private CodeGenerationDialog(int mode) {
        // The last argument makes this dialog non-modal, so the project browser stays usable while
        // it is open.
        super(ProjectBrowser.getInstance(), "Generation", "Generation", false);
        instance = this;
        gridLayout = new GridBagLayout();
        constraints = new GridBagConstraints();
        constraints.insets = defaultInsets;

        dialogController = DialogController.getInstance();

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // registerKeyboardAction sends Escape to this dialog's actionPerformed with closeButton as
        // the source.
        closeButton.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // GridBagConstraints starts gridy at RELATIVE (-1), so this increment moves to row 0.
        constraints.gridy++;
        gridLayout.setConstraints(selectModelLabel, constraints);
        // addUpperComponents then replaces the content pane and adds this label again in its own
        // row 0.
        getContentPane().add(selectModelLabel);

        String outputDir = DialogController.getOutputDir();
        String templateDir = DialogController.getTemplateDir();

        outputDirField = new JTextField(outputDir);
        outputDirField.setName("destDir");
        templateDirField = new JTextField(templateDir);
        templateDirField.setName("templateDir");
        // Needs both directory fields to exist, so it must come after they are created.
        addUpperComponents();

        // initialize check boxes from the stored settings
        compileCheckBox.setSelected((DialogController.getDoCompilation()));
        clearDirectoryCheckBox.setSelected((DialogController.getCleanDirectory()));

        setDefaultButton(generateButton);

        settingsButton.addActionListener(this);
        applyButton.addActionListener(this);
        generateButton.addActionListener(this);
        closeButton.addActionListener(this);
        SwingUtil.makePreferSameSize(new JComponent[] {settingsButton, generateButton,
                applyButton, closeButton
        });

        // create visible components

        constraints.gridy++;
        gridLayout.setConstraints(kindLabel, constraints);
        getContentPane().add(kindLabel);

        // one radio button per language, followed by its sub boxes
        ButtonGroup group = new ButtonGroup();
        // Each language with a radio button gets its own row, followed by a bordered panel of its
        // sub-option toggles. The ButtonGroup keeps only one language selected at a time.
        Iterator iter = dialogController.getAllLanguages().iterator();
        String currentLanguage = GeneratorFactory.getInstance().getLanguage();
        while (iter.hasNext()) {
            final String name = (String) iter.next();
            final JRadioButton langButton = dialogController.getLanguageButton(name);
            if (langButton == null)
                continue;
            group.add(langButton);

            // Ticking any sub-option of a language also selects that language's radio button.
            final ActionListener listener = new ActionListener() {
                private JRadioButton radioButton = langButton;

                public void actionPerformed(ActionEvent event) {
                    radioButton.setSelected(true);
                }
            };

            if (currentLanguage.equals(dialogController.getLanguageName(name))) {
                langButton.setSelected(true);
            }
            constraints.insets = defaultInsets;
            constraints.gridheight = 1;
            constraints.gridy++;
            gridLayout.setConstraints(langButton, constraints);
            getContentPane().add(langButton);

            // create sub-content pane
            Vector subBoxes = (Vector) dialogController.getSubBoxes(name);
            if (subBoxes != null && subBoxes.size() > 0) {
                JPanel subPanel = new JPanel(new GridLayout(subBoxes.size(), 1));
                subPanel.setBorder(BorderFactory.createEtchedBorder());
                // The sub panel spans one row per toggle. For example, a language at row 5 with
                // three toggles puts the panel at rows 6 to 8, and the next language lands at row
                // 10.
                constraints.gridheight = subBoxes.size();
                for (int i = 0; i < subBoxes.size(); i++) {
                    JToggleButton button = (JToggleButton) subBoxes.elementAt(i);
                    dialogController.setSelectedState(button, currentLanguage);
                    button.addActionListener(listener);
                    subBoxListeners.put(button, listener);
                    subPanel.add(button);
                }
                constraints.gridy++;
                constraints.insets = new Insets(2, 45, 2, 45);
                // GridBagLayout.setConstraints stores a copy, so the shared constraints object can
                // be changed right after without moving components already placed.
                gridLayout.setConstraints(subPanel, constraints);
                constraints.gridy += subBoxes.size();
                getContentPane().add(subPanel);
            }
        }

        constraints.gridheight = 1;
        constraints.insets = defaultInsets;

        outputArea.setEditable(false);
        outputArea.setLineWrap(true);
        outputArea.setWrapStyleWord(true);

        final Rectangle newBounds = ProjectBrowser.getInstance().getBounds();

        // closing the window runs doClose

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doClose();
            }
        });

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Centers the dialog horizontally over the project browser, using the fixed width, and
        // places it 50 pixels below the browser's top. Browser bounds x 100 and width 1000 give x
        // = 100 + 400/2 = 300.
        setLocation(newBounds.x + (newBounds.width - FRAME_WIDTH) / 2,
                (newBounds.y + 50));

        // Runs before the buttons are laid out, which is why buildLayout can still disable them
        // according to the mode. It also checks the template directory and may write a message
        // into the output area.
        applySettings();
        buildLayout(mode);
        buildTree();

        // finally pop up window

        this.pack();
        // After show returns, a stored selection is applied, and the remember box is ticked so
        // that the selection is saved again on close.
        this.show();
        if (selectionStorage.size() > 0) {
            this.restoreSelection();
            rememberSelectionCheckBox.setSelected(true);
        }
    }

    /**
     * Takes the tree root from DialogController, or wraps the current project in a new root when
     * there is none, and builds a new JTree over it on every call.
     */
    private void buildTree() {
        // die gesamte Hierarchie unter treeRoot
        treeRoot = DialogController.getTreeRoot();
        if (treeRoot == null) {
            treeRoot = new CheckNode(ArgoRegistry.getInstance().getProject());
        }
        elementTree = new JTree(treeRoot);
        // The hidden root is always ticked.
        treeRoot.setSelected(true);
        elementTree.setRootVisible(false);
        elementTree.setShowsRootHandles(true);

        TreeCellRenderer treeCellRenderer = ArgoRegistry.getInstance().getProject()
                .getTreeCellRenderer();
        elementTree.setCellRenderer(treeCellRenderer);
        elementTree.putClientProperty("JTree.lineStyle", "Angled");

        // Check toggling is done by NodeSelectionListener on mouse clicks; the selection model
        // below only controls highlighting.
        elementTree.addMouseListener(new NodeSelectionListener(elementTree));

        // set appropriate selection mode
        TreeSelectionModel selModel = elementTree.getSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // expand first level of tree
        elementTree.expandRow(0);
        // On later calls the new tree is swapped into the existing scroll pane, and revalidate
        // makes the pane lay it out again.
        if (treeScrollPane != null) {
            treeScrollPane.setViewportView(elementTree);
            treeScrollPane.revalidate();
        }
    }

    public static CodeGenerationDialog popUp() {
        return popUp(WITH_ALL_BUTTONS);
    }

    /**
     * Pops up the dialog with only the given elements checked.
     */
    public static CodeGenerationDialog popUp(Vector selection) {
        // The given vector is stored by reference. It is then read by the constructor's
        // restoreSelection, and doClose can clear it or replace it.
        selectionStorage = selection;
        return popUp();
    }

    public static CodeGenerationDialog popUp(int mode) {
        // Each call builds and shows a new dialog; the constructor has already set instance, so
        // this assignment only repeats it.
        instance = new CodeGenerationDialog(mode);
        return instance;
    }

    /**
     * Hides the dialog, detaches its listeners, saves or discards the tree selection, and finally
     * resets instance and disposes the window.
     */
    public void doClose() {
        this.setVisible(false);

        // remove button listeners
        settingsButton.removeActionListener(this);
        generateButton.removeActionListener(this);
        applyButton.removeActionListener(this);
        closeButton.removeActionListener(this);

        // The language toggles come from dialogController instead of being created here, so the
        // listeners added to them are removed explicitly.
        dialogController.clearSubBoxesActionListeners();

        // Saving replaces selectionStorage with a new vector, while the other branch empties the
        // current one in place.
        if (rememberSelectionCheckBox.isSelected()) {
            this.saveSelection();
        } else {
            selectionStorage.clear();
        }
        Iterator iter = dialogController.getAllLanguages().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            Vector subBoxes = (Vector) dialogController.getSubBoxes(name);
            if (subBoxes != null && subBoxes.size() > 0) {
                for (int i = 0; i < subBoxes.size(); i++) {
                    JToggleButton button = (JToggleButton) subBoxes.elementAt(i);
                    button.removeActionListener((ActionListener) subBoxListeners.get(button));
                }
            }
        }

        instance = null;
        this.dispose();
    }

    /**
     * GenerateTask runs through a SwingWorker, so this method returns at once while generation
     * goes on, with output going to outputArea.
     */
    public void doGenerate() {
        SwingWorker worker = new GenerateTask(outputArea, treeRoot, generateButton);
        worker.start();

        // enable buttons

        applyButton.setEnabled(true);
        closeButton.setEnabled(true);
    }

    /**
     * Clears the output, copies the check boxes and the trimmed output path into the controller
     * and the project, and then checks the template directory.
     */
    private void applySettings() {
        outputArea.setText("");
        DialogController.setDoCompilation(compileCheckBox.isSelected());
        DialogController.setCleanDirectory(clearDirectoryCheckBox.isSelected());

        String path = outputDirField.getText().trim();
        Project currentProject = ArgoRegistry.getInstance().getProject();
        currentProject.setSourcepath(path);

        String dir = templateDirField.getText().trim();
        // findTemplateRoot returning null means no template root was found. In that case the last
        // stored directory is kept, and the user is told through the status bar, the output pane
        // and a beep.
        String newDir = TemplatesLocator.getInstance().findTemplateRoot(dir);

        if (newDir != null) {
            Configuration.setString(DialogController.KEY_TEMPLATE_DIR, newDir);
        } else {
            newDir = DialogController.getTemplateDir();
            PoseidonUIConnector.showStatus(Localizer.get("Generation", "TemplatesNotFound"));

            outputArea.append(Localizer.get("Generation", "TemplatesNotFound") + "\n");
            Toolkit.getDefaultToolkit().beep();
        }
        // In both cases the field then shows the directory that is actually in effect.
        templateDirField.setText(newDir);

        // Runs last so that the controller sees the compile and clean flags and the template
        // directory set above.
        dialogController.transferSettings();

        applyButton.setEnabled(true);
        closeButton.setEnabled(true);
    }

    // show modal settings dialog
    private void showSettingsDialog() {
        // The true argument makes this settings dialog modal, so show at the end blocks until OK
        // or Cancel closes it.
        final PoseidonDialog dialog = new PoseidonDialog(this, "Generation", "CodeGenerationSettings", true);
        final GenerationSettingsPanel tab = new GenerationSettingsPanel(dialogController
                .getSelectedButtonLanguage());

        // Loads the current values into the panel before it is shown; OK saves them through
        // handleSettingsTabSave, while Cancel throws away any edits.
        tab.handleSettingsTabRefresh();

        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        final JButton okButton = SwingFactory.makeButton("Settings", "button_ok");
        final JButton cancelButton = SwingFactory.makeButton("Settings", "button_cancel");

        Container southPanel = new JPanel();

        JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 6, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        southPanel.add(buttonPanel);

        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    tab.handleSettingsTabSave();
                    dialog.setVisible(false);
                    dialog.dispose();
                } else if (e.getSource() == cancelButton) {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            }
        };

        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // set mnemonics
        okButton.setMnemonic('K');
        cancelButton.setMnemonic('C');

        // esc ==> cancel
        cancelButton.registerKeyboardAction(l, KeyStroke
                .getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        dialog.getContentPane().add(tab, java.awt.BorderLayout.CENTER);
        dialog.getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

        dialog.setDefaultButton(okButton);
        okButton.addActionListener(l);
        cancelButton.addActionListener(l);

        Rectangle newBounds = ProjectBrowser.getInstance().getBounds();
        // Centers the dialog on the browser using the fixed frame size rather than its packed
        // size. A browser at 0,0 sized 1000 by 800 gives 200,200.
        dialog.setLocation(newBounds.x + (newBounds.width - FRAME_WIDTH) / 2,
                (newBounds.y + (newBounds.height - FRAME_HEIGHT) / 2));
        dialog.pack();
        dialog.show();
    }

    /**
     * Splits java.class.path at the platform path separator and keeps only entries that do not end
     * in .jar or .zip, ignoring case. On Unix, "lib/a.jar:classes:ext/B.ZIP" yields just
     * "classes", and an empty path yields an empty vector.
     */
    private static Vector getClassPathDirectories() {
        //	read JVM classpath
        final String jvmCp = System.getProperty("java.class.path");

        // split it into its elements
        final Vector jvmClassPath = new Vector();
        final StringTokenizer tokenizer = new StringTokenizer(jvmCp, File.pathSeparator);

        while (tokenizer.hasMoreElements()) {
            String entry = tokenizer.nextToken();
            if (!(entry.toLowerCase().endsWith(".jar") || entry.toLowerCase().endsWith(".zip"))) {
                jvmClassPath.addElement(entry);
            }
        }
        return jvmClassPath;
    }

} /* end class CodeGenerationDialog */
