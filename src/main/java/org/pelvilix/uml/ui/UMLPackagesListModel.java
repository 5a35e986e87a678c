/*
 * Narrows the inherited owned-element list model to packages: isProperClass accepts only
 * UmlPackage objects, and createModelElement returns a new package from the factory.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.UmlPackage;

public class UMLPackagesListModel extends UMLOwnedElementListModel {
  
  public UMLPackagesListModel(
    final UMLUserInterfaceContainer container,
    final String name,
    final boolean buildCache) {
    super(container, name, buildCache);
  }

  public boolean isProperClass(final Object obj) {
    return obj instanceof UmlPackage;
  }
  
  public ModelElement createModelElement() {
    return ModelElementFactory.getInstance().createPackage();
  }
}
