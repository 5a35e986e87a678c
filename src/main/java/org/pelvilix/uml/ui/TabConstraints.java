/*
 * Lists the constraints of the target model element in a two-column table backed by a list copied
 * on each setTarget. Cell edits write straight to the model. Creating a constraint or deleting
 * some calls refresh, which copies the list again. The inner table model reads the outer class's
 * target and list fields, so the row count and values follow the latest copy. A target that is not
 * a model element gives an empty table, and shouldBeEnabled then reports false.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;
import org.omg.uml.foundation.core.Constraint;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.datatypes.BooleanExpression;

/**
 * The tab showing the constraints of the target: one row for each constraint with its name and
 * its (OCL) body. Text entered in the blank last row makes a new constraint; "Delete" removes the
 * selected ones.
 */
public class TabConstraints extends TabSpawnable implements TabModelTarget {

    private static final int NAME_COLUMN = 0;
    private static final int BODY_COLUMN = 1;

    private Object target;
    /**
     * Row i of the table shows constraints.get(i); the row at index constraints.size() is the
     * blank entry row.
     */
    private List constraints = new ArrayList();
    private ConstraintTableModel tableModel = new ConstraintTableModel();
    private JTable table = new JTable(tableModel);

    public TabConstraints() {
        super("Constraints");
        setLayout(new BorderLayout());
        table.setName("constraintsTable");
        JButton delete = new JButton(Localizer.get("UMLMenu", "Delete"));
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelected();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(delete);
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private ModelElement getElement() {
        return target instanceof ModelElement ? (ModelElement) target : null;
    }

    private void deleteSelected() {
        // A pending edit is committed first, so text typed into a cell is stored before rows are
        // removed.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        int[] rows = table.getSelectedRows();
        List doomed = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            // The blank last row has index constraints.size() and is skipped, so selecting it
            // deletes nothing.
            if (rows[i] < constraints.size()) {
                doomed.add(constraints.get(rows[i]));
            }
        }
        for (int i = 0; i < doomed.size(); i++) {
            ModelElementDestructor.getInstance().remove((Constraint) doomed.get(i));
        }
        // Re-reads the element so the removed constraints disappear from the table.
        refresh();
    }

    public void setTarget(Object target) {
        // The edit is cancelled, not committed, so a half-typed value is never written into the
        // previous target's constraints.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        this.target = target;
        // A copy is taken so that row indices stay fixed until the next refresh, even if the
        // model's collection changes.
        constraints = getElement() == null
            ? new ArrayList() : new ArrayList(getElement().getConstraint());
        tableModel.fireTableDataChanged();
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

    /** The rows of the table: the constraints of the target and a blank row. */
    private class ConstraintTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) {
            return Localizer.get("UMLMenu", col == NAME_COLUMN ? "Name" : "Constraint");
        }

        public int getRowCount() {
            // Without an element there are no rows, not even the blank one, so nothing can be
            // typed. For example, three constraints give four rows, the last one for entry.
            return getElement() == null ? 0 : constraints.size() + 1;
        }

        public boolean isCellEditable(int row, int col) {
            // Every cell is editable, including the blank row's, because editing the blank row is
            // how constraints are created.
            return true;
        }

        public Object getValueAt(int row, int col) {
            if (row >= constraints.size()) {
                return "";
            }
            Constraint constraint = (Constraint) constraints.get(row);
            if (col == NAME_COLUMN) {
                return constraint.getName();
            }
            BooleanExpression body = constraint.getBody();
            // A constraint without a body shows an empty cell rather than null.
            return body == null ? "" : body.getBody();
        }

        public void setValueAt(Object value, int row, int col) {
            String text = value == null ? "" : value.toString();
            ModelElement element = getElement();
            if (element == null) {
                return;
            }
            if (row >= constraints.size()) {
                // Leaving the blank row empty creates nothing.
                if (text.length() == 0) {
                    return;
                }
                // The typed text fills only the edited column and the other part starts empty. For
                // example, typing inv1 in the name column makes a constraint named inv1 with an
                // empty body.
                Constraint constraint = ModelElementFactory.getInstance().createConstraint(
                        col == NAME_COLUMN ? text : "", col == BODY_COLUMN ? text : "");
                // The constraint is owned by the element's namespace when there is one; either way
                // it is then attached to the element.
                if (element.getNamespace() != null) {
                    element.getNamespace().getOwnedElement().add(constraint);
                }
                element.getConstraint().add(constraint);
                // Re-reads the constraints, so the new one gets its own row and a fresh blank row
                // follows it.
                refresh();
                return;
            }
            Constraint constraint = (Constraint) constraints.get(row);
            if (col == NAME_COLUMN) {
                constraint.setName(text);
            } else {
                // The body is replaced by a new expression that keeps the old language, or uses
                // OCL when there was no body.
                BooleanExpression body = constraint.getBody();
                constraint.setBody(ModelElementFactory.getInstance().createBooleanExpression(
                        body == null ? "OCL" : body.getLanguage(), text));
            }
            // Only this row is repainted, since the row count is unchanged.
            fireTableRowsUpdated(row, row);
        }
    }
}
