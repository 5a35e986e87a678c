/*
 * Shows the inherited main table plus two feature tables for the attributes and operations of the
 * chosen classifier. A row picked in any of the three tables goes through selectClassifier. That
 * method passes the object to the inherited selection handling and retargets both feature models
 * only when the object is a Classifier. updatePerspective shows the feature tables only while the
 * main table uses a ClassDiagramTableModel. addTableModels supplies the models the main table can
 * switch between.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.ui.TablePanel;
import org.pelvilix.uml.diagram.static_structure.AttributeTableModel;
import org.pelvilix.uml.diagram.static_structure.ClassDiagramTableModel;
import org.pelvilix.uml.diagram.static_structure.ClassifierTableModel;
import org.pelvilix.uml.diagram.static_structure.OperationTableModel;
import org.pelvilix.uml.ui.TablePanelUML;
import org.omg.uml.foundation.core.Classifier;
import org.tigris.gef.ui.JSortedTable;

public class ClassDiagramTablePanel
    extends TablePanelUML
{
    JSortedTable operationsTable = new JSortedTable();
    JSortedTable attributesTable = new JSortedTable();
    /**
     * The feature models are created once and kept. setTarget changes which classifier they list
     * instead of replacing them.
     */
    TableModelComposite operationsModel = new OperationTableModel();
    TableModelComposite attributesModel = new AttributeTableModel();
    JPanel tablesPanel = new JPanel();
    JScrollPane operationsScroll;
    JScrollPane attributesScroll;
    
    /**
     * Constructor for ClassDiagramTablePanel.
     */
    public ClassDiagramTablePanel()
    {
        super("UMLClassDiagram");
        
        // One row with two columns and 5-pixel gaps. Attributes are added first, so they sit on
        // the left and operations on the right.
        tablesPanel.setLayout(new GridLayout(1, 2, 5, 5));
        
        operationsScroll = new JScrollPane(operationsTable);
        attributesScroll = new JScrollPane(attributesTable);
        
        Container operations = new JPanel();
        operations.setLayout(new BorderLayout());
        operations.add(
            new JLabel("Operations of selected class:"),
            BorderLayout.NORTH);
        operations.add(operationsScroll, BorderLayout.CENTER);
        
        Container attributes = new JPanel();
        attributes.setLayout(new BorderLayout());
        attributes.add(
            new JLabel("Attributes of selected class:"),
            BorderLayout.NORTH);
        attributes.add(attributesScroll, BorderLayout.CENTER);
        
        tablesPanel.add(attributes);
        tablesPanel.add(operations);
        
        // The feature tables go in the south area of the inherited _content panel, below the main
        // table.
        _content.add(tablesPanel, BorderLayout.SOUTH);
        
        Font smallFont =
            UserInterfaceManager.getInstance().getSmallFont();
        
        operationsTable.setFont(smallFont);
        attributesTable.setFont(smallFont);
        setEditors(operationsTable);
        setEditors(attributesTable);
        
        // This panel listens to both feature tables as well as the inherited table, so
        // valueChanged sees clicks in all three.
        operationsTable.getSelectionModel()
            .addListSelectionListener(this);
        attributesTable.getSelectionModel()
            .addListSelectionListener(this);
    }
    
    /**
     * This will add to the normal behaviour so that when a new
     * classifier is selected, the other tables update.
     * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent lse)
    {
        // The inherited handling runs for every event, including adjusting ones, before the early
        // return below.
        super.valueChanged(lse);
        // Events fired while the selection is still being dragged are skipped, so each finished
        // selection is handled once.
        if (lse.getValueIsAdjusting()) {
            return;
        }
        Object src = lse.getSource();
        // With -1 no single column is being resized, so JTable spreads the width over all columns.
        // Both tables are refitted on every settled selection, whichever table it came from.
        operationsTable.sizeColumnsToFit(-1);
        attributesTable.sizeColumnsToFit(-1);
        if (src == operationsTable.getSelectionModel()) {
            // The table's selected row is used. The bounds check skips indexes outside the
            // current row list.
            int row = operationsTable.getSelectedRow();
            if (operationsModel != null) {
                Vector targets = operationsModel.getRowObjects();
                if (row >= 0 && row < targets.size()) {
                    Object target = targets.elementAt(row);
                    selectClassifier(target);
                    return;
                }
            }
        }
        // Mirrors the operations branch. A row index outside the attribute model's row list falls
        // through and does nothing.
        if (src == attributesTable.getSelectionModel()) {
            int row = attributesTable.getSelectedRow();
            if (attributesModel != null) {
                Vector targets = attributesModel.getRowObjects();
                if (row >= 0 && row < targets.size()) {
                    Object target = targets.elementAt(row);
                    selectClassifier(target);
                    return;
                }
            }
        }
    }
    
    /**
     * A row of the main table selects its object and shows its features.
     */
    public void objectSelected(Object o) {
        // Main-table and feature-table selections share selectClassifier, so they update the
        // feature tables the same way.
        selectClassifier(o);
    }

    public void selectClassifier(Object target)
    {
        super.objectSelected(target);
        // An object that is not a Classifier still reaches the inherited selection, but the
        // feature tables keep listing the previous classifier.
        if (target instanceof Classifier) {
            operationsModel.setTarget(target);
            attributesModel.setTarget(target);
        }
    }
    
    public void updatePerspective()
    {
        // The perspective is applied first, so _tableModel holds the chosen model when it is
        // checked below.
        super.setTablePerspective();
        if (_tableModel instanceof ClassDiagramTableModel) {
            // The models are attached here, not in the constructor, so the feature tables have no
            // model until a class-diagram perspective is chosen.
            operationsTable.setModel(operationsModel);
            attributesTable.setModel(attributesModel);
            tablesPanel.setVisible(true);
        }
        else {
            tablesPanel.setVisible(false);
        }
        // Re-lays out the panel after the visibility change, so the main table gains or gives up
        // the south area.
        validate();
    }
    
    /**
     * Adds the models to this panel.
     */
    public void addTableModels()
    {
        // Each call appends both models to the inherited list, so calling it twice adds them
        // twice.
        _tableModels.addElement(new ClassDiagramTableModel());
        _tableModels.addElement(new ClassifierTableModel());
    }
    
}
