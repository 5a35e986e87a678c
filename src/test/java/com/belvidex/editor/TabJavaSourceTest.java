/*
 * Drives the Java source tab of the details pane in the running program. Each test creates a class
 * with an operation in the project that Running starts once for all tests, then selects the class
 * through show. It reads the generated text from the tab's editor document and types into it
 * through insert or through key events. The tests check that generated lines are guarded while the
 * method body stays free, that a typed body reaches the model and survives switching elements, and
 * that a typed dot opens code completion next to the caret.
 */
package com.belvidex.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvidex.editor.modules.EditorInstall;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.generator.ui.DialogController;
import com.belvidex.poseidon.ui.ReloadTemplatesAction;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.configuration.Configuration;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.editor.GuardedDocument;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.Completion;
import org.netbeans.editor.ext.ExtEditorUI;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;

public class TabJavaSourceTest {

    /**
     * Starts the program, points the template folder at the sources and reloads the templates, so
     * the signatures asserted below come from src/main/templates.
     */
    @BeforeClass
    public static void templates() throws Exception {
        Running.start();
        // the installed program reads its templates from lib/templates; here from the sources
        Configuration.setString(DialogController.KEY_TEMPLATE_DIR, new File("src/main/templates").getAbsolutePath());
        Gestures.edt(() -> ReloadTemplatesAction.getInstance().actionPerformed(null));
    }

    /**
     * Selects the first tab of the details pane again; the tests below leave the Java source tab
     * selected.
     */
    @AfterClass
    public static void propertiesTabAgain() throws Exception {
        Gestures.edt(() -> ProjectBrowser.getInstance().getDetailsPane().getTabs().setSelectedIndex(0));
    }

    @Test
    public void theTabShowsTheClassAndKeepsAnEditedMethodBody() throws Exception {
        Model model = (Model) Running.project().getModel();
        ModelElementFactory factory = ModelElementFactory.getInstance();
        UmlClass wallet = factory.createClass("Wallet", model);
        Operation deposit = factory.createOperation(wallet);
        // The parsed text gives the operation its name, one int parameter and an int return type,
        // which the generator writes as "public int deposit(int amount)".
        NameParser.getInstance().parseOperation(deposit, "+deposit(amount : int) : int");
        UmlClass bank = factory.createClass("Bank", model);

        TabJavaSource tab = show(wallet);
        Document doc = tab.getEditorPane().getDocument();
        String source = doc.getText(0, doc.getLength());
        assertTrue(source, source.contains("public class Wallet {"));
        assertTrue(source, source.contains("public int deposit(int amount) {"));

        // the generated signature is guarded; the line after its lock end is the free method body
        int signature = source.indexOf("deposit(int amount)");
        // The start of the signature lies in a guarded part, so the document refuses the insert
        // and insert gives false.
        assertFalse(insert(doc, signature, "x"));
        // The body starts one past the first newline after the lock-end marker that follows the
        // signature. If that marker ends at offset 300 and the line break is at 301, the body
        // begins at 302.
        int body = source.indexOf('\n', source.indexOf("/** lock-end */", signature)) + 1;
        assertTrue(insert(doc, body, "        amount = amount * 2;\n"));
        // Text typed into the free body shows up as the operation's Java method body in the model,
        // with no explicit save step in between.
        String stored = ModelElementAccessory.getInstance().getMethodBody(deposit, "java");
        assertTrue(stored, stored.contains("amount = amount * 2;"));

        // Showing another class and then Wallet again reuses the same tab object, so `tab` still
        // points to the pane that shows Wallet.
        assertTrue(show(bank).getEditorPane().getText().contains("class Bank"));
        show(wallet);
        String again = tab.getEditorPane().getText();
        // After the switch back, the source is generated again and still holds the stored body
        // together with the unchanged signature.
        assertTrue(again, again.contains("amount = amount * 2;\n"));
        assertTrue(again, again.contains("public int deposit(int amount) {"));
    }

