/*
 * Tree node for an attribute whose children are views of the dependencies that have the attribute
 * as supplier, read through ModelElementAccessory.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Vector;

import org.omg.uml.foundation.core.Attribute;

public class UMLAttributeTreeView extends UMLTreeView {
	
	
	protected static final String supplierDependencyKey = "supplierDependency";

	public UMLAttributeTreeView() {
		super();
		endNames.add(supplierDependencyKey);
	}
	
	 protected Vector initChildren2() {
		 // Casts the viewed object, so only attributes may be viewed here.
		 addViews(ModelElementAccessory.getSupplierDependency((Attribute) getViewedObject()).iterator());
		 return getChildVector();
	 }
	 
}
