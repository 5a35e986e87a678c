/*
 * Shows the checklist for the selected element in a two-column table, a narrow status column and a
 * wide name column, fed by TableModelChecklist. setTarget decides whether the tab is usable: it
 * needs an open project, a target the project accepts as a model element, and a checklist from
 * CheckManager. If any of these is missing, target is cleared and shouldBeEnabled reports false.
 * refresh reruns setTarget with the current target.
 */
package org.pelvilix.cognitive.checklist.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.pelvilix.cognitive.checklist.CheckManager;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;

/** Pane showing the checklist of the selected model element
*/

public class TabChecklist extends TabSpawnable implements TabModelTarget,
					   ActionListener,
					   ListSelectionListener {

	protected CheckManager checkManager = new CheckManager();
	Object target;
	TableModelChecklist _tableModel = null;
	boolean enabled=false;
	JTable table = null;
	
	////////////////////////////////////////////////////////////////
	// constructor
	public TabChecklist() {
		super("Menu", "Checklist");
		table = new JTable(10,2);
		// The model receives this tab, then replaces the placeholder 10 by 2 model the table was
		// built with.
		_tableModel = new TableModelChecklist(this);
		table.setModel(_tableModel);
		Font smallFont =
			UserInterfaceManager.getInstance().getSmallFont();
		table.setFont(smallFont);
		table.setIntercellSpacing(new Dimension(0,1));
		table.setShowVerticalLines(false);
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.addListSelectionListener(this);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		TableColumn status = table.getColumnModel().getColumn(0);
		TableColumn name = table.getColumnModel().getColumn(1);

		// The status column is held between 20 and 30 pixels, while the name column's large
		// preferred width lets it take the remaining space; AUTO_RESIZE_LAST_COLUMN puts resize
		// changes on that column.
		status.setMinWidth(20);
		status.setMaxWidth(30);
		status.setWidth(30);
		name.setPreferredWidth(900);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.sizeColumnsToFit(-1);
		
		JScrollPane tableScrollPane = new JScrollPane(table);
		setLayout(new BorderLayout());
		
		add(tableScrollPane, BorderLayout.CENTER);

	}


	///////////////////////////////////////////////

	
	public void setTarget(Object o) {
		// Both the project check and the checklist check clear target and enabled before
		// returning, so a rejected selection leaves the tab disabled and the table model
		// unchanged.
		if (ArgoRegistry.getInstance().getProject() == null || ArgoRegistry.getInstance().getProject().isModelClassInstance(o) == false) {
			target = null;
			enabled=false;
			return;
		}
		else {
			target = o;
			enabled=true;
		}
		if (CheckManager.getChecklist(target) == null) {
			target = null;
			enabled = false;
			return;
	    }
		
		_tableModel.setTarget(target);
		// Column widths are set again after the model switches to the new target.
		TableColumn status = table.getColumnModel().getColumn(0);
		TableColumn name = table.getColumnModel().getColumn(1);
		
		status.setMinWidth(20);
		status.setMaxWidth(30);
		status.setWidth(30);
		name.setPreferredWidth(900);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		resizeColumns();
		validate();

	}

	public Object getTarget() {
		return target;
	}

	// rebuilds the whole table for the current target
	public void refresh() {
		setTarget(target);
	}

	public boolean shouldBeEnabled() { return enabled; }

	public void resizeColumns()
	{
		table.sizeColumnsToFit(0);
	}
  
	public void actionPerformed(ActionEvent ae) {}
 
		
	public void valueChanged(ListSelectionEvent e) {}
		
} /* end class TabChecklist */
