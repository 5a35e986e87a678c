/*
 * Menu action that opens the grid settings dialog through show2. Its synchronized getInstance
 * lazily creates one shared action, so concurrent first calls get the same object.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

public class GridSettingsAction extends ArgoAction {
  private static GridSettingsAction instance;

  public static synchronized GridSettingsAction getInstance() {
    if (instance == null) {
      instance = new GridSettingsAction();
    }
    return instance;
  }

  public GridSettingsAction() {
    super("Menu", "AdjustGridAction");
  }

  public void actionPerformed(ActionEvent e) {
    GridSettingsDialog.show2();
  }

}
