package org.pelvilix.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelvilix.kernel.TableModelComposite;

/**
 * A tab showing the current diagram as a table. The table models the panel
 * offers (addTableModels) are chosen in a combo box; selecting a row selects
 * its object. The tab's name is the class of the diagrams it serves.
 */
public class TablePanel extends TabSpawnable
    implements TabModelTarget, ItemListener, ListSelectionListener {

    protected Object target;

    protected Vector _tableModels = new Vector();

    protected TableModelComposite _tableModel;

    protected JTable table = new JTable();

    protected JScrollPane _mainTableScrollPane = new JScrollPane(table);

    /** holds the main table; subclasses add further tables */
    protected JPanel _content = new JPanel(new BorderLayout());

    protected JLabel titleLabel = new JLabel();

    protected JLabel rowCountLabel = new JLabel();

    protected Font tableFont = new Font("Dialog", Font.PLAIN, 10);

    private JComboBox modelCombo;

    public TablePanel(String name) {
        super(name);
        setLayout(new BorderLayout());
        addTableModels();
        modelCombo = new JComboBox(_tableModels);
        modelCombo.addItemListener(this);
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(modelCombo);
        north.add(titleLabel);
        north.add(rowCountLabel);
        add(north, BorderLayout.NORTH);
        table.setFont(tableFont);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
        setEditors(table);
        _content.add(_mainTableScrollPane, BorderLayout.CENTER);
        add(_content, BorderLayout.CENTER);
    }

    /**
     * Adds the table models of this panel to _tableModels; none by default.
     */
    public void addTableModels() {
    }

    /**
     * Uses the table model chosen in the combo box for the main table.
     */
    public void setTablePerspective() {
        _tableModel = (TableModelComposite) modelCombo.getSelectedItem();
        if (_tableModel != null) {
            _tableModel.setTarget(target);
            table.setModel(_tableModel);
        }
        updateTitle();
    }

    /**
     * Installs the cell editors of the table, with the panel's font; a few
     * rows high, so that the tables of the panel share its height.
     */
    public void setEditors(JTable t) {
        t.setFont(tableFont);
        t.setPreferredScrollableViewportSize(new Dimension(300, 60));
        initEditors(t);
    }

    /**
     * Registers default cell editors; none by default.
     */
    protected void initEditors(JTable t) {
    }

    public void updateTitle() {
        titleLabel.setText(String.valueOf(target));
        rowCountLabel.setText("   [Rows: " + table.getRowCount() + "]");
    }

    /**
     * Makes the object of a selected row the application's target.
     */
    public void objectSelected(Object o) {
        TargetManager.get().setSelectedItem(this, o);
    }

    public void valueChanged(ListSelectionEvent lse) {
        if (lse.getValueIsAdjusting() || _tableModel == null
            || lse.getSource() != table.getSelectionModel()) {
            return;
        }
        int row = table.getSelectedRow();
        Vector rows = _tableModel.getRowObjects();
        if (row >= 0 && row < rows.size()) {
            objectSelected(rows.elementAt(row));
        }
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            updatePerspective();
        }
    }

    /**
     * Shows the rows of the chosen table model; subclasses show their further
     * tables here.
     */
    public void updatePerspective() {
        setTablePerspective();
    }

    /**
     * Shows the current diagram, or the target when no diagram is shown. A
     * row selected in this panel leaves the rows as they are.
     */
    public void setTarget(Object t) {
        ArgoDiagram diagram = ProjectBrowser.getInstance().getCurrentDiagram();
        target = (t instanceof ArgoDiagram || diagram == null) ? t : diagram;
        if (TargetManager.get().getTarget().getSource() != this) {
            updatePerspective();
        }
        updateTitle();
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        updatePerspective();
    }

    public boolean shouldBeEnabled() {
        return target != null && target.getClass().getSimpleName().equals(getName());
    }
}
