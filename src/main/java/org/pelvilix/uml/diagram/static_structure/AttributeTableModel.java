/*
 * Table model that shows the attributes of a single classifier, one row per attribute, in columns
 * for name, visibility, keyword and type.
 */
package org.pelvilix.uml.diagram.static_structure;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnAttrKeyword;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnFeatureVisibility;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnType;
import org.pelvilix.uml.table.ColumnName;
import org.omg.uml.foundation.core.Classifier;

/**
 * Table of the attributes of a classifier.
 */
public class AttributeTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ColumnFeatureVisibility());
        addColumn(new ColumnAttrKeyword());
        addColumn(new ColumnType());
    }

    /**
     * A target that is not a Classifier, null included, gives an empty table. Otherwise the rows
     * are a new Vector filled from the accessory's attribute collection, in that collection's
     * iteration order.
     */
    protected Vector rowObjectsFor(Object target) {
        if (!(target instanceof Classifier)) return new Vector();
        return new Vector(ModelElementAccessory.getInstance().getAttributes((Classifier) target));
    }

    /**
     * This string is how the model names itself wherever it is shown as text.
     */
    public String toString() { return "Attributes"; }
}
