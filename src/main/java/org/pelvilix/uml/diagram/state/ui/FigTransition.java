package org.pelvilix.uml.diagram.state.ui;

import java.awt.event.MouseEvent;

import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.FigText;

/**
 * A transition: an arrow from source to target vertex, labelled
 * "trigger [guard] / effect". An edit of the label is told to the
 * controller, which parses it into the transition.
 */
public class FigTransition extends FigEdgeModelElement {

    public FigTransition() {
        setDestArrowHead(new ArrowHeadGreater());
    }

    public FigTransition(Object owner) {
        this();
        setOwner(owner);
    }

    /** Shows the label; an empty one hides it. */
    public void updateTransitionLabelText(String s) {
        setName(s);
    }

    /** A double click on a transition without a label opens the label for typing. */
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() >= 2 && !me.isConsumed() && !_name.isDisplayed()) {
            addAnnotation(null, "text", "name");
            _name.startTextEditor(me);
            me.consume();
            return;
        }
        super.mouseClicked(me);
    }

    protected void textEdited(FigText ft) {
        if (ft == _name) {
            firePresentationChanged(event("transitionLabelChanged", null, ft.getText()));
        } else {
            super.textEdited(ft);
        }
    }
}
