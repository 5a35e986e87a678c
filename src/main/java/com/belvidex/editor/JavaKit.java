package com.belvidex.editor;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

import org.netbeans.editor.GuardedDocument;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtEditorUI;

/**
 * The editor kit of the Java source tab: its documents are guarded documents, and the editor
 * completes Java code (Ctrl+Space) in a scrolling completion pane.
 */
public class JavaKit extends StyledEditorKit {

    public String getContentType() {
        return "text/x-poseidon-java";
    }

    public Document createDefaultDocument() {
        return new GuardedDocument(JavaKit.class);
    }

    public void install(JEditorPane pane) {
        super.install(pane);
        ExtEditorUI editorUI = (ExtEditorUI) Utilities.getEditorUI(pane);
        if (editorUI.getCompletion() == null) {
            editorUI.setCompletion(new ScrollingJavaCompletion(editorUI));
        }
    }
}
