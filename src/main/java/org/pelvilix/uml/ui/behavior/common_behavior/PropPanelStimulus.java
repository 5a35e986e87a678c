/*
 * Builds the property panel of a stimulus. Sender, receiver, dispatched action and communication
 * link are shown as single rows, each tied to a public getter named by a string. getStimulus
 * narrows the current target to a Stimulus or null. Each getter returns null for any other target,
 * so the rows stay empty.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.services.util.IconLoader;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;

/**
 * The property panel of a stimulus: name, stereotype, namespace, sender, receiver, the action it
 * dispatches and the link it is sent over.
 */
public class PropPanelStimulus extends PropPanelModelElement {

    public PropPanelStimulus() {
        // The icon is looked up on each construction, not held in a static field as some sibling
        // panels do.
        super("Stimulus", IconLoader.get("Stimulus"));

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        nextColumn();
        addLabelAndField("Sender", singleRow("sender", "getSender"), true, 0.0);
        addLabelAndField("Receiver", singleRow("receiver", "getReceiver"), true, 0.0);
        // The strings here differ from the row labels. "dispatchAction" and "communicationLink"
        // pair with getDispatchAction and getCommunicationLink, which must keep exactly those
        // names.
        addLabelAndField("Action", singleRow("dispatchAction", "getDispatchAction"), true, 0.0);
        addLabelAndField("Link", singleRow("communicationLink", "getCommunicationLink"), true, 0.0);
    }

    private UMLList singleRow(String property, String getter) {
        return new UMLList(new UMLReflectionListModel(this, property, false, getter, null, null, null), true);
    }

    private Stimulus getStimulus() {
        Object target = getTarget();
        return target instanceof Stimulus ? (Stimulus) target : null;
    }

    public Object getSender() {
        return getStimulus() == null ? null : getStimulus().getSender();
    }

    public Object getReceiver() {
        return getStimulus() == null ? null : getStimulus().getReceiver();
    }

    public Object getDispatchAction() {
        return getStimulus() == null ? null : getStimulus().getDispatchAction();
    }

    public Object getCommunicationLink() {
        return getStimulus() == null ? null : getStimulus().getCommunicationLink();
    }
}
