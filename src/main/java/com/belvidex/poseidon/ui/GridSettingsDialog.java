/*
 * Lets the user adjust the current editor's grid: whether it is shown, dots or lines, its spacing,
 * and whether and how finely dragging snaps. Each control applies its change at once to the grid
 * layer or snap guide of whichever editor is current at that moment. Most settings are also stored
 * in the configuration, so there is no separate apply step and OK just disposes the dialog. The
 * constructor loads the stored values into the controls before building the layout, and show2
 * creates one instance lazily and reuses it.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.services.configuration.Configuration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.SwingUtil;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Guide;
import org.tigris.gef.base.GuideGrid;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerGrid;

public class GridSettingsDialog extends PoseidonDialog {
  /**
   * Shared by the OK button and the Escape key binding set up in the constructor.
   */
  private ArgoAction closeAction = new GridSettingsCloseAction(this, "Settings", "button_ok");

  /**
   * Both checkbox actions call back into this dialog, which reads the checkbox's current state to
   * apply it.
   */
  private ArgoAction gridVisibleAction = new GridVisibleAction(this, "Menu", "GridVisible");
  private ArgoAction gridSnapAction = new GridSnapAction(this, "Menu", "GridSnap");

  private JCheckBox gridVisibleBox = SwingFactory.makeCheckBox(gridVisibleAction);
  private JCheckBox gridSnapBox = SwingFactory.makeCheckBox(gridSnapAction);
  private JRadioButton gridDotsButton = SwingFactory.makeRadioButton("Menu", "GridDots");
  private JRadioButton gridLinesButton = SwingFactory.makeRadioButton("Menu", "GridLines");

  /**
   * Separate models keep the two combos' selections independent; each entry is a pixel value that
   * the apply methods parse.
   */
  private ComboBoxModel spacingModel = new DefaultComboBoxModel(new String[] { "5", "10", "15", "20", "30", "40", "50" });
  private ComboBoxModel snapSpacingModel = new DefaultComboBoxModel(new String[] { "5", "10", "15", "20", "30", "40", "50" });

  private JComboBox spacingCombo = new JComboBox(spacingModel);
  private JComboBox snapSpacingCombo = new JComboBox(snapSpacingModel);

  private JLabel spacingLabel;
  private JLabel snapSpacingLabel;

  private JButton okButton;

  /**
   * Single dialog reused by show2 and created on its first call.
   */
  private static GridSettingsDialog instance;

  public static void show2() {
    if (instance == null) {
      instance = new GridSettingsDialog();
    }
    instance.setVisible(true);
  }

  private GridSettingsDialog() {
    super(ProjectBrowser.getInstance(), "Menu", "GridSettingsTitle");

    // Editable so that a spacing not in the list can be typed or shown. The editor is only
    // customised when it is a JTextField.
    spacingCombo.setEditable(true);
    Component e = spacingCombo.getEditor().getEditorComponent();
    if (e instanceof JTextField) {
      JTextField field = (JTextField) e;
      field.setColumns(5);
      field.setDocument(new DigitsOnlyDocument(3));
    }
    // Runs on a list selection or on Enter in the editor, so the new spacing takes effect straight
    // away.
    spacingCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        applySpacing();
      }
    });

    snapSpacingCombo.setEditable(true);
    Component f = snapSpacingCombo.getEditor().getEditorComponent();
    if (f instanceof JTextField) {
      JTextField field = (JTextField) f;
      field.setColumns(5);
      field.setDocument(new DigitsOnlyDocument(3));
    }
    snapSpacingCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        applySnapSpacing();
      }
    });

    spacingLabel = SwingFactory.makeLabel("Menu", "GridPixel", spacingCombo);
    snapSpacingLabel = SwingFactory.makeLabel("Menu", "GridPixelSnap", snapSpacingCombo);

    okButton = SwingFactory.makeButton(closeAction);

    setResizable(false);

    // Set values
    boolean b = Configuration.getBoolean(ConfigurationKeys.KEY_GRID_VISIBLE, true);
    gridVisibleBox.setSelected(b);

    boolean bDots = Configuration.getBoolean(ConfigurationKeys.KEY_GRID_DOTS, false);
    gridDotsButton.setSelected(bDots);
    gridLinesButton.setSelected(!bDots);

    int value = Configuration.getInteger(ConfigurationKeys.KEY_GRID_SPACING, 20);
    // Setting the selection fires the action listener added above, so the stored spacing is also
    // pushed to the current editor's grid. Because the combo is editable, a value outside the list
    // is shown as it is.
    spacingCombo.setSelectedItem(Integer.toString(value));

    b = Configuration.getBoolean(ConfigurationKeys.KEY_GRID_SNAP, true);
    gridSnapBox.setSelected(b);

    // The default of 4 is not among the list entries, but the editable combo still shows it.
    value = Configuration.getInteger(ConfigurationKeys.KEY_GRID_SNAP_SPACING, 4);
    snapSpacingCombo.setSelectedItem(Integer.toString(value));

    buildLayout();

    setDefaultButton(okButton);
    // Escape triggers the close action through the OK button's binding while the dialog's window
    // has focus.
    okButton.registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    SwingUtil.centerOnScreen(this, 0.2f, 0.2f);
  }

  /**
   * Looks up the layer named "Grid" in the current editor and returns null when it is missing or
   * is not a LayerGrid. The grid apply methods then skip both their change and the configuration
   * write.
   */
  private LayerGrid getGridLayer() {
    LayerGrid layer = null;
    Layer l = Globals.curEditor().getLayerManager().findLayerNamed("Grid");
    if ((l != null) && (l instanceof LayerGrid)) {
      layer = (LayerGrid) l;
    }
    return layer;
  }

  /**
   * Returns the current editor's guide only when it is a GuideGrid, and null otherwise; in that
   * case snap changes are neither applied nor stored.
   */
  private GuideGrid getGuideGrid() {
    GuideGrid guide = null;
    Guide g = Globals.curEditor().getGuide();
    if (g instanceof GuideGrid) {
      guide = (GuideGrid) g;
    }
    return guide;
  }

  private void buildLayout() {
    // Group the radio buttons
    ButtonGroup group = new ButtonGroup();
    group.add(gridDotsButton);
    group.add(gridLinesButton);
    gridDotsButton.getModel().addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        applyGridDots();
      }
    });

    JPanel content = new JPanel(new GridBagLayout());
    content.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

    // VISIBLE
    Box gridBoxArea = Box.createVerticalBox();
    JPanel gridRow1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    gridRow1.add(spacingCombo);
    gridRow1.add(spacingLabel);

    JPanel gridRow2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    gridRow2.add(gridDotsButton);
    gridRow2.add(gridLinesButton);

    gridBoxArea.add(gridRow1);
    gridBoxArea.add(gridRow2);

    CheckBoxEnabler gridVisibleArea;
    gridVisibleArea = new CheckBoxEnabler(gridVisibleBox, gridBoxArea);

    // SNAP
    JPanel snapBoxArea = new JPanel(new BorderLayout());

    JPanel snapRow1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    snapRow1.add(snapSpacingCombo);
    snapRow1.add(snapSpacingLabel);

    snapBoxArea.add(snapRow1, BorderLayout.NORTH);

    CheckBoxEnabler gridSnapArea = new CheckBoxEnabler(gridSnapBox, snapBoxArea);

    // Each section fills the width and stacks in column 0; the OK button goes in row 2 at the
    // bottom right with a 5-pixel right inset.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 0, 0);
    content.add(gridVisibleArea, gbc);

    gbc.gridy = 1;
    content.add(gridSnapArea, gbc);

    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 5);
    content.add(okButton, gbc);

    setContentPane(content);
  }

  /*
   * Actions where state is dependent on other components.
   */

  final void applyGridVisible() {
    // Turning the grid on restores dots or lines from the radio buttons through applyGridDots,
    // which also stores the style. Turning it off clears both paint flags.
    LayerGrid layerGrid = getGridLayer();
    if (layerGrid != null) {
      boolean on = gridVisibleBox.isSelected();
      if (on) {
        applyGridDots();
      } else {
        layerGrid.setPaintDots(false);
        layerGrid.setPaintLines(false);
        layerGrid.refreshEditors();
      }
      Configuration.setBoolean(ConfigurationKeys.KEY_GRID_VISIBLE, on);
    }
  }

  private void applySpacing() {
    // A null or empty selection is ignored, and the value is stored only when a grid layer exists.
    // Example: typing 25 and pressing Enter sets the spacing to 25 and saves 25 under the grid
    // spacing key.
    Object sel = spacingCombo.getSelectedItem();
    if (sel != null && ((String) sel).length() > 0) {
      int val = Integer.parseInt((String) sel);
      LayerGrid layerGrid = getGridLayer();
      if (layerGrid != null) {
        layerGrid.setSpacing(val);
        layerGrid.refreshEditors();
        Configuration.setInteger(ConfigurationKeys.KEY_GRID_SPACING, val);
      }
    }
  }

  private void applyGridDots() {
    LayerGrid layerGrid = getGridLayer();
    if (layerGrid != null) {
      // Exactly one of dots and lines is painted, chosen by the dots button.
      boolean b = gridDotsButton.isSelected();
      layerGrid.setPaintDots(b);
      layerGrid.setPaintLines(!b);
      layerGrid.refreshEditors();
      Configuration.setBoolean(ConfigurationKeys.KEY_GRID_DOTS, b);
    }
  }

  final void applyGridSnap() {
    GuideGrid guideGrid = getGuideGrid();
    if (guideGrid != null) {
      // With snapping off the guide size becomes 1, so positions move by single pixels. With it
      // on, the spacing is read from the configuration, for example 10 if applySnapSpacing last
      // stored 10. The on or off state itself is not stored.
      boolean enabled = gridSnapBox.isSelected();
      int val = Configuration.getInteger(ConfigurationKeys.KEY_GRID_SNAP_SPACING, 4);
      guideGrid.gridSize(enabled ? val : 1);
    }
  }

  private void applySnapSpacing() {
    // Like applySpacing, but for the snap guide. The stored value is what applyGridSnap reads when
    // snapping is turned back on.
    Object sel = snapSpacingCombo.getSelectedItem();
    if (sel != null && ((String) sel).length() > 0) {
      int val = Integer.parseInt((String) sel);
      GuideGrid guideGrid = getGuideGrid();
      if (guideGrid != null) {
        guideGrid.gridSize(val);
        Configuration.setInteger(ConfigurationKeys.KEY_GRID_SNAP_SPACING, val);
      }
    }
  }
}
