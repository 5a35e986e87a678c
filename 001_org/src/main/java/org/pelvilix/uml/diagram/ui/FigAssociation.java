package org.pelvilix.uml.diagram.ui;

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
        addLabel("srcRole", _srcRole, 15, -12);
        addLabel("srcMult", _srcMult, 15, 12);
        addLabel("destRole", _destRole, 85, -12);
        addLabel("destMult", _destMult, 85, 12);
    }

    public FigAssociation(Object owner) {
        this();
        setOwner(owner);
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
        super.propertyChange(pve);
    }

    /** An edited role name is reported with the role it replaces. */
    protected void textEdited(FigText ft) {
        if (ft == _srcRole || ft == _destRole) {
            firePresentationChanged(event("roleChanged", editedRoleBefore, ft.getText()));
        } else {
            super.textEdited(ft);
        }
    }
}
