package org.pelvilix.uml.diagram.sequence;

import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.table.ColumnName;
import org.pelvilix.uml.table.ColumnStereotype;

/**
 * Table of the objects that take part in the interaction of a sequence
 * diagram.
 */
public class InteractionTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ColumnStereotype());
    }

    protected Vector rowObjectsFor(Object target) {
        return StimuliTableModel.elementsOf(target, org.omg.uml.behavioralelements.commonbehavior.Object.class);
    }

    public String toString() { return "Objects"; }
}
