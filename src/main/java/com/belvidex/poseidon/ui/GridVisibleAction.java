/*
 * Checkbox action for grid visibility; it delegates to applyGridVisible, which reads the checkbox
 * and updates the grid layer.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

class GridVisibleAction extends ArgoAction {

   private final GridSettingsDialog dialog;

   GridVisibleAction(GridSettingsDialog dialog, String name, String altText) {
      super(name, altText);
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      dialog.applyGridVisible();
   }

}
