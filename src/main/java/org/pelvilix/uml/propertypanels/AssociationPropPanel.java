/*
 * Builds the property panel for a UML association and binds its controls to whatever association
 * the panel targets. The constructor adds navigation and delete buttons, a stereotype navigator, a
 * type-ahead namespace chooser, three modifier checkboxes and a list of association ends, then
 * lays them out in two columns. The combo model and the checkboxes name their getter and setter
 * methods as strings, so those strings must keep matching real method names. hasParticipantIn and
 * the namespace accessors read the current target each time they are called, and do nothing useful
 * when it is not an association.
 */
package org.pelvilix.uml.propertypanels;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLAssociationEndListModel;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionBooleanProperty;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * Title: AssociationPropPanel<p>
 * Description: Property panel for associations<p>
 *
 * */
public class AssociationPropPanel extends AbstractPropPanel {
    /**
     * Type-ahead chooser for the association's namespace; the constructor builds it and then wraps
     * it in a navigator.
     */
    protected UMLTypeAheadComboBox namespaceComboBox;    

    /**
     * Constructor for AssociationPropPanel.
     */
    public AssociationPropPanel() {
	super("Association",associationIcon);

	// Passed to all three boolean properties below, so the abstract, final and root flags are read
	// and written on UmlAssociation.
	Class elementClass = UmlAssociation.class;

	setNameEventListening(new Class[] {Stereotype.class,
										Namespace.class,
										Classifier.class});

	
	// add the other buttons:
	new PropPanelButton(this,_buttonPanel,_navBackIcon,Localizer.get("Core","GoBack"),"navigateBackAction", "isNavigateBackEnabled");
	new PropPanelButton(this,_buttonPanel,_navForwardIcon,Localizer.get("Core","GoForward"),"navigateForwardAction", "isNavigateForwardEnabled");
	new PropPanelButton(this,_buttonPanel,_navUpIcon,Localizer.get("Core","GoUp"),"navigateNamespace",null);
	new PropPanelButton(this,_buttonPanel,_deleteIcon,Localizer.get("UMLMenu","DeleteAssociation"),"removeElement",null);

	UMLComboBoxNavigator typeNavigator = new UMLComboBoxNavigator(this,"button_goto_stereotype", stereotypeField );


   	// The candidate filter and the namespace getter and setter are named as strings, so renaming
   	// those methods breaks this binding without a compile error.
   	UMLComboBoxModel comboModelSpace = new UMLComboBoxModel(this,"isAcceptibleType","getNamespace","setNamespace", false, Namespace.class, true);
   	UMLTypeAheadComboBoxModel typeAheadComboModelSpace = new UMLTypeAheadComboBoxModel( comboModelSpace );
 	namespaceComboBox = new UMLTypeAheadComboBox( typeAheadComboModelSpace );

 	
	UMLComboBoxNavigator namespaceNavigator = new UMLComboBoxNavigator(this,"button_goto_namespace", namespaceComboBox );


	// Zero rows with three columns lets the grid add rows as needed, so the three checkboxes fill
	// exactly one row.
	JPanel modifiersPanel = new JPanel(new GridLayout(0,3));
    modifiersPanel.add(new UMLCheckBox(
	    Localizer.get("UMLMenu","abstract"), 
	    this,
	    new UMLReflectionBooleanProperty(
		    "isAbstract",
		    elementClass,
		    "isAbstract",
		    "setAbstract")));
	// The "final" label is bound to the leaf flag through isLeaf and setLeaf.
	modifiersPanel.add(new UMLCheckBox(
		Localizer.get("UMLMenu","final"), 
		this,
		new UMLReflectionBooleanProperty(
			"isLeaf",
			elementClass,
			"isLeaf",
			"setLeaf")));
	modifiersPanel.add(new UMLCheckBox(
		Localizer.get("UMLMenu","root"), 
		this, 
		new UMLReflectionBooleanProperty(
			"isRoot",
			elementClass,
			"isRoot",
			"setRoot")));	

	JPanel modifierPanel = new JPanel(new BorderLayout());
	// Placing the grid at WEST keeps it at its preferred width on the left instead of stretching
	// across the row.
	modifierPanel.add(modifiersPanel, BorderLayout.WEST);

	UMLList endList = new UMLList(new UMLAssociationEndListModel(this,"connection",true));
	JScrollPane endPane = new JScrollPane(endList);

	// The rows in the first column get weight 0.0; after nextColumn, the ends pane gets weight 1.0
	// and so takes the spare height.
	addLabelAndField("Name",nameField,true,0.0);        
	addLabelAndField("Stereotype", typeNavigator,true,0.0);
	addLabelAndField("Namespace", namespaceNavigator,true,0.0);        
	addLabelAndField("Modifiers", modifierPanel,true,0.0);        	
	nextColumn();
	addLabelAndField("AssociationEnds",endPane,false,1.0);
    }
    
    /**
     * Tells whether the given element is a namespace that contains the
     * participant of one of the association's ends.
     */
	public boolean hasParticipantIn(ModelElement elem) {
		// Anything that is not a Namespace is rejected before the target is read.
		if ( elem instanceof Namespace ) {
			UmlAssociation assoc = (UmlAssociation)getTarget();
			boolean _result = false;
			if (assoc!=null) {
			    // Returns true at the first end whose participant's namespace equals elem; if no
			    // end matches, or there is no target, _result stays false.
			    Iterator it = assoc.getConnection().iterator();
				while (it.hasNext()) {
				   AssociationEnd ae = (AssociationEnd) it.next();
				   ModelElement participant = (ModelElement) ae.getParticipant();
				   Namespace namespace = participant.getNamespace();
				   if ( namespace.equals( elem ) ) {
					return true;
				   }
				}
			}
			return _result;
		} else {
			return false;
		}
	}    

	/**
	 * Get the namespace for the association.
	 * @return Namespace
	 */
	public Namespace getNamespace2() {
		Object association = getTarget();
		Namespace _result = null;

		// Yields null when the target is missing or is not an association.
		if (association instanceof UmlAssociation) {
			_result = ((UmlAssociation)association).getNamespace();
		}

		return _result;
	}

	/**
	 * Sets the associations namespace.
	 * @param namespace new association namespace
	 */
	public void setNamespace2(Namespace namespace) {	
		Object association = getTarget();

		// A target that is not an association is left unchanged and no error is raised.
		if (association instanceof UmlAssociation) {
			((UmlAssociation)association).setNamespace(namespace);
		}
	}
}
