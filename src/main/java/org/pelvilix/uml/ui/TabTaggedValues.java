package org.pelvilix.uml.ui;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The tab showing the tagged values of the target: one row for each tag and its value, and a
 * blank last row to enter a new one. Hidden tags are not shown.
 */
public class TabTaggedValues extends TabSpawnable implements TabModelTarget {

    private Object target;
    private UMLTaggedValueTableModel tableModel = new UMLTaggedValueTableModel();
    private JTable table = new JTable(tableModel);

    public TabTaggedValues() {
        super("TaggedValues");
        setLayout(new BorderLayout());
        table.setName("taggedValuesTable");
        table.setRowSelectionAllowed(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void setTarget(Object target) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        this.target = target;
        tableModel.setElement(target instanceof ModelElement ? (ModelElement) target : null);
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        setTarget(target);
    }

    public boolean shouldBeEnabled() {
        return target instanceof ModelElement;
    }
}
