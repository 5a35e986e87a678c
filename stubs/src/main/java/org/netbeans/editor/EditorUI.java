// Stand-in for the NetBeans editor library org.netbeans.editor: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * The user interface around one text component: the scroll pane it is shown in.
 */
public class EditorUI {
    private final JTextComponent component;
    private JComponent extComponent;

    public EditorUI(JTextComponent component) {
        this.component = component;
    }

    public JTextComponent getComponent() {
        return component;
    }

    /** The component to put on screen: the text component in a scroll pane. */
    public JComponent getExtComponent() {
        if (extComponent == null) {
            extComponent = new JScrollPane(component);
        }
        return extComponent;
    }

    /** The part of the text component that is visible, in the text component's coordinates. */
    public Rectangle getExtentBounds() {
        Container parent = component.getParent();
        if (parent instanceof JViewport) {
            return ((JViewport) parent).getViewRect();
        }
        return component.getVisibleRect();
    }
}
