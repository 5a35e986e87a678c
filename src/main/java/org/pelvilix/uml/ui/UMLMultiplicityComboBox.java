/*
 * Lets the user choose or type the multiplicity of the container's current target, which is read
 * only when the target is an Attribute or AssociationEnd. The list offers four predefined
 * wrappers. Picking one writes it to the target through MultiplicityHelper, but only when it
 * differs from the current value. Typed text is limited to digits, '.', ',' and '*', and
 * parseInput turns it into a new Multiplicity. Target changes and "multiplicity" attribute events
 * call update, which selects the generated name of the target's current multiplicity while the
 * updating flag stops the item listener from writing that value back.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.MultiplicityHelper;
import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;
import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.pelvilix.util.SwingUtil;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.datatypes.Multiplicity;

/**
 * Combo box for editing the multiplicity of Attributes and AssociationEnds.
 */
public class UMLMultiplicityComboBox extends JComboBox implements UMLUserInterfaceComponent {

    /** The attached container */
    private UMLUserInterfaceContainer container;

    /** True while update() sets the selection from the target's multiplicity */
    private boolean updating = false;

    /** The default predefined multiplicities */
    private static MultiplicityWrapper[] multiplicities = {
        MultiplicityWrapper.M1_1,
        MultiplicityWrapper.M1_N,
        MultiplicityWrapper.M0_1,
        MultiplicityWrapper.M0_N};

    /**
     * Constructor for UMLMultiplicityComboBox.
     */
    public UMLMultiplicityComboBox(UMLUserInterfaceContainer c) {
        // Being editable lets typed text reach the item listener as a String item, which is routed
        // to parseInput.
        setEditable(true);

        setupEditor();
        setModel(new DefaultComboBoxModel(multiplicities));

        // The item listener and update() both read container, so it must be set before any
        // selection or target event is handled.
        this.container = c;
    }

    /** Callback when the target is changed. */
    public void targetChanged() {
        update();
    }

    /** Callback when the target is reasserted. */
    public void targetReasserted() {
        // Not applicable for this component.
    }

    /**
     * Updates the selection when the multiplicity attribute of the target changes.
     */
    public void change(MDRChangeEvent arg0) {
        Object source = arg0.getSource();
        // Only attribute events for "multiplicity" trigger a refresh, and every other event kind
        // is ignored.
        if (arg0 instanceof AttributeEvent) {
            AttributeEvent e = (AttributeEvent) arg0;
            if ("multiplicity".equals(e.getAttributeName())) {
                update();
            }
        }
    }

    /** Set up the combo box editor component. */
    private void setupEditor() {
        ComboBoxEditor cbe = getEditor();

        // Only digits, '.', ',' and '*' may be typed into the editor
        if (cbe.getEditorComponent() instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) cbe.getEditorComponent();
            // The replacement document filters each inserted string, whether typed or pasted, one
            // character at a time, so inserting "1..n" keeps only "1..".
            tc.setDocument(new PlainDocument() {

                @Override
                public void insertString(int offset, String s,
                        AttributeSet attributeset)
                        throws BadLocationException {

                    char ch;
                    for (int i = 0; i < s.length(); i++) {
                        ch = s.charAt(i);
                        boolean accept = false;
                        // DECIMAL_DIGIT_NUMBER matches any Unicode decimal digit, not only ASCII
                        // 0-9.
                        if ((Character.getType(ch) == Character.DECIMAL_DIGIT_NUMBER)) {
                            accept = true;
                        }
                        if (ch == '.') {
                            accept = true;
                        }
                        if (ch == ',') {
                            accept = true;
                        }
                        if (ch == '*') {
                            accept = true;
                        }

                        if (accept) {
                            // The offset advances only for accepted characters, so kept characters
                            // stay contiguous and in order: inserting "1a2" at offset 0 puts '1'
                            // at 0 and '2' at 1.
                            super.insertString(offset++, "" + ch,
                                    attributeset);
                        } 
                    }

                }
            });
        }

