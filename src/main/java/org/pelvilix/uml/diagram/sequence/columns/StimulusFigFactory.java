/*
 * Classifies a stimulus by the type of its dispatch action and shows that type as a lowercase word
 * in a read-only string column; targets that are not stimuli show "N/A".
 */
package org.pelvilix.uml.diagram.sequence.columns;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;

/**
 * Column for the kind of action a stimulus dispatches, which decides
 * how its link is drawn: call, send, return, create or destroy.
 */
public class StimulusFigFactory extends ArgoColumnDescriptor {

    public StimulusFigFactory() {
        super("ActionType", String.class, false);
    }

    public Object getValue(Object target) {
        if (!(target instanceof Stimulus)) return "N/A";
        // This may be null. instanceof is false for null, so a stimulus without an action falls
        // through every test to the empty string.
        Action a = ((Stimulus) target).getDispatchAction();
        // The tests run in order and the first match wins.
        if (a instanceof CallAction) return "call";
        if (a instanceof SendAction) return "send";
        if (a instanceof ReturnAction) return "return";
        if (a instanceof CreateAction) return "create";
        if (a instanceof DestroyAction) return "destroy";
        // Also reached for an action of any other Action subtype.
        return "";
    }
}
