// Stand-in for the NetBeans editor library org.netbeans.editor: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.ext.ExtEditorUI;

/**
 * Helpers of the editor.
 */
public final class Utilities {

    private Utilities() {
    }

    /** The user interface of the text component, made on first use and kept with it. */
    public static EditorUI getEditorUI(JTextComponent component) {
        Object ui = component.getClientProperty(EditorUI.class);
        if (!(ui instanceof EditorUI)) {
            ui = new ExtEditorUI(component);
            component.putClientProperty(EditorUI.class, ui);
        }
        return (EditorUI) ui;
    }
}
