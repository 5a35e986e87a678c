/*
 * Action behind the grid dialog's OK button and Escape key; it only disposes the dialog, because
 * each setting was applied as it changed.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

class GridSettingsCloseAction extends ArgoAction {

   private final GridSettingsDialog dialog;

   GridSettingsCloseAction(GridSettingsDialog dialog, String name, String altText) {
      super(name, altText);
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      dialog.dispose();
   }

}
