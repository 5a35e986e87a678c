/*
 * Builds the property panel for a UML association, with back, forward, up and delete buttons,
 * name, stereotype and namespace fields, abstract, final and root check boxes, and a list of
 * association ends. The widgets are bound by method-name strings. The namespace combo box model
 * calls isAcceptibleType to filter its candidates, getNamespace to read the current value and
 * setNamespace to write a choice back, and each of these reads the panel's current target. The
 * check boxes read and write the target through reflection on UmlAssociation.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.GridLayout;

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

public class PropPanelAssociation extends PropPanelModelElement
 {

  /**
   * Type-ahead namespace selector, created in the constructor and wrapped by a navigator. Being
   * protected, subclasses can reach it.
   */
  protected UMLTypeAheadComboBox namespaceCombo;
  
  public PropPanelAssociation()
  {
    super( "Association", _associationIcon );

    Class associationClass = UmlAssociation.class;

    setNameEventListening(
      new Class[] { Stereotype.class, Namespace.class, Classifier.class } );

    // create the navigation and delete buttons
    new PropPanelButton(this, _buttonPanel, _navBackIcon, 
		    Localizer.get("Core","GoBack"),
		    "navigateBackAction",
		    "isNavigateBackEnabled");
    
    new PropPanelButton(this, _buttonPanel, _navForwardIcon, 
		    Localizer.get("Core","GoForward"),
		    "navigateForwardAction",
		    "isNavigateForwardEnabled");
    
    // Unlike back and forward, the up and delete buttons pass null instead of an enable-check
    // method name.
    new PropPanelButton(this, _buttonPanel, _navUpIcon, 
		    Localizer.get("Core","GoUp"),
		    "navigateNamespace",
		    null);
    
    new PropPanelButton(this, _buttonPanel, _deleteIcon, 
		    Localizer.get("UMLMenu","DeleteAssociation"),
		    "removeElement",
		    null);
    
     UMLComboBoxNavigator stereotypeNavigator =
            new UMLComboBoxNavigator ( this, "button_goto_stereotype", _stereotypeCombo);

    // create the namespace combobox and navigator
    UMLTypeAheadComboBoxModel nacm =
      new UMLTypeAheadComboBoxModel (
        new UMLComboBoxModel ( this,
                               "isAcceptibleType",
                               "getNamespace",
                               "setNamespace",
                                false,
                                Namespace.class,
                                true ));
     // The inner model is given this panel's isAcceptibleType, getNamespace and setNamespace by
     // name, so renaming those methods breaks the binding without a compile error.
     namespaceCombo = new UMLTypeAheadComboBox( nacm );

     UMLComboBoxNavigator namespaceNavigator
       = new UMLComboBoxNavigator( this,
                                   "button_goto_namespace",
                                   namespaceCombo );
    
    
    // Zero rows lets the grid grow as needed, and three columns put the three check boxes on one
    // row.
    JPanel top = new JPanel(new GridLayout(0,3));
    top.add (new UMLCheckBox (Localizer.get("UMLMenu", "abstract"), this,
			      new UMLReflectionBooleanProperty
			      ("isAbstract", associationClass,
			       "isAbstract", "setAbstract")));
    top.add (new UMLCheckBox (Localizer.get("UMLMenu", "final"), this,
			      new UMLReflectionBooleanProperty
			      ("isLeaf", associationClass,
			       "isLeaf", "setLeaf")));
    top.add (new UMLCheckBox (Localizer.get("UMLMenu", "root"), this,
			      new UMLReflectionBooleanProperty
			      ("isRoot", associationClass,
			       "isRoot", "setRoot")));
    
    // Placing the grid at WEST keeps it at its preferred width instead of stretching it across the
    // field.
    JPanel modifiersPanel = new JPanel(new BorderLayout());
    modifiersPanel.add(top, BorderLayout.WEST);
    
    addLabelAndField("Name", _nameField, true, 0.0);
    addLabelAndField("Stereotype", stereotypeNavigator, true, 0.0);
    addLabelAndField("Namespace", namespaceNavigator, true, 0.0);
    addLabelAndField("Modifiers", modifiersPanel, true, 0.0 );
    
    // Fields added after nextColumn go into the next column, so the association ends list sits
    // beside the name, stereotype, namespace and modifiers fields.
    nextColumn();
    
    UMLList connectionsField =
     new UMLList(new UMLAssociationEndListModel(this, "connection", true));
    JScrollPane connectionsScroll = new JScrollPane(connectionsField);
    addLabelAndField ("AssociationEnds", connectionsScroll, false, 1);
  }
  
  
  /**
   * Evaluate the given object if acceptable as namespace.
   * 
   * @param theObject
   *          the object to be evaluated
   * @return boolean true if the object can be assigned to namespace
   */
   public boolean isAcceptibleType ( ModelElement theObject )
     {
       // Candidates that are not namespaces are rejected before the target is looked up.
       if ( ! ( theObject instanceof Namespace ) )
         return false;
     
       // The cast requires the target to be a UmlAssociation or null, whereas getNamespace and
       // setNamespace check with instanceof first.
       UmlAssociation theAssociation = (UmlAssociation)this.getTarget();

       // accept only a namespace that owns one of the participants
       if ( theAssociation!=null )
         {
           java.util.Iterator i =
             theAssociation.getConnection().iterator();
           ModelElement x;
           // Returns true at the first end whose participant's namespace equals the candidate. For
           // example, with participants A in package p and B in package q, only p and q are
           // accepted.
           while ( i.hasNext() )
             if ( ( x = (((AssociationEnd)i.next()).getParticipant())).getNamespace().equals(theObject) )
               return true;
         }

       // Reached when the target is null, has no connections, or no participant namespace matches.
       return false;
     }

  /**
   * Retrieve namespace of the element.
   * 
   * @return namespace represented by the combobox
   */
   public Namespace getNamespace()
     {
       Namespace x = null;
       Object t = this.getTarget();
       // Any target that is not an association, including null, yields null.
       if ( t instanceof UmlAssociation )
         x = ((UmlAssociation)t).getNamespace();
       return x;

     }


  /**
   * Assign namespace to the element.
   * 
   * @param o
   *          the new namespace
   */
   public void setNamespace( Namespace o)
     {
       Object t = this.getTarget();
       // For a target that is not an association, the call does nothing.
       if ( t instanceof UmlAssociation )
         ((UmlAssociation)t).setNamespace(o);
     }

} /* end class PropPanelAssociation */
