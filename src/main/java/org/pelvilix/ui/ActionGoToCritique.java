package org.pelvilix.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.ui.ToDoPane;

/** Action that shows the given to-do item in the to-do pane.
 *  Its name is the headline of the item.
 */
public class ActionGoToCritique
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    ToDoItem todoItem = null;

    //==============================================
    //=========       	 CONSTRUCTORS          ==========
    //==============================================

    /** Construct an action for the given to-do item.
     */
    public ActionGoToCritique(ToDoItem x) {
        // The item must not be null, because its headline becomes the action name.
        super(x.getHeadline());
        todoItem = x;

    }

    //==============================================
    //=========         METHODS              ==========
    //==============================================

  public void actionPerformed(ActionEvent ae) {
    // Always selects the item given at construction; the action cannot be pointed at another item.
    ToDoPane.getInstance().selectItem(todoItem);
  }

    /** This action is always enabled.
     *  */
    public boolean shouldBeEnabled() {
        // Ignores the base class check entirely.
        return true;
    }

} /* end class ActionGoToCritique */
