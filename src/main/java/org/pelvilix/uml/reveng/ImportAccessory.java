package org.pelvilix.uml.reveng;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

/** This class provides a general importer accessory pane, which can switch
 *   between various importer-specific panes that have been added to it.
 *   It is capable of changing the panes based on file filters, as well as
 *   manually.
 */
public class ImportAccessory extends JTabbedPane
	implements PropertyChangeListener {

	/**
	 * This hashtable manages what file filter is offered on which panel.
	 */
	Hashtable filterByComponent = new Hashtable();
	/**
	 * This hashtable manages what title is shown for which panel.
	 */
	Hashtable titleByComponent = new Hashtable();

	/**
	 * A struct to hold all the panels for further use.
	 */
	Vector components = new Vector();


	/**
	 * A panel without a filter becomes a permanent tab now. A panel with a filter is only stored,
	 * and becomes a tab when the chooser switches to that filter.
	 */
	public void addPanel( String title, JComponent accessoryComponent,
						  FileFilter filter) {
		if (filter==null) {
			super.add(title, accessoryComponent);
		} else {
			titleByComponent.put(accessoryComponent, title);
		}
	    if (filter!=null) {
			filterByComponent.put(accessoryComponent, filter);
		}
	}

	/**
	 * Needs at least one filtered panel and takes the first key in hashtable order.
	 */
	public void selectFirstPanel() {
		Component cmp;
		Enumeration itr = titleByComponent.keys();
		cmp = (Component)itr.nextElement();
			super.addTab((String)titleByComponent.get(cmp), cmp);
			super.setSelectedComponent(cmp);
	}


	/**
	 * Filters are compared by identity. The matching panel is added and selected, and all others
	 * are removed; the general panel is never touched because it has no title entry.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if ( name.equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)
			 || name.equals(JFileChooser.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY)
			 ) {
			Object newvalue = event.getNewValue();
			// For choosable-filter changes JFileChooser sends an array, so only a change of the
			// current filter passes this check.
			if (newvalue instanceof FileFilter) {
			  FileFilter newFilter = (FileFilter) newvalue;
			  for (Enumeration itr = titleByComponent.keys();
				   itr.hasMoreElements()             ;) {
			    Component cmp = (Component) itr.nextElement();
			    String title = (String)titleByComponent.get(cmp);
			    FileFilter filter = (FileFilter) filterByComponent.get(cmp);
					if (filter!=null) {
			  			if ( filter == newFilter) {
							cmp.setVisible(true);
							super.add(title, cmp);
							this.setSelectedComponent(cmp);
			  			} else {
			    			cmp.setVisible(false);
				    		super.remove(cmp);
			  			}
		  			}
				}
			}
		}
	}
}
