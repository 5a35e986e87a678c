/*
 * Shows the project in the diagram-centric tree perspective inside a dialog so the user can pick
 * diagrams and diagram elements, with whatever the current target holds already selected. The
 * constructor calls buildLayout first, because that creates the tree and buttons the rest of the
 * setup configures. The action button only hides and disposes the dialog and keeps the tree
 * selection, while Cancel clears it. A caller then reads getSelectedObjects, which maps each
 * chosen diagram to the figures to use. valueChanged keeps the action button enabled only while
 * something is selected.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.pelvilix.kernel.Project;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.ui.treeview.TreePerspective;
import org.pelvilix.ui.treeview.TreePerspectiveManager;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.ui.treeview.TreeViewModel;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;

/**  This dialog is used when a diagram or diagram elements have to be selected
 *   from the model browser. It has an "Action..." and a "Cancel" button.
 */
public class DiagramTreeDialog extends PoseidonDialog implements TreeSelectionListener {

  private JButton actionButton;
  private TreePerspective perspective;

  private JTree tree;

  private JButton cancelButton;

  // An action button with Text.
  public DiagramTreeDialog(Frame parent, boolean modal,
                           Project project, String actionText) {
    super(parent, modal);
    // Must run before the tree calls below, since it creates tree, actionButton and cancelButton;
    // without it those fields would still be null here.
    buildLayout();
    tree.setExpandsSelectedPaths(true);
    tree.setEditable(false);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // Discontiguous selection lets the user pick several unrelated diagrams and elements at once,
    // which getSelectedObjects then groups per diagram.
    TreeSelectionModel m = new DefaultTreeSelectionModel();
    m.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    tree.setSelectionModel(m);
    tree.addTreeSelectionListener(this);
    perspective = TreePerspectiveManager.getInstance().getPerspective(
        "diagramCentric");
    TreeViewModel model = perspective.getTreeModel(project);
    tree.setCellRenderer(perspective.getTreeCellRenderer());
    tree.setModel(model);
    // Both the target's diagrams and its elements are collected so the tree opens with the current
    // target selected. When no paths match, the button is disabled here, because valueChanged only
    // fires on later selection changes.
    Target target = TargetManager.get().getTarget();
    Collection keys = new ArrayList();
    keys.addAll(target.getDiagrams());
    keys.addAll(target.getElements());
    TreePath[] paths = perspective.getSelectionPathsTo(keys, tree.getModel());
    if (paths.length >= 1)
      tree.setSelectionPaths(paths);
    else
      actionButton.setEnabled(false);
    actionButton.setText(actionText);
  }

  private void buildLayout() {
    JPanel buttonPanel;
    JPanel wrapper;
    JPanel wrapper2 = new JPanel(new BorderLayout());

    // Buttons
    buttonPanel = new JPanel(new GridLayout(1, 0, 6, 0));
    wrapper = new JPanel(new BorderLayout());
    wrapper.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
    wrapper.add(buttonPanel, BorderLayout.EAST);

    actionButton = new JButton();
    cancelButton = new JButton();

    tree = new JTree();

    addWindowListener(new DiagramTreeWindowListener(this));

    actionButton.setText("Action...");
    actionButton.setName("actionButton");

    actionButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAction();
      }
    });
    buttonPanel.add(actionButton);

    cancelButton.setText(Localizer.get("CoreMenu", "Cancel"));
    cancelButton.setName("cancelButton");
    ActionListener cancel = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel();
      }
    };
    cancelButton.addActionListener(cancel);
    buttonPanel.add(cancelButton);

    wrapper2.add(new JScrollPane(tree), BorderLayout.CENTER);
    wrapper2.add(wrapper, BorderLayout.SOUTH);

    wrapper2.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    setContentPane(wrapper2);
    setDefaultButton(actionButton);
    cancelButton.registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                        JComponent.WHEN_IN_FOCUSED_WINDOW);
    pack();
  }

  private void onAction() {
    // The selection is left intact so the caller can still read getSelectedObjects after the
    // dialog closes.
    setVisible(false);
    dispose();
  }

  private void onCancel() {
    setVisible(false);
    // Clearing the selection makes a following getSelectedObjects return an empty map, which lets
    // the caller tell Cancel apart from the action.
    tree.clearSelection();
    dispose();
  }

  /**
   * Called by the window listener when the window is closed; unlike onCancel it keeps the
   * selection.
   */
  final void onClose() {
    setVisible(false);
    dispose();
  }

  public void valueChanged(TreeSelectionEvent e) {
    actionButton.setEnabled(!tree.isSelectionEmpty());
  }

  /**
   * A selected diagram node is put with a null value. A selected other node whose parent node
   * views a Diagram adds to that diagram's list either the diagram's presentation of its object
   * or, if there is none and the object is itself a Fig, the object. Example: selecting diagram D
   * and a class C under diagram E maps D to all of D's layer contents and E to a list holding C's
   * presentation.
   */
  public Map getSelectedObjects() {
    Map diagramObjects = new HashMap();

    TreePath[] paths = tree.getSelectionPaths();

    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        TreeView comp = (TreeView) paths[i].getLastPathComponent();
        Object target = comp.getViewedObject();
        // A diagram that is already a key falls through to the parent check, so a list built
        // earlier from one of its elements is not reset to null.
        if ((target instanceof Diagram) && !diagramObjects.containsKey(target)) {
          diagramObjects.put(target, null);
        } else {
          TreeView childComp = (TreeView) comp.getParent();
          if (childComp != null) {
            Object parentObject = childComp.getViewedObject();

            if (parentObject instanceof Diagram) {
              List handles;
              Diagram diagram = (Diagram) parentObject;

              // get returns null both for an absent key and for a diagram stored with null, so a
              // diagram selected earlier in the loop is replaced here by an explicit list of only
              // its chosen elements.
              if (diagramObjects.get(parentObject) == null) {
                handles = new ArrayList();
                diagramObjects.put(parentObject, handles);
              } else {
                handles = (List) diagramObjects.get(parentObject);
              }
              if (diagram.presentationFor(target) != null) {
                handles.add(diagram.presentationFor(target));
              } else if (target instanceof Fig) {
                handles.add(target);
              }
            }
          }
        }
      }
    }

    // For all diagrams, null means "add everything"
    Iterator it = diagramObjects.keySet().iterator();
    // Only entries still null, meaning diagrams chosen without any of their elements, are filled.
    // Putting an existing key does not change the key set's structure, so the iterator stays
    // valid.
    while (it.hasNext()) {
      Object key = it.next();
      if (diagramObjects.get(key) == null) {
        List figList = new ArrayList();
        Diagram d = (Diagram) key;
        figList.addAll(d.getLayer().getContents());
        diagramObjects.put(key, figList);
      }
    }

    return diagramObjects;
  }

  /**
   * Replaces the current selection with the paths the perspective finds for obj. When this changes
   * the selection, valueChanged runs and updates the action button.
   */
  public void selectObject(Object obj) {
    TreePath[] path = perspective.getSelectionPathsTo(obj, tree.getModel());
    tree.setSelectionPaths(path);
  }
}
