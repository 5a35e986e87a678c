/*
 * Shows generated source for the selected model element in a NetBeans editor and writes edits back
 * into the model as operation bodies. updateTarget runs the generator chosen by language and
 * displayIndex and replaces the text while listening is off. processLocks then guards every region
 * bounded by the lock markers and stores its bounds as Position pairs in lockPositions. The insert
 * and remove handlers map an edit to the editable gap between two guarded ranges and save that gap
 * as the body of the target operation, or of the matching non-abstract operation of a target
 * classifier.
 */
package com.belvidex.editor;

import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.GenerationException;
import com.belvidex.poseidon.generator.Generator;
import com.belvidex.poseidon.generator.GeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.generator.LockTagConstants;
import com.belvidex.poseidon.swingx.XTab;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;
import org.pelvilix.ui.TargetManager;
import org.netbeans.editor.GuardedDocument;
import org.netbeans.editor.Utilities;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Operation;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class TabJavaSource
    extends TabSpawnable
    implements
        TabModelTarget,
        DocumentListener,
        LockTagConstants, ComponentListener {
    /**
     * Element currently shown, possibly a diagram figure whose owner is then checked and
     * generated; null empties the document.
     */
    private Object target = null;
    private boolean listening = true; // used for disabling listener responses when we take over the update
    private JEditorPane editorPane = null;
    private Document document = null;
    private String text = null; // a copy of the document text

    /**
     * Position pairs of the guarded ranges in document order: even entries hold a range's first
     * offset, odd entries the offset just past its closing newline. Entries 1 and 2 therefore
     * bound the first editable gap, 3 and 4 the second, and the Positions move with later edits.
     */
    private ArrayList lockPositions = new ArrayList();

    ///////////////////////////////////////
    // readily usable configuration      //
    ///////////////////////////////////////

    /**
     * Key of the generator controller that
     * produces the displayed code.
     *
     */
    private String language = "java";

    /**
     * Collection of Class objects that
     * are allowed targets.
     *
     */
    private ArrayList allowedClasses = new ArrayList(4);

    /**
     * Denotes the index of the display within the
     * generator that should be used for preview.
     *
     */
    private int displayIndex = 0;

    public TabJavaSource() {
        this("Java Source");
    }

    public TabJavaSource(String title) {
        super(title);
        setLayout(new BorderLayout());
        Editor.install(); // Changes some NetBeans features
        editorPane = new JEditorPane();
        // Installs the Java kit and a GuardedDocument with this tab as listener before the editor
        // UI is taken from the pane; setContentType(String) relies on the document left here.
        resetContentType();
        add(Utilities.getEditorUI(editorPane).getExtComponent(), BorderLayout.CENTER);
        // Listening to its own visibility lets componentShown generate code that was skipped while
        // the tab was hidden.
        this.addComponentListener(this);
        resetLanguage();
    }

    /**
     * Removes all allowed target classes.
     */
    public void clearAllowedClasses() {
        this.allowedClasses.clear();
    }

    /**
     * Adds a JMI interface class whose instances are allowed targets.
     */
    public void addAllowedClass(Class c) {
        // A null or non-interface class is only reported; it is still appended.
        if (c == null || !c.isInterface()) {
            LogManager.log.error("You can only add JMI interface classes!");
        }
        this.allowedClasses.add(c);
    }

    /**
     * Provides the bridge between the elements to be
     * displayed and the actual generated code, i.e. which
     * generator must be employed to produce the readable
     * representation.
     *
     * @param l          The generator controller key assigned
     *                   to the element.
     * @param newTabName Set the name to be displayed in the tab.
     */
    public void setGeneratedLanguage(String l, String newTabName) {
        // An unknown key leaves both the language and the tab title unchanged.
        if (GeneratorFactory.getInstance().getGeneratorController(l) == null) {
            LogManager.log.error("Editor warning: No language for the key "
                + l
                + "registered! Displayed language remains "
                + this.language
                + ".");
        } else {
            this.language = l;
            setTitle(newTabName);
        }
    }

    /**
     * Allows setting of an index into the
     * generator output, denoting which of
     * the displays should be used for preview.
     *
     * @param di a generator display index
     */
    public void setDisplayIndex(int di) {
        // Negative indices are ignored and the previous index stays.
        if (di >= 0) {
            displayIndex = di;
        }
    }

    public int getDisplayIndex() {
        return displayIndex;
    }


    /**
     * Restores the Java generator and the default targets Classifier and Feature, and drops any
     * classes added before.
     */
    public void resetLanguage() {
        // Also runs at the end of the constructor, so a new tab accepts classifiers and features
        // and uses the java generator.
        language = "java";
        setTitle("Java Source");
        clearAllowedClasses();
        allowedClasses.add(Classifier.class);
        allowedClasses.add(Feature.class);
    }

    public JEditorPane getEditorPane() {
        return editorPane;
    }

    /**
     * Set an arbitrary content type for the internal JEditorPane's document.
     *     This allows you to customize its behaviour, having special keys etc.
     *     By default, simple Java documents are initialized.
     *
     * @param ct a content type as used in Editor.install()
     */
    public void setContentType(String ct) {
        // The content type change gives the pane a new document, so the listener moves from the
        // old one to the one read back afterwards; document must already be non-null, which the
        // constructor ensures.
        document.removeDocumentListener(this);
        editorPane.setContentType(ct); // deinstalls the old kit and installs the one for the new content type
        editorPane.updateUI();
        document = editorPane.getDocument();
        document.addDocumentListener(this);
    }

    public void setContentType(String contentType, String mimeType, Class kitClass) {
        Editor.reinstall(contentType);
        configureDocument(mimeType, kitClass);
    }

    public void setContentType(String contentType, String mimeType, Class kitClass, String dbMimeType) {
        Editor.reinstall(contentType, dbMimeType);
        configureDocument(mimeType, kitClass);
    }

    public void resetContentType() {
        setContentType("Java", "text/x-poseidon-java", JavaKit.class);
    }

    private void configureDocument(String mimeType, Class kitClass) {
        // Null on the first call, which the constructor makes.
        if (document != null) {
            document.removeDocumentListener(this);
        }

        // set EditorKit and create a document
        editorPane.setContentType(mimeType);

        // processLocks and unguardAll need a GuardedDocument; updateTarget checks the type before
        // calling either.
        editorPane.setDocument(new GuardedDocument(kitClass));


        // Placeholder until a target is shown; the listener is attached only after this insert, so
        // it sees nothing.
        editorPane.setText(
            "    (text is not initialized yet)");

        document = editorPane.getDocument();
        document.addDocumentListener(this);
    }

    private void guardRange(int start, int length, GuardedDocument doc) {
        // Zero or negative lengths guard nothing.
        if (length < 1) {
            return;
        }

        doc.setCharacterAttributes(start, length, GuardedDocument.guardedSet, false);
    }

    /**
     * Returns the offset just after the nearest newline before start, or 0; e.g. for lines ab and
     * cd with the newline at 2, start 4 gives 3. A start of -1 comes back unchanged, which
     * addLockRange treats as no range.
     */
    private int findLineStart(int start) {
        // The cached copy is reloaded only after a document event has cleared it.
        if (text == null) {
            try {
                text = document.getText(0, document.getLength());
            } catch (BadLocationException e) {
                log(e + "");
            }
        }

        int i;
        for (i = start; i > 0 && text.charAt(i - 1) != '\n'; i--) {
            ;
        }

        return i;
    }

    /**
     * Returns the offset of the first newline at or after start, or the text length when none
     * follows.
     */
    private int findLineEnd(int start) {
        if (text == null) {
            try {
                text = document.getText(0, document.getLength());
            } catch (BadLocationException e) {
                log(e + "");
            }
        }

        int i;
        for (i = start; i < text.length() && text.charAt(i) != '\n'; i++) {
            ;
        }

        return i;
    }

    /**
     * Widens the marker span to whole lines and guards it including the closing newline; e.g. line
     * start 3 and newline at 7 guard 5 characters and store Positions 3 and 8.
     */
    private void addLockRange(int start, int end, GuardedDocument doc)
        throws BadLocationException {
        int ls = findLineStart(start), le = findLineEnd(end);
        // Start is -1 when processLocks meets a lock-end with no lock-begin left before it.
        if (ls == -1 || le == -1) {
            return;
        }

        guardRange(ls, le + 1 - ls, doc);
        // Positions are appended in pairs, so an entry's parity tells a range start from a range
        // end.
        lockPositions.add(document.createPosition(ls));
        lockPositions.add(document.createPosition(le + 1));

        log("added positions " + ls + " and " + (le + 1));
    }

    private void unguardAll(GuardedDocument doc) {
        if (document == null) {
            return;
        }

        // Removing every guard and recorded range lets updateTarget replace the whole text.
        doc.setCharacterAttributes(0, document.getLength(), GuardedDocument.unguardedSet, false);
        lockPositions.clear();
    }

    private static void log(String message) {
        LogManager.log.debug("[TabJavaSource] " + message);
    }

    // Guards the ranges delimited by the lock markers and records their positions
    private void processLocks(GuardedDocument doc)
        throws BadLocationException {

        log("processing locks");
        if (text == null) {
            try {
                text = document.getText(0, document.getLength());
            } catch (BadLocationException e) {
                log(e + "");
            }
        }

        // An empty document has nothing to guard.
        if (text.length() == 0) {
            return;
        }


        lockPositions.clear();

        int ob = text.indexOf("/** lock-begin */");
        int oe = text.indexOf("/** lock-end */");
        // Without any marker the whole text up to its second-last character, widened to full
        // lines, is guarded.
        if (ob == -1 && oe == -1) {
            ob = 0;
            oe = text.length() - 2;
        }
        // Each pass guards from a lock-begin, or offset 0 when the text opens locked, through the
        // next lock-end, then from a lock-begin through the following lock-end or the text end.
        // E.g. end 50, begin 200, end 300, begin 500: pass one guards 0 to 50 and 200 to 300, pass
        // two guards 500 to the end, leaving gaps after 50 and after 300.
        while (ob > -1 || oe > -1) {
            int start = 0;
            if (oe != -1) { // add protected range up to the lock end
                // A lock-begin before the lock-end, including -1 when none remains, opens the
                // range there; otherwise the range starts at offset 0.
                if (ob < oe) {
                    start = ob;
                    ob = text.indexOf("/** lock-begin */", ob + 1);
                }
                addLockRange(start, oe, doc);

                oe = text.indexOf("/** lock-end */", oe + 1);
            }
            if (ob != -1) { // add protected range starting at the lock begin
                int end = text.length() - 1;
                if (oe > ob) {
                    end = oe;
                    oe = text.indexOf("/** lock-end */", oe + 1);
                }
                addLockRange(ob, end, doc);

                ob = text.indexOf("/** lock-begin */", ob + 1);
            }
        }
    }

    /**
     * Regenerates only for a target different from the current one; refresh regenerates in any
     * case.
     */
    public void setTarget(Object target) {
        updateTarget(target, true);
    }

    /**
     * True when any allowed class accepts o; null matches none.
     */
    private boolean isAllowed(Object o) {
        for (Iterator i = allowedClasses.iterator(); i.hasNext();) {
            Class c = (Class) i.next();
            if (c.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    private void updateTarget(Object newTarget, boolean forceUpdate) {
        // With forceUpdate true an unchanged target is skipped; refresh and componentShown pass
        // false and always regenerate.
        if (this.target == newTarget && forceUpdate) {
            return;
        }


        this.target = newTarget;
        boolean enable = false;

        if (isAllowed(newTarget)) {
            enable = true;
        }

        // A figure counts when its owning model element is allowed.
        if (newTarget instanceof Fig
            && isAllowed(((Fig) newTarget).getOwner())) {
            enable = true;
        }


        // Off so the listener methods do not write the replaced text back into the model.
        listening = false;

        // A null or disallowed target empties the document and disables the tab.
        if (target == null || !enable) {
            try {
                if (document instanceof GuardedDocument) {
                    unguardAll((GuardedDocument) document);
                }
                document.remove(0, document.getLength());
            } catch (BadLocationException e) {
            }
            enable = false;
        } else {
            // While hidden the document keeps its old text; componentShown regenerates once the
            // tab appears.
            String code = "[generating code]";

            if (isVisible()) { // if invisible, no generation is necessary

                code = generateCode();

                try {
                    if (document instanceof GuardedDocument) {
                        unguardAll((GuardedDocument) document);
                    }
                    document.remove(0, document.getLength());
                    document.insertString(0, code, null);

                    if (document instanceof GuardedDocument) {
                        // The insert event cleared the cached text, so processLocks reads the new
                        // code when placing guards.
                        processLocks((GuardedDocument) document);
                    }
                    enable = true;
                } catch (BadLocationException e) {
                    log("did not work: " + e);
                }
            }

            if (code == null) { // none generated
                code = "/** No generated code available for this element */";
            }
        }

        listening = true;
        // An allowed target leaves the tab enabled even while hidden or when replacing the text
        // threw.
        this.setEnabled(enable);
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        updateTarget(target, false);
    }

    public boolean shouldBeEnabled() {
        return isEnabled();
    }

    /**
     * Figures are replaced by their owning element; null yields null and a disallowed element an
     * empty string.
     */
    private String generateCode() {
        Object object = target;
        if (target instanceof FigNode) {
            object = ((FigNode) target).getOwner();
        }
        if (target instanceof FigEdge) {
            object = ((FigEdge) target).getOwner();
        }
        if (object == null) {
            return null;
        }
        if (isAllowed(object)) {
            String code;
            try {
                GeneratorController controller;
                controller =
                    GeneratorFactory.getInstance().getGeneratorController(language);

                if (controller == null) {
                    throw new GenerationException(
                        "No GeneratorController was set - internal confusion");
                }

                // Macros are loaded into the controller's cache once, on first use.
                if (!controller.hasMacrosPreloaded()) {
                    controller.reloadMacros(); // loads the macros to cache
                }

                Generator generator = controller.getGenerator();
                ElementPreparator preparator =
                    generator.getPreparator();
                // The preparator is reset, then the pre hook, element preparation and post hook
                // run in that order, the hooks getting this tab as last argument.
                preparator.init();

                generator.preparePre(
                    object,
                    null,
                    this);
                preparator.prepare(object);
                generator.preparePost(
                    object,
                    null,
                    this);


                // Predicate-based generators get the language key and displayIndex to pick one
                // display; others get only the element.
                if (generator.usesPredicates()) {
                    code =
                        generator.generateTarget(
                            object,
                            language,
                            displayIndex);
                } else {
                    code =
                        generator.generateTarget(object, null);
                }

            } catch (GenerationException e) {
                LogManager.log.error("Preview: while generating code for " + object, e);

                // A failed generation is logged and shown as empty text.
                code = "";
            }

            return code;
        }

        return "";
    }

    public void insertUpdate(DocumentEvent e) {
        // Only the current document is followed; events from a replaced one are ignored.
        if (document != e.getDocument()) {
            return;
        }

        text = null; // triggers reload next time

        if (!listening) {
            return;
        }

        log("insert document event: class " + e.getClass().getName());
        log("  event: type " + e.getType());
        log("  offset " + e.getOffset() + " length " + e.getLength());
        log(lockPositions.size() + " locks on source of " + target);
        // A gap start whose offset now equals the end of the inserted text has moved past it;
        // recreating it at the insert offset keeps the typed text inside the gap. Only odd entries
        // are checked, and the first match ends the search.
        for (int i = 1; i < lockPositions.size() - 2; i += 2) { // move a range start that ends up behind inserted text
            Position p2 = (Position) lockPositions.get(i);

            if (p2.getOffset() == e.getOffset() + e.getLength()) {
                log("found wrong offset " + p2.getOffset());

                Position p3 = (Position) lockPositions.get(i + 1);
                log("other offset is " + p3.getOffset());
                try {
                    lockPositions.set(i, document.createPosition(e.getOffset()));
                    log("replacing wrong offset with " + e.getOffset());
                } catch (BadLocationException ex) {
                    log("failed to replace " + p2.getOffset() + " with " + e.getOffset());
                }
                break;
            }
        }

        // At least three Positions are needed for entries 1 and 2 to exist.
        if (target instanceof Operation && lockPositions.size() >= 3) {
            updateOperationBody((Operation) target);
        } else if (target instanceof Classifier && lockPositions.size() >= 3) {
            log("  starting update of class " + target);
            // The insert offset picks the gap, and so the operation, that was edited.
            updateClassOperations((Classifier) target, e.getOffset());
        }
    }

    public void removeUpdate(DocumentEvent e) {
        if (document != e.getDocument()) {
            return;
        }

        text = null; // triggers reload next time

        if (!listening) {
            return;
        }

        log("removed document event: type " + e.getType());
        log("  offset " + e.getOffset() + " length " + e.getLength());
        log("  " + lockPositions.size() + " locks on source of " + target);
        if (target instanceof Operation && lockPositions.size() >= 3) {
            updateOperationBody((Operation) target);
        } else if (target instanceof Classifier && lockPositions.size() >= 3) {
            log("  starting update of class " + target);
            updateClassOperations((Classifier) target, e.getOffset());
        }
    }

    /**
     * Attribute changes, such as guarding, alter no text, so the cache stays and nothing is saved.
     */
    public void changedUpdate(DocumentEvent e) {
        if (document != e.getDocument()) {
            return;
        }

        if (!listening) {
            return;
        }

        log("changed document event: type " + e.getType());
        log("  offset " + e.getOffset() + " length " + e.getLength());
    }

    /**
     * Saves the first editable gap, between Positions 1 and 2, as the operation's java body and
     * flags the project as needing save.
     */
    private void updateOperationBody(Operation e) {
        Position start = (Position) lockPositions.get(1), end =
            (Position) lockPositions.get(2);

        try {
            String newBody =
                document.getText(start.getOffset(), end.getOffset() - start.getOffset());
            ModelElementHelpers.getInstance().setOperationBody(e, "java", newBody);
            ArgoRegistry.getInstance().getProject().setNeedsSave(true);


            onOperationBodyUpdated(e);
        } catch (BadLocationException ex) {
            log("in updateMethodBody: " + ex);
        }
    }

    /**
     * This method is called immediately after an operation body
     * has been updated. It is intended for overriding.
     *
     * @param op the operation whose body was updated
     */
    protected void onOperationBodyUpdated(Operation op) {
        // intentionally empty...
    }

    /**
     * Finds the gap containing pos and saves its text as the body of the matching operation: gap k
     * belongs to the k-th non-abstract operation in the order getOperations returns them.
     */
    private void updateClassOperations(Classifier clazz, int pos) {


        for (int i1 = 0; i1 < lockPositions.size(); i1++) {
            log("position " + i1 + " is " + ((Position) lockPositions.get(i1)).getOffset());
        }

        Position start = null, end = null; // detect where modification occurred

        int i;
        for (i = 1; i < lockPositions.size() - 2; i += 2) {
            start = (Position) lockPositions.get(i);
            end = (Position) lockPositions.get(i + 1);

            log("testing offsets " + start.getOffset() + " and " + end.getOffset());
            // Both bounds are inclusive, so an edit right at a gap's edge still counts.
            if (start.getOffset() <= pos && end.getOffset() >= pos) {
                break;
            }
        }

        // Running past the last pair means no gap contains pos.
        if (i >= lockPositions.size() - 2) {
            log("did not find lower position for offset " + pos);
            return;
        }

        log("ok: update bounds " + i + " to " + (i + 1));

        // Odd entry i maps to gap (i+1)/2-1: i 1 gives 0 and i 3 gives 1.
        int methodIndex = (i + 1) / 2 - 1;
        Collection methods;
        methods = ModelElementAccessory.getInstance().getOperations(clazz);

        if (methods == null) {
            log("no methods in " + clazz);
            return;
        }

        Iterator it = methods.iterator();
        Operation selectedOperation = null;
        int index;
        // Each pass takes the next operation, skipping abstract ones; for methodIndex 1 it runs
        // twice and keeps the second non-abstract operation. If skipping exhausts the iterator,
        // selectedOperation becomes null and nothing is saved.
        for (index = -1; it.hasNext() && index < methodIndex; index++) {
            selectedOperation = (Operation) it.next();
            log("method " + selectedOperation + ", " + methodIndex + " to go");
            while (selectedOperation.isAbstract()) {
                if (!it.hasNext()) {
                    selectedOperation = null;
                    break;
                } else {
                    selectedOperation = (Operation) it.next();
                }
            }
        }

        if (selectedOperation != null) {
            try {
                String newBody =
                    document.getText(start.getOffset(), end.getOffset() - start.getOffset());
                ModelElementHelpers.getInstance().setOperationBody(
                    selectedOperation,
                    "java",
                    newBody);
                ArgoRegistry.getInstance().getProject().setNeedsSave(true);
            } catch (BadLocationException ex) {
                log("in updateMethodBody: " + ex);
            }
        }
    }

    //Stuff for tab update
    public void componentResized(ComponentEvent e) { }

    public void componentMoved(ComponentEvent e) { }

    public void componentShown(ComponentEvent e) {
        // Uses the selection held by TargetManager, since updates made while hidden skipped
        // generation.
        Object target = TargetManager.get().getTarget().getElement();
        updateTarget(target, false);
    }

    public void componentHidden(ComponentEvent e) { }
}
