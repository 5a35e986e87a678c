package org.pelvilix.uml.propertypanels;

import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.omg.uml.foundation.core.Dependency;

/**
 * Title: DependencyPropPanel<p>
 * Description: A property panel for a Dependency<p>

 */
public class DependencyPropPanel extends AbstractPropPanel {

	/**
	 * Constructor for DependencyPropPanel.
	 */
	public DependencyPropPanel() {
		super("Dependency",dependencyIcon);	


		// add the other buttons:
		new PropPanelButton(this,_buttonPanel,_navBackIcon,Localizer.get("Core","GoBack"),"navigateBackAction", "isNavigateBackEnabled");
		new PropPanelButton(this,_buttonPanel,_navForwardIcon,Localizer.get("Core","GoForward"),"navigateForwardAction", "isNavigateForwardEnabled");
		new PropPanelButton(this,_buttonPanel,_navUpIcon,Localizer.get("Core","GoUp"),"navigateNamespace",null);
		new PropPanelButton(this,_buttonPanel,_deleteIcon,Localizer.get("UMLMenu","DeleteAssociation"),"removeElement",null);

		UMLComboBoxNavigator typeNavigator = new UMLComboBoxNavigator(this,"button_goto_stereotype", stereotypeField );

		// Suppliers are read and written through the getSuppliers and setSuppliers methods of this
		// panel, named as strings.
		UMLList supplyList = new UMLList(new UMLReflectionListModel(this,"supplier",true,"getSuppliers", "setSuppliers", null, null));
		JScrollPane supplyPane = new JScrollPane(supplyList);
    
		UMLList clientList = new UMLList(new UMLReflectionListModel(this,"client",true,"getClients", "setClients", null, null));
		JScrollPane clientPane = new JScrollPane(clientList);

		addLabelAndField("Name",nameField,true,0.0);
		addLabelAndField("Stereotype",typeNavigator,true,0.0);
		addLabelAndField("Namespace",namespaceField,true,0.0);
    
		// Suppliers and clients share the second column. Both have weight 1.0, so extra space is
		// split between them.
		nextColumn ();
		addLabelAndField ("Suppliers", supplyPane, false, 1.0);
		addLabelAndField ("Clients", clientPane, false, 1.0);
	}

/**
 * Get (getter) the Collection of suppliers to the dependency.
 * @return Collection containing ModelElements
 */
public Collection getSuppliers() {
	Object dependency = getTarget();
	Collection _result = null;

  // Gives null when there is no target or the target is not a Dependency.
  if (dependency instanceof Dependency) {
		_result = ((Dependency)dependency).getSupplier();
  }

	return _result;
}

/**
 * Sets (setter) the suppliers to the dependency.
 * @param suppliers Collection containing ModelElements
 */
public void setSuppliers(Collection suppliers) {
	Object dependency = getTarget();

  // Replaces the contents in place with clear then addAll. If the argument is the same collection
  // object, clearing empties it first.
  if (dependency instanceof Dependency) {  
		((Dependency)dependency).getSupplier().clear();
		((Dependency)dependency).getSupplier().addAll(suppliers);
  }
}

/**
 * Get (getter) the Collection of clients to the dependency.
 * @return Collection containing ModelElements
 */
public Collection getClients() {
	Object dependency = getTarget();
	Collection _result = null;

  if (dependency instanceof Dependency) {
		_result = ((Dependency)dependency).getClient();
  }

	return _result;
}

/**
 * Sets (setter) the clients to the dependency.
 * @param clients Collection containing ModelElements
 */
public void setClients(Collection clients) {
	Object dependency = getTarget();

  // Same in-place replacement as setSuppliers, with the same effect when given the live
  // collection.
  if (dependency instanceof Dependency) {
		((Dependency)dependency).getClient().clear();
		((Dependency)dependency).getClient().addAll(clients);
  }
}

}
