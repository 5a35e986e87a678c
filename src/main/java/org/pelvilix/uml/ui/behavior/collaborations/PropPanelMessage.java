/*
 * Builds the property panel of a message: four single-value rows and a predecessor list. Each list
 * model is given, as a string, the name of a public getter here. getMessage narrows the current
 * target to a Message or null. Every getter returns null for a target of any other type, so the
 * rows stay empty instead of failing on a cast.
 */
package org.pelvilix.uml.ui.behavior.collaborations;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.collaborations.Message;

/**
 * The property panel of a message: name and stereotype, sender, receiver, action, activator and
 * the predecessors of the message.
 */
public class PropPanelMessage extends PropPanelModelElement {

    protected static ImageIcon messageIcon = IconLoader.get("Message");

    public PropPanelMessage() {
        super("Message", messageIcon);

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Sender", singleRow("sender", "getSender"), true, 0.0);
        addLabelAndField("Receiver", singleRow("receiver", "getReceiver"), true, 0.0);
        addLabelAndField("Action", singleRow("action", "getAction"), true, 0.0);
        nextColumn();
        addLabelAndField("Activator", singleRow("activator", "getActivator"), true, 0.0);
        // The predecessors are a collection, hence the true flag, the scroll pane and weight 1.0,
        // unlike the single rows above.
        addLabelAndField("Predecessors", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "predecessor", true, "getPredecessors", null, null, null), true)), false, 1.0);
    }

    /**
     * Shared by the four one-value rows: flag false and no scroll pane, the same pattern the other
     * panels use for single values.
     */
    private UMLList singleRow(String property, String getter) {
        return new UMLList(new UMLReflectionListModel(this, property, false, getter, null, null, null), true);
    }

    private Message getMessage() {
        Object target = getTarget();
        return target instanceof Message ? (Message) target : null;
    }

    public Object getSender() {
        // getMessage() is called twice, so the target is read twice. While the target is unchanged
        // in between, both calls return the same message.
        return getMessage() == null ? null : getMessage().getSender();
    }

    public Object getReceiver() {
        return getMessage() == null ? null : getMessage().getReceiver();
    }

    public Object getAction() {
        return getMessage() == null ? null : getMessage().getAction();
    }

    public Object getActivator() {
        return getMessage() == null ? null : getMessage().getActivator();
    }

    public Collection getPredecessors() {
        return getMessage() == null ? null : getMessage().getPredecessor();
    }
}
