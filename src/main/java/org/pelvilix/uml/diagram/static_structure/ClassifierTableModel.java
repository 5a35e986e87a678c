/*
 * Lists every classifier shown on a diagram or owned by a namespace. Candidates are gathered by
 * ClassDiagramTableModel.elementsOf, and only Classifier instances are kept.
 */
package org.pelvilix.uml.diagram.static_structure;

import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnAbstract;
import org.pelvilix.uml.table.ColumnExtends;
import org.pelvilix.uml.table.ColumnName;
import org.pelvilix.uml.table.ColumnStereotype;
import org.pelvilix.uml.table.ColumnVisibility;
import org.omg.uml.foundation.core.Classifier;

/**
 * Table of all classifiers on a class diagram (or owned by a
 * namespace), of whatever kind.
 */
public class ClassifierTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ColumnVisibility());
        addColumn(new ColumnAbstract());
        addColumn(new ColumnExtends());
        addColumn(new ColumnStereotype());
    }

    /**
     * A target that is neither a diagram nor a namespace yields no rows. The contains check drops
     * repeats while keeping first-seen order; for example, a class whose diagram lists it twice
     * gets one row. The check is linear per element, so n elements cost up to about n²/2
     * comparisons.
     */
    protected Vector rowObjectsFor(Object target) {
        Vector rows = new Vector();
        for (Iterator it = ClassDiagramTableModel.elementsOf(target).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Classifier && !rows.contains(o)) rows.add(o);
        }
        return rows;
    }

    public String toString() { return "Classifiers"; }
}
