/*
 * Specializes the owned-element list model for associations: the type test accepts only
 * UmlAssociation instances, and the creation hook asks the shared model-element factory for a new
 * association. The constructor arguments pass straight to the base class.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlAssociation;

// Referenced classes of package org.pelvilix.uml.ui:
//            UMLOwnedElementListModel, UMLUserInterfaceContainer

public class AssociationListModel extends UMLOwnedElementListModel
{

    public AssociationListModel(UMLUserInterfaceContainer container, String name, boolean hasNoneOption)
    {
        super(container, name, hasNoneOption);
    }

    public boolean isProperClass(Object element)
    {
        return element instanceof UmlAssociation;
    }

    public ModelElement createModelElement()
    {
        ModelElementFactory ef = ModelElementFactory.getInstance();
        return ef.createAssociation();
    }
}
