/*
 * Checkbox action for grid snapping; it delegates to the dialog's applyGridSnap, which reads the
 * checkbox's state.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

class GridSnapAction extends ArgoAction {

   private final GridSettingsDialog dialog;

   GridSnapAction(GridSettingsDialog dialog, String name, String altText) {
      super(name, altText);
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      dialog.applyGridSnap();
   }

}
