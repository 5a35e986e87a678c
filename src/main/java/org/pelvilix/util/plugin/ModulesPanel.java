/*
 * A lazily created single panel whose table holds no data of its own. Every call reads
 * PoseidonModuleInstaller.getModules() afresh, so rows follow that list, and refresh() is needed
 * after the list changes for the table to redraw. find tries getByName first, then the display
 * names. Ticking the check box in column 0 calls setEnabled on the item in that row.
 */
package org.pelvilix.util.plugin;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the parts of the program; a part is switched on or off with its check box.
 */
public class ModulesPanel extends JPanel {

    private static ModulesPanel instance = null;

    private ModulesTableModel model = new ModulesTableModel();

    /**
     * Synchronized so two threads calling it at once cannot create two panels.
     */
    public static synchronized ModulesPanel get() {
        if (instance == null) {
            instance = new ModulesPanel();
        }
        return instance;
    }

    private ModulesPanel() {
        super(new BorderLayout());
        JTable table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Shows the parts found so far. */
    public void refresh() {
        model.fireTableDataChanged();
    }

    private PoseidonModuleItem find(String name) {
        PoseidonModuleItem item = PoseidonModuleInstaller.getByName(name);
        // Only when getByName finds nothing is the list searched by getName. That match is
        // case-sensitive, and the first equal name wins.
        if (item != null) return item;
        List modules = PoseidonModuleInstaller.getModules();
        for (int i = 0; i < modules.size(); i++) {
            PoseidonModuleItem m = (PoseidonModuleItem) modules.get(i);
            if (name.equals(m.getName())) return m;
        }
        return null;
    }

    /** True when a part of this name (or code base name) was found. */
    public boolean isInstalled(String name) {
        return find(name) != null;
    }

    /** True when the part of this name (or code base name) is switched on. */
    public boolean isEnabled(String name) {
        PoseidonModuleItem item = find(name);
        return item != null && item.isEnabled();
    }

    private static class ModulesTableModel extends AbstractTableModel {
        /**
         * The order of these names must match the cases in getValueAt; column 0 is the enabled
         * state.
         */
        private static final String[] COLUMNS = { "Enabled", "Name", "Version", "Description" };

        public int getRowCount() {
            return PoseidonModuleInstaller.getModules().size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int col) {
            return COLUMNS[col];
        }

        public Class getColumnClass(int col) {
            // Declaring Boolean for column 0 makes JTable draw and edit that column as a check
            // box.
            return col == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }

        public Object getValueAt(int row, int col) {
            // The row number indexes the current list directly, so table order is the list's
            // order.
            PoseidonModuleItem item = (PoseidonModuleItem) PoseidonModuleInstaller.getModules().get(row);
            switch (col) {
            case 0: return Boolean.valueOf(item.isEnabled());
            case 1: return item.getName();
            case 2: return String.valueOf(item.getVersion());
            // Column 3, and any higher index, falls to this default and shows the description's
            // text.
            default: return item.getDescription().getDescription();
            }
        }

        public void setValueAt(Object value, int row, int col) {
            // Only the check box column is written, matching isCellEditable; edits to other
            // columns are ignored.
            if (col != 0) return;
            PoseidonModuleItem item = (PoseidonModuleItem) PoseidonModuleInstaller.getModules().get(row);
            // The cast holds because column 0 is declared Boolean, so the editor hands back a
            // Boolean.
            item.setEnabled(((Boolean) value).booleanValue());
            // Firing the update redraws just this row with its new state.
            fireTableRowsUpdated(row, row);
        }
    }
}
