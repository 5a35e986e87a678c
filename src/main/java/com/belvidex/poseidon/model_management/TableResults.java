/*
 * Read-only Swing table model over a list of rows, with four fixed localized column headers;
 * subclasses supply the cell values and fill the lists through setContents.
 */
package com.belvidex.poseidon.model_management;

import com.belvidex.services.i18n.Localizer;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel used when a list is displayed in a table. A subclass of this
 * model will have to arrange for the list to be populated.
 */
public abstract class TableResults extends AbstractTableModel {
    protected List rows;

    protected List columns;

    public void setContents(final List rows, final List columns) {
        this.rows = rows;
        this.columns = columns;
        // Replacing both lists fires a structure change, so an attached JTable rebuilds its
        // columns and reloads its rows.
        this.fireTableStructureChanged();
    }

    @Override
    public int getColumnCount() {
        // Fixed at four to match the headers below, whatever the columns list holds.
        return 4;
    }

    @Override
    public int getRowCount() {
        // Reports no rows until setContents supplies a non-null list.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public String getColumnName(final int index) {
        switch (index) {
        case 0:
            return Localizer.get("Menu", "Type");

        case 1:
            return Localizer.get("Menu", "Name");

        case 2:
            return Localizer.get("Menu", "InDiagram");

        case 3:
            return Localizer.get("Menu", "Description");

        default:
            return "XXX";
        }
    }

    @Override
    public Class getColumnClass(final int column) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
    }
}
