/*
 * Checks a background critic through the to-do list. A class fig is placed, then its name is
 * cleared and later set by in-place typing. After each edit the test polls the designer's to-do
 * list for an item the critic posted about the class.
 */
package org.pelvilix.uml.cognitive.critics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.pelvilix.uml.diagram.ui.Drawing.*;

import com.belvidex.poseidon.Running;

import java.util.Enumeration;

import org.junit.Test;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.Gestures;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.tigris.gef.presentation.Fig;

public class CrMissingClassNameTest {

    /** The item the background critiquing has posted about the element, or null. */
    public static ToDoItem itemAbout(Object offender, Class critic) {
        for (Enumeration e = Designer.getInstance().getToDoList().elements(); e.hasMoreElements();) {
            ToDoItem i = (ToDoItem) e.nextElement();
            // An item counts only when its poster is an instance of the critic class and its
            // offenders hold the element; the first such item is returned.
            if (critic.isInstance(i.getPoster()) && i.getOffenders().contains(offender)) return i;
        }
        return null;
    }

    /** Waits up to 15 s (several critiquing passes) for the item to be there, or to be gone. */
    public static ToDoItem awaitItem(Object offender, Class critic, boolean there) throws Exception {
        for (int i = 0; i < 150; i++) {
            ToDoItem item = itemAbout(offender, critic);
            if ((item != null) == there) return item;
            Thread.sleep(100);
        }
        // After 150 tries of 100 ms the list is read once more and whatever is found is returned,
        // so the caller's assertion decides.
        return itemAbout(offender, critic);
    }

    @Test
    public void aClassWithoutANameGetsTheItemAndNamingItResolvesIt() throws Exception {
        Running.start();
        tool(ActionClassDiagram.get());
        Fig fig = Gestures.place("Class", 200, 200);
        UmlClass c = (UmlClass) fig.getOwner();
        // The name is hit at the fig's horizontal middle, 8 pixels below its top; a fig at x 200
        // that is 100 wide gives x 250.
        int nameX = fig.getX() + fig.getWidth() / 2, nameY = fig.getY() + 8;

        doubleClick(nameX, nameY);
        typeInPlace("");
        assertNotNull(awaitItem(c, CrMissingClassName.class, true));

        doubleClick(nameX, nameY);
        typeInPlace("Invoice");
        assertNull(awaitItem(c, CrMissingClassName.class, false));
    }
}
