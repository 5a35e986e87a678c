/*
 * Backs a two-column table for the current target: column 0 ticks each item of the target's
 * checklist that its checklist status holds, and column 1 shows the item's description expanded
 * for that target. Ticking a box adds the item to the status, and unticking removes it.
 */
package org.pelvilix.cognitive.checklist.ui;

import com.belvidex.services.i18n.Localizer;

import javax.swing.table.AbstractTableModel;

import org.pelvilix.cognitive.checklist.CheckItem;
import org.pelvilix.cognitive.checklist.CheckManager;
import org.pelvilix.cognitive.checklist.Checklist;
import org.pelvilix.cognitive.checklist.ChecklistStatus;

/**
 * The rows of the checklist tab: for each item of the target's checklist,
 * whether it is checked for the target, and its description.
 */
public class TableModelChecklist extends AbstractTableModel {

  protected TabChecklist _panel;

  protected Object _target;

  public TableModelChecklist(TabChecklist tc) {
    _panel = tc;
  }

  public void setTarget(Object t) {
    _target = t;
    // The row count depends on the target's checklist, so a structure change makes the table
    // re-read its rows and columns.
    fireTableStructureChanged();
  }

  protected Checklist getChecklist() {
    return (_target == null) ? null : CheckManager.getChecklist(_target);
  }

  public int getColumnCount() { return 2; }

  public String getColumnName(int c) {
    if (c == 0) return "X";
    return Localizer.get("Menu", "Description");
  }

  public Class getColumnClass(int c) {
    return (c == 0) ? Boolean.class : String.class;
  }

  public boolean isCellEditable(int row, int col) { return col == 0; }

  public int getRowCount() {
    Checklist cl = getChecklist();
    // With no target, or no checklist for it, the table shows zero rows.
    return (cl == null) ? 0 : cl.getItemCount();
  }

  public Object getValueAt(int row, int col) {
    Checklist cl = getChecklist();
    if (cl == null) return null;
    CheckItem ci = cl.getItem(row);
    if (col == 0) {
      ChecklistStatus stat = CheckManager.getChecklistStatus(_target);
      return Boolean.valueOf(stat.hasItem(ci));
    }
    return ci.getExpandedDescription(_target);
  }

  public void setValueAt(Object aValue, int row, int col) {
    // Only the checkbox column is edited, matching isCellEditable.
    if (col != 0) return;
    Checklist cl = getChecklist();
    if (cl == null) return;
    CheckItem ci = cl.getItem(row);
    ChecklistStatus stat = CheckManager.getChecklistStatus(_target);
    if (((Boolean) aValue).booleanValue()) {
      // The hasItem check keeps the item from entering the status twice.
      if (!stat.hasItem(ci)) stat.addItem(ci);
    }
    else stat.removeItem(ci);
    fireTableCellUpdated(row, col);
  }

} /* end class TableModelChecklist */
