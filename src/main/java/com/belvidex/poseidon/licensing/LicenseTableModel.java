/*
 * Shows the KeyManager's license keys as a five-column Swing table. Each row is read live from the
 * manager by index. A listener registered at construction turns the manager's add and remove
 * callbacks into row insert and delete events, so attached tables refresh.
 */
package com.belvidex.poseidon.licensing;

import com.belvidex.services.i18n.Localizer;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class LicenseTableModel extends AbstractTableModel {

    private String[] _columnNames = {
        Localizer.get("Registration", "License"),
        Localizer.get("Registration", "Product"),
        Localizer.get("Registration", "ValidRelease"),
        Localizer.get("Registration", "ValidThrough"),
        Localizer.get("Registration", "IsValid")
    };

    /**
     * JTable picks renderers by column class, so column 3 gets date rendering and column 4 holds
     * the key object itself, typed by LicenseKey.getLicenseKeyClass().
     */
    private Class[] _columnClasses = {
        String.class,
        String.class,
        String.class,
        Date.class,
        LicenseKey.getLicenseKeyClass()
    };

    //
    // This listener passes Key Manager events to listeners of
    // this model as row insertions and deletions.
    //
    private KeyManager.KeyListener2 _keyListener = new KeyManager.KeyListener2() {
        public void keyAdded(int index) {
            fireTableRowsInserted(index, index);
        }

        public void keyRemoved(int index) {
            fireTableRowsDeleted(index, index);
        }
    };

    //
    // This constructor registers a listener with the Key Manager
    //
    public LicenseTableModel() {
        // Registering here means each model instance receives key events from the moment it is
        // built.
        KeyManager.get().addListener(_keyListener);
    }

    //
    // Returns the key shown in the given row
    //
    public LicenseKey getKeyAt(int rowIndex) {
        return KeyManager.get().getKey(rowIndex);
    }

    public int getRowCount() {
        return KeyManager.get().getKeyCount();
    }

    public int getColumnCount() {
        return _columnNames.length;
    }

    /**
     * Rows are not cached, so rowIndex maps straight to the manager's key index; a column outside
     * 0 to 4 yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        LicenseKey key = getKeyAt(rowIndex);
        switch (columnIndex) {
            case 0: return key.getName();
            case 1: return key.getProductName();
            case 2: return key.getProductRelease();
            case 3: return key.getExpirationDate();
            case 4: return key;
        }
        return null;
    }

    public Class getColumnClass(int columnIndex) {
        return _columnClasses[columnIndex];
    }

    public String getColumnName(int columnIndex) {
        return _columnNames[columnIndex];
    }
}
