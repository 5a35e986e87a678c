/*
 * Shows a panel with one checkbox, bound to the shared ShowSingleMultiplicityAction, that reflects
 * and toggles whether a class diagram shows single multiplicities. setTarget copies the diagram's
 * flag into the box, and the panel is enabled only while a class diagram is the target.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;

public class StylePanelClassDiagram extends TabSpawnable implements TabModelTarget {
    private JCheckBox singleMultiplicityCheckBox;
    private UMLClassDiagram diagram = null;

    public StylePanelClassDiagram() {
        super("FigAppearance");
        setLayout(new XTableLayout());
        setBorder(
            BorderFactory.createEmptyBorder(4, 4, 4, 4)
        );
        singleMultiplicityCheckBox =
           SwingFactory.makeCheckBox(
                ShowSingleMultiplicityAction.getInstance());
        add(singleMultiplicityCheckBox, "0 0");
    }

    public void setTarget(Object t) {
        // Any other target, including null, clears the stored diagram and leaves the checkbox
        // state as it was.
        if (t instanceof UMLClassDiagram) {
            diagram = (UMLClassDiagram) t;
            singleMultiplicityCheckBox.setSelected(diagram.getShowSingleMultiplicity());
        } else
            diagram = null;
    }

    public Object getTarget() {
        return null;
    }

    /**
     * Re-reads the flag from the stored diagram; with no diagram, the stored diagram stays null.
     */
    public void refresh() {
        setTarget(diagram);
    }

    public boolean shouldBeEnabled() {
        return (diagram != null);
    }

} /* end class StylePanelClassDiagram */
