/*
 * Builds the panel for a stereotype, with the name and namespace in the first column and the base
 * classes and defined tags in the second. The defined tags are listed through getDefinedTags; the
 * base classes are edited as plain text by the inner BaseClassArea. That area copies the base
 * class names into its text whenever the target changes or is refreshed, and writes the lines back
 * into the base class collection on every edit, with a flag that stops its own updates from being
 * written back.
 */
package org.pelvilix.uml.ui.foundation.extension_mechanisms;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.foundation.core.Stereotype;

/**
 * The property panel of a stereotype: name, namespace, the base classes it applies to and the
 * tags it defines. The buttons go back and forward, up to the namespace and delete the
 * stereotype.
 */
public class PropPanelStereotype extends PropPanelModelElement {

    /**
     * The stereotype panel shows no stereotype field of its own, only the name and the namespace.
     */
    public PropPanelStereotype() {
        super("Stereotype", IconLoader.get("Stereotype"));

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        nextColumn();
        addLabelAndField("BaseClass", new JScrollPane(new BaseClassArea()), false, 1.0);
        addLabelAndField("DefinedTags", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "definedTag", true, "getDefinedTags", null, null, null), true)), false, 1.0);
    }

    /**
     * Returns null when the target is not a stereotype.
     */
    public Collection getDefinedTags() {
        Object target = getTarget();
        return target instanceof Stereotype ? ((Stereotype) target).getDefinedTag() : null;
    }

    /** The base class names of the stereotype, one a line; an edit sets them anew. */
    private class BaseClassArea extends JTextArea
        implements org.pelvilix.uml.ui.UMLUserInterfaceComponent, javax.swing.event.DocumentListener {

        /**
         * True while update replaces the text, so the document events that setText fires do not
         * reach store.
         */
        private boolean updating;

        BaseClassArea() {
            getDocument().addDocumentListener(this);
        }

        private void update() {
            // Joins the names with newlines: base classes Class and Interface give the text
            // "Class\nInterface".
            StringBuffer text = new StringBuffer();
            Object target = getTarget();
            if (target instanceof Stereotype) {
                for (java.util.Iterator i = ((Stereotype) target).getBaseClass().iterator(); i.hasNext();) {
                    text.append(text.length() > 0 ? "\n" : "").append(i.next());
                }
            }
            // Equal text is not replaced, so a refresh while the user types leaves the text and
            // the caret alone.
            if (!text.toString().equals(getText())) {
                updating = true;
                try {
                    setText(text.toString());
                } finally {
                    updating = false;
                }
            }
        }

        private void store() {
            Object target = getTarget();
            // Skipped while update is writing, and when the target is not a stereotype.
            if (updating || !(target instanceof Stereotype)) {
                return;
            }
            Collection baseClasses = ((Stereotype) target).getBaseClass();
            java.util.List names = new java.util.ArrayList();
            // StringTokenizer skips empty runs between newlines, and each line is trimmed with
            // blank ones dropped: " Class \n\nInterface" gives Class and Interface.
            java.util.StringTokenizer lines = new java.util.StringTokenizer(getText(), "\n");
            while (lines.hasMoreTokens()) {
                String name = lines.nextToken().trim();
                if (name.length() > 0) {
                    names.add(name);
                }
            }
            // Order counts in this comparison; only a different list replaces the collection, so
            // an unchanged text causes no model change.
            if (!names.equals(new java.util.ArrayList(baseClasses))) {
                // The collection of the stereotype is changed in place: cleared, then refilled
                // with the lines in order.
                baseClasses.clear();
                baseClasses.addAll(names);
            }
        }

        public void targetChanged() {
            update();
        }

        public void targetReasserted() {
            update();
        }

        public void change(org.netbeans.api.mdr.events.MDRChangeEvent event) {
            update();
        }

        /**
         * Every keystroke stores at once, so a half-typed line is written as a base class name
         * until the line is finished.
         */
        public void insertUpdate(javax.swing.event.DocumentEvent e) {
            store();
        }

        public void removeUpdate(javax.swing.event.DocumentEvent e) {
            store();
        }

        public void changedUpdate(javax.swing.event.DocumentEvent e) {
            store();
        }
    }
}
