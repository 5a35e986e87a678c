package org.pelvilix.uml.diagram.sequence.modules;

import org.pelvilix.uml.diagram.sequence.ui.ActionSequenceDiagram;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** System action that appears in the main menu bar for creating a
 * sequence diagram within a package
 */
public class SeqCreateAction extends CallableSystemAction {

  ActionSequenceDiagram diagramAction;

  /** Return the human-readable name to appear on the menu item.*/
  public String getName() {
    return "Sequence Diagram";
  }

  protected String iconResource() {
    return "/org/pelvilix/Images/diag_sequence.png";
  }

  /** Return the context-sensitive help.*/
  public HelpCtx getHelpCtx() {
    return new HelpCtx(SeqCreateAction.class);
  }

  /** Do not perform any action; require selection of target.*/
  public void performAction() {
  }

  /** Perform the action when the menu item is selected.*/
  public void actionPerformed(java.awt.event.ActionEvent event) {
    // The delegate is created on the first menu selection and reused for every later one.
    if(diagramAction==null){
      diagramAction = new ActionSequenceDiagram();
    }
    // The event is passed on unchanged, so the delegate picks the namespace from the current
    // target.
    diagramAction.actionPerformed(event);

  }

}
