package org.pelvilix.uml.diagram.use_case.ui;

import org.pelvilix.uml.diagram.ui.FigDependency;
import org.pelvilix.uml.diagram.ui.FigEdgeText;
import org.tigris.gef.presentation.FigText;

/**
 * An extend relationship: a dashed arrow from the extension to the base
 * use case, with the stereotype "extend" and the condition in brackets.
 */
public class FigExtend extends FigDependency {

    protected FigText _condition = new FigEdgeText();

    public FigExtend() {
        addLabel("condition", _condition, 50, 42);
        setStereotype("extend");
    }

    public FigExtend(Object owner) {
        this();
        setOwner(owner);
    }

    /** An extend always shows its stereotype, "extend" when it has no other. */
    public void setStereotype(String st) {
        super.setStereotype(st == null || st.length() == 0 ? "extend" : st);
    }

    /** Shows the condition in brackets; an empty condition hides it. */
    public void updateConditionText(String s) {
        boolean show = s != null && s.length() > 0;
        _condition.setText(show ? "[" + s + "]" : "");
        _condition.setDisplayed(show);
        damage();
    }
}