        addItemListener(
                new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        // Deselection events and selections made by update() are skipped, so the
                        // model's own value is never written back to it.
                        if (e.getStateChange() == ItemEvent.SELECTED && !updating) {
                            Object newItem = e.getItem();

                            // A String item comes from the editor text rather than the predefined
                            // list, so parseInput handles it and the wrapper path below is not
                            // reached.
                            if (newItem != null && newItem instanceof String) {
                                parseInput();
                                return;
                            }

                            try {
                                Multiplicity oldMultiplicity =
                                        getMultiplicity2(container.getTarget());
                                if (newItem != null && newItem instanceof MultiplicityWrapper) {
                                    MultiplicityWrapper newMultiplicity = (MultiplicityWrapper) newItem;
                                    // The write is skipped when the chosen wrapper equals the
                                    // target's current multiplicity.
                                    if (!newMultiplicity.equals(oldMultiplicity)) {
                                        MultiplicityHelper.getInstance().setMultiplicity(container.getTarget(), newMultiplicity);
                                    }
                                }
                            } catch (Exception ex) {
                                // Any failure while reading or writing is logged, and the combo
                                // keeps the user's selection.
                                LogManager.log.error("[UMLMultiplicityComboBox.itemStateChanged()]", ex);
                            }
                        }

                    }
                });
    }

    /**
     * Returns null for a null target or any target that is neither an Attribute nor an
     * AssociationEnd, and update() then leaves the selection alone.
     */
    public Multiplicity getMultiplicity2(Object target) {

        if (target instanceof Attribute) {
            return ((Attribute) target).getMultiplicity();
        } else if (target instanceof AssociationEnd) {
            return ((AssociationEnd) target).getMultiplicity();
        } else {
            return null;
        }
    }

    /** Parse the text entered in the editor and set it as the target's multiplicity. */
    private void parseInput() {

        // The editor item is its current text, which the listener has already seen as a String.
        Object item = getEditor().getItem();
        Component comp = getEditor().getEditorComponent();

        String errorText = null;
        if (item != null && item instanceof String) {
            // parse
            String input = (String) item;
            try {
                // An IllegalArgumentException from parsing or setting leaves errorText as "Illegal
                // Range". Any other exception is only logged, so errorText stays null.
                Multiplicity newMult =
                        ModelElementFactory.getInstance().createMultiplicity(input);
                MultiplicityHelper.getInstance();
                MultiplicityHelper.setMultiplicity(container.getTarget(), newMult);
                // A successful parse resets the editor's text colour to black.
                comp.setForeground(Color.black);
            } catch (IllegalArgumentException e) {
                errorText = "Illegal Range";
            } catch (Exception e) {
                LogManager.log.info("[UMLMultiplicityComboBox.parseInput]", e);
            }
            // The tooltip is set on both the combo and its editor component, so a null errorText
            // after a success clears an earlier error message.
            SwingUtil.setToolTipText(this, errorText);
            if (comp instanceof JComponent) {
                SwingUtil.setToolTipText((JComponent) comp, errorText);
            }
        }
    }

    private void update() {
        Object item = null;

        int ind = getSelectedIndex();
        // With no target, the current selection is left unchanged.
        if (container.getTarget() != null) {
            try {
                Multiplicity multi2 = getMultiplicity2(container.getTarget());
                if (multi2 != null) {
                    updating = true;
                    try {
                        // The updating flag is held true only around this call, and the finally
                        // block clears it even if selection throws, so later user selections are
                        // still handled.
                        this.setSelectedItem(NameGenerator.getInstance().generate(multi2));
                    } finally {
                        updating = false;
                    }
                }
            } catch (Exception doh) {
                // Failures while reading the multiplicity or generating its name are logged, and
                // the selection stays as it was.
                LogManager.log.error("[UMLMultiplicityComboBox.update()]", doh);
            }
        }

    }
}
