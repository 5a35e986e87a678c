/*
 * Java code completion whose popup is a CompletionScrollPane, built from the completion's editor
 * UI on the first getPane call and reused on every later call.
 */
package com.belvidex.editor;

import org.netbeans.editor.ext.Completion;
import org.netbeans.editor.ext.CompletionPane;
import org.netbeans.editor.ext.ExtEditorUI;
import org.netbeans.editor.ext.ScrollCompletionPane;
import org.netbeans.editor.ext.java.JavaCompletion;

public class ScrollingJavaCompletion extends JavaCompletion {
    private ScrollCompletionPane pane = null;

    public ScrollingJavaCompletion(ExtEditorUI editorUI) {
        super(editorUI);
    }

    public CompletionPane getPane() {
        if (pane == null) {
            pane = new CompletionScrollPane(((Completion) this).extEditorUI);
        }
        return pane;
    }
}
