/*
 * Gives one cell value for each row object: a stimulus or a message yields the name of its
 * connection, and any other object yields the marker "N/A". Because of this, an unsuitable row can
 * be told apart from a suitable one that has no connection.
 */
package org.pelvilix.uml.table;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The name of the connection a stimulus (its link) or a message (its association role) is sent
 * over.
 */
public class ColumnCommunication extends ArgoColumnDescriptor {

    public ColumnCommunication() {
        super("Communication", String.class, false);
    }

    public Object getValue(Object modelElement) {
        ModelElement connection;
        if (modelElement instanceof Stimulus) {
            connection = ((Stimulus) modelElement).getCommunicationLink();
        } else if (modelElement instanceof Message) {
            connection = ((Message) modelElement).getCommunicationConnection();
        } else {
            return "N/A";
        }
        // An unset connection and an unnamed one both give an empty string, never null.
        if (connection == null || connection.getName() == null) {
            return "";
        }
        return connection.getName();
    }
}
