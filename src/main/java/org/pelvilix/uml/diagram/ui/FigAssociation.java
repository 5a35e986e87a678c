/*
 * Presents an association as an edge with four labels, hidden until their annotation context is
 * added: a role name and a multiplicity near each end. The pop-up menu adds multiplicity,
 * aggregation and navigability submenus covering both ends. A role edit is tracked across the
 * edit: the text at the start of editing is saved, then reported as the old value when editing
 * ends, so listeners learn which role name was replaced.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;

import org.pelvilix.uml.ui.ActionMultiplicity;
import org.omg.uml.foundation.datatypes.AggregationKind;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.tigris.gef.presentation.FigText;

/**
 * An association: a line with role names and multiplicities at both
 * ends; the controller sets the texts and the arrow heads from the ends
 * of the association.
 */
public class FigAssociation extends FigEdgeModelElement {

    protected FigText _srcRole = new FigEdgeText();
    protected FigText _destRole = new FigEdgeText();
    protected FigText _srcMult = new FigEdgeText();
    protected FigText _destMult = new FigEdgeText();

    /** The role text before the user started to edit it. */
    private String editedRoleBefore = "";

    public FigAssociation() {
        // Source labels sit 15% along the edge and destination labels at 85%; roles are offset -12
        // pixels from the line and multiplicities +12.
        addLabel("srcRole", _srcRole, 15, -12);
        addLabel("srcMult", _srcMult, 15, 12);
        addLabel("destRole", _destRole, 85, -12);
        addLabel("destMult", _destMult, 85, 12);
    }

    public FigAssociation(Object owner) {
        this();
        setOwner(owner);
    }

    private static final MultiplicityWrapper[] MULTIPLICITIES = { MultiplicityWrapper.M1_1,
        MultiplicityWrapper.M0_1, MultiplicityWrapper.M0_N, MultiplicityWrapper.M1_N };
    private static final AggregationKind[] AGGREGATIONS = { AggregationKindEnum.AK_NONE,
        AggregationKindEnum.AK_AGGREGATE, AggregationKindEnum.AK_COMPOSITE };
    /**
     * Static, so created on the first pop-up and then shared by every association figure.
     */
    private static ActionNavigabilityToggle srcNavigability, destNavigability;

    /** A right click offers the multiplicity, aggregation and navigability of either end. */
    public Vector getPopUpActions(MouseEvent me) {
        Vector actions = super.getPopUpActions(me);
        JMenu multiplicity = new JMenu(Localizer.get("UMLMenu", "Multiplicity"));
        JMenu aggregation = new JMenu(Localizer.get("UMLMenu", "Aggregation"));
        JMenu navigability = new JMenu(Localizer.get("UMLMenu", "Navigability"));
        // End 0 is the source and end 1 the destination; a separator splits the two ends in the
        // multiplicity and aggregation menus only.
        for (int end = 0; end < 2; end++) {
            boolean src = end == 0;
            if (!src) {
                multiplicity.addSeparator();
                aggregation.addSeparator();
            }
            for (int i = 0; i < MULTIPLICITIES.length; i++) {
                multiplicity.add(ActionMultiplicity.getInstance(MULTIPLICITIES[i], src));
            }
            for (int i = 0; i < AGGREGATIONS.length; i++) {
                aggregation.add(ActionAggregation.getInstance(AGGREGATIONS[i], src));
            }
        }
        if (srcNavigability == null) {
            srcNavigability = new ActionNavigabilityToggle(true);
            destNavigability = new ActionNavigabilityToggle(false);
        }
        navigability.add(srcNavigability);
        navigability.add(destNavigability);
        actions.add(multiplicity);
        actions.add(aggregation);
        actions.add(navigability);
        return actions;
    }

    public String getSrcRole() { return _srcRole.getText(); }
    public String getDestRole() { return _destRole.getText(); }
    public String getSrcMult() { return _srcMult.getText(); }
    public String getDestMult() { return _destMult.getText(); }

    public void setSrcRole(String s) { setLabelText(_srcRole, s); }
    public void setDestRole(String s) { setLabelText(_destRole, s); }
    public void setSrcMult(String s) { setLabelText(_srcMult, s); }
    public void setDestMult(String s) { setLabelText(_destMult, s); }

    private void setLabelText(FigText label, String s) {
        // A null text is shown as empty; damage() marks the edge for repaint.
        label.setText(s == null ? "" : s);
        damage();
    }

    public void propertyChange(java.beans.PropertyChangeEvent pve) {
        Object src = pve.getSource();
        // remember the role as it was when an edit of it starts
        if ((src == _srcRole || src == _destRole) && "editing".equals(pve.getPropertyName())
            && Boolean.TRUE.equals(pve.getNewValue())) {
            editedRoleBefore = ((FigText) src).getText();
        }
        // The superclass still receives every event and calls textEdited when editing turns false,
        // which reads the editedRoleBefore value saved above.
        super.propertyChange(pve);
    }

    /** An edited role name is reported with the role it replaces. */
    protected void textEdited(FigText ft) {
        if (ft == _srcRole || ft == _destRole) {
            // The old value is the text saved when editing began, the new value the current text;
            // e.g. renaming "owner" to "holder" reports roleChanged from "owner" to "holder".
            firePresentationChanged(event("roleChanged", editedRoleBefore, ft.getText()));
        } else {
            super.textEdited(ft);
        }
    }
}
