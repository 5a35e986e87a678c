/*
 * Shows one row per object that a subclass finds for the current target, and one column per
 * ArgoColumnDescriptor. Each cell's value, editability and type come from its column's descriptor,
 * applied to that row's object. setTarget rebuilds the rows and then tells the table's listeners.
 */
package org.pelvilix.kernel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are the objects a subclass finds for the current target and whose
 * columns are ArgoColumnDescriptors.
 */
public abstract class TableModelComposite extends AbstractTableModel {

    protected Object target = null;
    protected Vector rowObjects = new Vector();
    protected Vector columnDescriptors = new Vector();

    public TableModelComposite() {
        // This call runs inside the superclass constructor, before a subclass's own field
        // initializers have run, so an override must not depend on those fields.
        initColumns();
    }

    /** Adds the column descriptors; called once by the constructor. */
    protected void initColumns() {
    }

    /** The rows shown for the target. */
    protected abstract Vector rowObjectsFor(Object target);

    public void addColumn(ArgoColumnDescriptor descriptor) {
        columnDescriptors.addElement(descriptor);
    }

    public void setTarget(Object target) {
        this.target = target;
        Vector rows = rowObjectsFor(target);
        // A null result becomes an empty Vector, so getRowCount and the cell methods always have a
        // list to read.
        rowObjects = (rows == null) ? new Vector() : rows;
        // A structure change, not just a data change, makes views re-read both the rows and the
        // columns.
        fireTableStructureChanged();
    }

    public Object getTarget() {
        return target;
    }

    public Vector getRowObjects() {
        return rowObjects;
    }

    public int getRowCount() {
        return rowObjects.size();
    }

    public int getColumnCount() {
        return columnDescriptors.size();
    }

    public String getColumnName(int col) {
        return ((ArgoColumnDescriptor) columnDescriptors.elementAt(col)).getColumnName();
    }

    public Class getColumnClass(int col) {
        return ((ArgoColumnDescriptor) columnDescriptors.elementAt(col)).getColumnClass();
    }

    public boolean isCellEditable(int row, int col) {
        return ((ArgoColumnDescriptor) columnDescriptors.elementAt(col)).isEditable(rowObjects.elementAt(row));
    }

    public Object getValueAt(int row, int col) {
        // A row index past the end gives null instead of throwing.
        if (row >= rowObjects.size()) return null;
        return ((ArgoColumnDescriptor) columnDescriptors.elementAt(col)).getValue(rowObjects.elementAt(row));
    }

    public void setValueAt(Object value, int row, int col) {
        if (row >= rowObjects.size()) return;
        ((ArgoColumnDescriptor) columnDescriptors.elementAt(col)).setValue(rowObjects.elementAt(row), value);
        // Only the edited cell is reported; the descriptor has already written the value into the
        // row object.
        fireTableCellUpdated(row, col);
    }
}
