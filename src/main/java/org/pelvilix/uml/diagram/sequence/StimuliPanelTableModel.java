package org.pelvilix.uml.diagram.sequence;

import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.table.ColumnDstLinkType;
import org.pelvilix.uml.table.ColumnName;
import org.pelvilix.uml.table.ColumnSrcLinkType;
import org.omg.uml.behavioralelements.commonbehavior.Link;

/**
 * Table of the links of a sequence diagram; the panel shows the
 * stimuli of the selected link beneath.
 */
public class StimuliPanelTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ColumnSrcLinkType());
        addColumn(new ColumnDstLinkType());
    }

    protected Vector rowObjectsFor(Object target) {
        return StimuliTableModel.elementsOf(target, Link.class);
    }

    public String toString() { return "Links"; }
}
