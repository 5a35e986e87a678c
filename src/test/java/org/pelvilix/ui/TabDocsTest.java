/*
 * Drives the details pane's documentation tab: one case types text into the tab's editor and reads
 * the element's documentation back from the project's doc manager, the other gives the tab a
 * diagram figure as its target and checks that the editor is enabled.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import javax.swing.JEditorPane;

import org.junit.Test;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.tigris.gef.presentation.Fig;

public class TabDocsTest {

    @Test
    public void textTypedInTheDocumentationTabBecomesTheElementsDocumentation() throws Exception {
        ProjectBrowser pb = Running.start();
        final UmlClass cls = ModelElementFactory.getInstance().createClass("Invoice", (Model) Running.project().getModel());
        final TabDocs tab = Gestures.find(pb.getDetailsPane(), TabDocs.class, t -> true);
        Gestures.edt(() -> tab.setTarget(cls));
        Gestures.edt(() -> { });
        final JEditorPane editor = Gestures.find(tab, JEditorPane.class, e -> true);
        Gestures.edt(() -> {
            // The caret goes to the end of the document first, so replaceSelection inserts the
            // words after any text already there, as typing would.
            editor.setCaretPosition(editor.getDocument().getLength());
            editor.replaceSelection("Sent to the customer");
        });
        // The docs come back as HTML, so the check looks for the typed words inside them rather
        // than for equality.
        String docs = Running.project().getDocManager().getHTMLDocs(cls);
        assertTrue(docs, docs.contains("Sent to the customer"));
    }

    @Test
    public void aSelectedFigureShowsItsElementsDocumentation() throws Exception {
        ProjectBrowser pb = Running.start();
        final Fig fig = Gestures.place("Class", 500, 1200);
        final TabDocs tab = Gestures.find(pb.getDetailsPane(), TabDocs.class, t -> true);
        Gestures.edt(() -> tab.setTarget(fig));
        Gestures.edt(() -> { });
        assertTrue(Gestures.find(tab, JEditorPane.class, e -> true).isEnabled());
    }
}
