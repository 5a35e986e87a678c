/*
 * Adds a lower stimuli table to a sequence diagram's table panel, built from a label and a
 * scrolled sorted table inside a grid container placed at the south of the inherited content
 * panel. When an object is selected, the base class handles it and, if the object is a Link, the
 * stimuli model is retargeted to that link. Picking a row in the stimuli table feeds that row's
 * object back through the same selection path. On a perspective change the container is shown only
 * while the active table model is the stimuli panel model.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.uml.diagram.sequence.InteractionTableModel;
import org.pelvilix.uml.diagram.sequence.MessageTableModel;
import org.pelvilix.uml.diagram.sequence.StimuliPanelTableModel;
import org.pelvilix.uml.diagram.sequence.StimuliTableModel;
import org.pelvilix.uml.ui.TablePanelUML;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.tigris.gef.ui.JSortedTable;

public class TablePanelUMLSequenceDiagram extends TablePanelUML {		
	
	JSortedTable table = new JSortedTable();
	JPanel stimuliPanel;
	TableModelComposite stimuliModel = new StimuliTableModel();
	JPanel stimuliContainer = new JPanel();
	JScrollPane tableScrollPane;
    
	public TablePanelUMLSequenceDiagram() {
		super("UMLSequenceDiagram");	
		
		// The container has two rows, but only the stimuli panel is ever added to it.
		stimuliContainer.setLayout(new GridLayout(2,2,5,5));
		tableScrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
													   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this._mainTableScrollPane.setPreferredSize(new Dimension(300,300));
		this._mainTableScrollPane.setSize(new Dimension(300,300));
		tableScrollPane.setPreferredSize(new Dimension(300,100));
		tableScrollPane.setSize(new Dimension(300,100));
		_content.setPreferredSize(new Dimension(300,600));
		_content.setSize(new Dimension(300,600));

		stimuliPanel = new JPanel();		
		stimuliPanel.setLayout(new BorderLayout());		
		stimuliPanel.add(new JLabel("Stimuli of selected communication-link:"), BorderLayout.NORTH);
		stimuliPanel.add(tableScrollPane, BorderLayout.CENTER);
		stimuliContainer.add(stimuliPanel);
		// The container goes in the south region, below whatever the base class places elsewhere
		// in the content panel.
		_content.add(stimuliContainer, BorderLayout.SOUTH);
		Font starFont = UserInterfaceManager.getInstance().getSmallFont();
		table.setFont(starFont);
		setEditors(table);
    
		// This panel listens to the stimuli table's selection; the source check in valueChanged
		// tells these events apart from others reaching the same method.
		table.getSelectionModel().addListSelectionListener(this);
   }
	
  /**
   * Behandelt Events, die in der Tabelle auftreten
   */
  public void valueChanged(ListSelectionEvent e) {
   	super.valueChanged(e);
    // Intermediate events fired while a selection is still changing are skipped, so the work below
    // runs once per finished change.
    if (e.getValueIsAdjusting())
      return;
    Object eventSource = e.getSource();
	// Runs for every finished event, before the source is checked.
	table.sizeColumnsToFit(-1);
    if (eventSource == table.getSelectionModel()) {
		// The table's selected row is used; an index outside the stimuli
		// model's rows is ignored.
		int i = table.getSelectedRow();
		if(stimuliModel != null) {
			Vector v = stimuliModel.getRowObjects();
			if (	i < 0 		    || 
					i >= v.size() 	) {
				  	return;
			}
			else {
					
					selectObject(v.elementAt(i));
			}
		}
	}
  }
  
  // A row of the main table selects its object and shows the stimuli of a link
  public void objectSelected(Object obj) {
	selectObject(obj);
  }

  public void updatePerspective() {
	updateStimuliPanel();
  }

  // Selektiert das durch obj kapselte UML-Modellobjekt
	public void selectObject(Object obj) {
	super.objectSelected(obj);
		// Only Link objects retarget the stimuli model; other objects leave its rows unchanged.
		if (obj instanceof Link) {
			Link link = (Link)obj;
			stimuliModel.setTarget(link);
		}
	}

	// Shows the stimuli panel only while the stimuli panel model is the active table model
	public void updateStimuliPanel(){
		super.setTablePerspective();
    if (_tableModel instanceof StimuliPanelTableModel){			
			// Clearing and re-adding leaves the stimuli panel as the container's only child.
			stimuliContainer.removeAll();
			stimuliContainer.add(stimuliPanel);
			table.setModel(stimuliModel);
			stimuliContainer.setVisible(true);
		}
			else
				stimuliContainer.setVisible(false); 
		// Re-lays out the panel so the visibility change takes effect.
		validate();	
	}
	

  public void addTableModels() {
  	
  	// Registers four table models, one instance of each type, on the inherited list.
  	_tableModels.addElement(new MessageTableModel());
  	_tableModels.addElement(new StimuliPanelTableModel());
  	_tableModels.addElement(new StimuliTableModel());
  	_tableModels.addElement(new InteractionTableModel());
  }
  	
}
