/*
 * Table model that shows the operations of a single classifier, one row per operation, in columns
 * for name, visibility, keyword, return type and query flag.
 */
package org.pelvilix.uml.diagram.static_structure;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnFeatureVisibility;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnOperKeyword;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnQuery;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnReturn;
import org.pelvilix.uml.table.ColumnName;
import org.omg.uml.foundation.core.Classifier;

/**
 * Table of the operations of a classifier.
 */
public class OperationTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ColumnFeatureVisibility());
        addColumn(new ColumnOperKeyword());
        addColumn(new ColumnReturn());
        addColumn(new ColumnQuery());
    }

    /**
     * A target that is not a Classifier, null included, gives an empty table. Otherwise the rows
     * are a new Vector filled from the accessory's operation collection, in that collection's
     * iteration order.
     */
    protected Vector rowObjectsFor(Object target) {
        if (!(target instanceof Classifier)) return new Vector();
        return new Vector(ModelElementAccessory.getInstance().getOperations((Classifier) target));
    }

    public String toString() { return "Operations"; }
}
