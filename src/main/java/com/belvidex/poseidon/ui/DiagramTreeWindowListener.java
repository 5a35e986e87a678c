/*
 * Forwards window closing to the dialog's onClose, which hides and disposes it without clearing
 * the selection.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DiagramTreeWindowListener extends WindowAdapter {
   private final DiagramTreeDialog dialog;

   DiagramTreeWindowListener(DiagramTreeDialog dialog) {
      this.dialog = dialog;
   }

   public void windowClosing(WindowEvent e) {
      dialog.onClose();
   }
}
