/*
 * Maps a stimulus to a read-only string cell holding the generated text of its dispatch action. A
 * stimulus without an action gives an empty string, and any other target gives "N/A".
 */
package org.pelvilix.uml.diagram.sequence.columns;

import com.belvidex.poseidon.uml.diagram.NameGenerator;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;

/**
 * Column for the action a stimulus dispatches, such as the operation
 * it calls.
 */
public class ActionColumnDescriptor extends ArgoColumnDescriptor {

    public ActionColumnDescriptor() {
        super("Action", String.class, false);
    }

    public Object getValue(Object target) {
        if (!(target instanceof Stimulus)) return "N/A";
        Stimulus s = (Stimulus) target;
        // The null check means the name generator is only called when an action exists.
        return s.getDispatchAction() == null ? "" : NameGenerator.getInstance().generateAction(s.getDispatchAction());
    }
}
