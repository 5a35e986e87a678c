package org.pelvilix.uml.diagram.sequence;

import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.diagram.sequence.columns.ActionColumnDescriptor;
import org.pelvilix.uml.diagram.sequence.columns.StimulusFigFactory;
import org.pelvilix.uml.table.ColumnCommunication;
import org.pelvilix.uml.table.ColumnName;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;

/**
 * Table of the messages of a sequence diagram, that is its stimuli,
 * with the links they are sent along.
 */
public class MessageTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ActionColumnDescriptor());
        addColumn(new StimulusFigFactory());
        addColumn(new ColumnCommunication());
    }

    protected Vector rowObjectsFor(Object target) {
        return StimuliTableModel.elementsOf(target, Stimulus.class);
    }

    public String toString() { return "Messages"; }
}