    @Test
    public void aBodyTypedIntoAVoidOperationIsStoredAlsoAfterItWasDeleted() throws Exception {
        UmlClass door = ModelElementFactory.getInstance().createClass("Door", (Model) Running.project().getModel());
        Operation open = ModelElementFactory.getInstance().createOperation(door);
        NameParser.getInstance().parseOperation(open, "+open()");
        Document doc = show(door).getEditorPane().getDocument();
        String source = doc.getText(0, doc.getLength());
        assertTrue(source, source.contains("public void open() {"));
        int body = source.indexOf('\n', source.indexOf("/** lock-end */", source.indexOf("open()"))) + 1;
        // A void operation also gets a free, unguarded line right after the lock-end marker.
        assertFalse("a free line to type the body in", ((GuardedDocument) doc).isPosGuarded(body));
        assertTrue(insert(doc, body, "        locked = false;"));
        assertTrue(ModelElementAccessory.getInstance().getMethodBody(open, "java").contains("locked = false;"));

        // the whole body deleted, the free place between the guarded lines stays
        int gap = doc.getText(0, doc.getLength()).indexOf("/** lock-begin */", body) - body;
        Gestures.edt(() -> {
            try {
                doc.remove(body, gap);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
        // Even with an empty body, the same offset still accepts input and the new text replaces
        // the stored body.
        assertTrue(insert(doc, body, "        locked = true;\n"));
        assertTrue(ModelElementAccessory.getInstance().getMethodBody(open, "java").contains("locked = true;"));
    }

    @Test
    public void typingADotInAMethodBodyListsWhatMayFollow() throws Exception {
        UmlClass counter = ModelElementFactory.getInstance().createClass("Counter", (Model) Running.project().getModel());
        NameParser.getInstance().parseOperation(ModelElementFactory.getInstance().createOperation(counter), "+count() : int");
        JEditorPane pane = show(counter).getEditorPane();
        String source = pane.getText();
        int body = source.indexOf('\n', source.indexOf("/** lock-end */", source.indexOf("count()"))) + 1;
        Gestures.edt(() -> {
            pane.setCaretPosition(body);
            // Each character of "Math." is sent as a KEY_TYPED event straight to the pane at the
            // caret, as typing does; only the dot should open completion.
            for (char c : "Math.".toCharArray()) {
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        // An empty job run through Gestures.edt, placed between the typed keys and the checks on
        // the completion.
        Gestures.edt(() -> { });
        Completion completion = ((ExtEditorUI) Utilities.getEditorUI(pane)).getCompletion();
        assertTrue(completion instanceof ScrollingJavaCompletion);
        assertTrue(completion.isPaneVisible());
        assertTrue(completion.getItems().toString(), completion.getItems().contains("abs"));
        // the list opens at the caret: below it, or above it where there is no room below
        Component list = (Component) completion.getPane();
        Rectangle at = list.getBounds();
        Rectangle caret = SwingUtilities.convertRectangle(pane, pane.modelToView(pane.getCaretPosition()), list.getParent());
        // The list passes if its top is 5 px below the caret's bottom, or its bottom is 5 px above
        // the caret's top, each within 3 px. With the caret at y 300 and height 15, below means a
        // top from 317 to 323; a 200 px list above needs a top from 92 to 98.
        assertTrue(at + " " + caret, Math.abs(at.y - caret.y - caret.height - 5) <= 3 || Math.abs(at.y + at.height + 5 - caret.y) <= 3);
    }

    /** Selects the element and the Java source tab, as a click in the navigator and on the tab do. */
    private static TabJavaSource show(Object element) throws Exception {
        TabJavaSource tab = EditorInstall.getEditorTab();
        Gestures.edt(() -> {
            ProjectBrowser.getInstance().getDetailsPane().getTabs().setSelectedComponent(tab);
            TargetManager.get().setSelectedItem(element);
        });
        return tab;
    }

    /** Types the text at the offset as the editor does; false when the document refuses it. */
    private static boolean insert(Document doc, int offset, String text) throws Exception {
        // A one-element array, because the lambda cannot assign a local; its value is read after
        // Gestures.edt returns.
        boolean[] done = new boolean[1];
        Gestures.edt(() -> {
            try {
                doc.insertString(offset, text, null);
                done[0] = true;
            } catch (BadLocationException refused) {
                done[0] = false;
            }
        });
        return done[0];
    }
}
