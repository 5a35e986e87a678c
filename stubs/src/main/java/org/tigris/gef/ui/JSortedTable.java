// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.ui;

import javax.swing.JTable;

/** A table whose rows are sorted by a click on a column header. */
public class JSortedTable extends JTable {
    public JSortedTable() {
        setAutoCreateRowSorter(true);
    }
}
