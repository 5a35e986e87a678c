// Stand-in for the NetBeans editor library org.netbeans.editor.ext: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor.ext;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.EditorUI;

/**
 * The user interface of a text component with code completion.
 */
public class ExtEditorUI extends EditorUI {
    private Completion completion;

    public ExtEditorUI(JTextComponent component) {
        super(component);
    }

    /** The completion of this text component, or null if it has none. */
    public Completion getCompletion() {
        return completion;
    }

    public void setCompletion(Completion completion) {
        this.completion = completion;
    }
}
