/*
 * Both table models read the panel's own lists directly, so setResults and valueChanged only
 * refill those lists and fire change events. The results and diagrams lists run in parallel: entry
 * i of diagrams belongs to entry i of results. When showRelated is set, selecting a result fills
 * the related list. A double click in either table calls goTo with the clicked row's element and
 * diagram.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.base.Diagram;

/**
 * A table of found elements, each with the diagram it was found in. A double
 * click goes to the element: its diagram is shown and the element selected.
 * With showRelated, the elements related to the selected result are listed
 * below.
 */
public class TabResults extends JPanel implements ListSelectionListener {

    /**
     * This must stay as long as diagrams, because getValueAt and GoToListener read diagrams at
     * every results row.
     */
    private List results = new ArrayList();

    private List diagrams = new ArrayList();

    /**
     * Its model gets no diagram list, so the related table has only the name and type columns.
     */
    private List related = new ArrayList();

    private ResultsModel resultsModel = new ResultsModel(results, diagrams);

    private ResultsModel relatedModel = new ResultsModel(related, null);

    private JTable resultsTable = new JTable(resultsModel);

    private JTable relatedTable = new JTable(relatedModel);

    private JLabel relatedLabel = new JLabel();

    private boolean showRelated;

    public TabResults(boolean showRelated) {
        this.showRelated = showRelated;
        setLayout(new BorderLayout());
        // valueChanged reads only getSelectedRow, so a single selected row is all it handles.
        resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener is added even without showRelated; valueChanged then returns at once.
        resultsTable.getSelectionModel().addListSelectionListener(this);
        resultsTable.addMouseListener(new GoToListener(resultsTable, results, diagrams));
        JScrollPane resultsScroll = new JScrollPane(resultsTable);
        if (showRelated) {
            relatedTable.addMouseListener(new GoToListener(relatedTable, related, null));
            JPanel relatedPanel = new JPanel(new BorderLayout());
            relatedPanel.add(relatedLabel, BorderLayout.NORTH);
            relatedPanel.add(new JScrollPane(relatedTable), BorderLayout.CENTER);
            JSplitPane split =
                new JSplitPane(JSplitPane.VERTICAL_SPLIT, resultsScroll, relatedPanel);
            // The results pane gets 60% of any extra height, and the related pane gets the rest.
            split.setResizeWeight(0.6);
            add(split, BorderLayout.CENTER);
        } else {
            add(resultsScroll, BorderLayout.CENTER);
        }
    }

    /**
     * Shows the results; diagrams holds, for each result, the diagram it was
     * found in (or the result itself when it is a diagram), null for none.
     */
    public void setResults(List res, List dia) {
        // The lists are refilled in place because the models and GoToListeners hold these same
        // list objects.
        results.clear();
        results.addAll(res);
        diagrams.clear();
        diagrams.addAll(dia);
        // Entries related to the old selection are dropped, since they no longer match any
        // selected row.
        related.clear();
        resultsModel.fireTableDataChanged();
        relatedModel.fireTableDataChanged();
    }

    /**
     * Lists the elements related to the selected result.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events a drag produces and handles only the final selection.
        if (!showRelated || e.getValueIsAdjusting()) {
            return;
        }
        related.clear();
        int row = resultsTable.getSelectedRow();
        // With no selection the row is -1, so the related list stays empty and the caption is
        // blanked.
        if (row >= 0 && row < results.size()) {
            Object element = results.get(row);
            Project p = ArgoRegistry.getInstance().getProject();
            Enumeration en = p.getRelatedElements(element);
            // A null enumeration is treated as having no related elements.
            while (en != null && en.hasMoreElements()) {
                related.add(en.nextElement());
            }
            relatedLabel.setText(Localizer.get("Menu", "RelatedTo") + " " + nameOf(element));
        } else {
            relatedLabel.setText("");
        }
        relatedModel.fireTableDataChanged();
    }

    static String nameOf(Object o) {
        if (o instanceof ModelElement) {
            String name = ((ModelElement) o).getName();
            // A null or empty name shows as "(anon)".
            return (name == null || name.length() == 0) ? "(anon)" : name;
        }
        if (o instanceof Diagram) {
            return ((Diagram) o).getName();
        }
        return String.valueOf(o);
    }

    static String typeOf(Object o) {
        if (o instanceof Diagram) {
            return Localizer.get("Menu", "Diagram");
        }
        Class c = o.getClass();
        Class[] interfaces = c.getInterfaces();
        // MDR objects are proxies: their model interface names the type
        String name = (interfaces.length > 0 && o instanceof ModelElement)
            ? interfaces[0].getName() : c.getName();
        // When there is no dot, lastIndexOf gives -1, so the whole name is kept.
        name = name.substring(name.lastIndexOf('.') + 1);
        if (name.startsWith("Uml")) {
            name = name.substring(3);
        }
        return name;
    }

    /**
     * Shows the diagram and selects the element.
     */
    static void goTo(Object element, Object diagram) {
        // The diagram is selected first so the element is selected after it is shown. When the
        // result is the diagram itself, the second call is skipped.
        if (diagram != null) {
            TargetManager.get().setSelectedItem(diagram);
        }
        if (element != diagram) {
            TargetManager.get().setSelectedItem(element);
        }
    }

    private static class GoToListener extends MouseAdapter {
        private JTable table;
        private List elements;
        private List diagrams;

        GoToListener(JTable table, List elements, List diagrams) {
            this.table = table;
            this.elements = elements;
            this.diagrams = diagrams;
        }

        public void mouseClicked(MouseEvent e) {
            // Single clicks only select a row, which can list related elements, without jumping
            // anywhere.
            if (e.getClickCount() < 2) {
                return;
            }
            // rowAtPoint gives -1 below the last row, and the bounds check ignores that case.
            int row = table.rowAtPoint(e.getPoint());
            if (row >= 0 && row < elements.size()) {
                goTo(elements.get(row), (diagrams == null) ? null : diagrams.get(row));
            }
        }
    }

    private static class ResultsModel extends AbstractTableModel {
        private List elements;
        private List diagrams;

        ResultsModel(List elements, List diagrams) {
            this.elements = elements;
            this.diagrams = diagrams;
        }

        public int getRowCount() {
            return elements.size();
        }

        public int getColumnCount() {
            // Two columns for the related table, and a third "in diagram" column when diagrams are
            // given.
            return (diagrams == null) ? 2 : 3;
        }

        public String getColumnName(int col) {
            switch (col) {
            case 0: return Localizer.get("Menu", "Name");
            case 1: return Localizer.get("Menu", "Type");
            default: return Localizer.get("Menu", "InDiagram");
            }
        }

        public Object getValueAt(int row, int col) {
            Object o = elements.get(row);
            switch (col) {
            case 0: return nameOf(o);
            case 1: return typeOf(o);
            default:
                // Only reached for column 2, which exists only when diagrams is not null.
                Object d = diagrams.get(row);
                return (d == null) ? "" : nameOf(d);
            }
        }
    }
}
