/*
 * Specializes the owned-element list model for stereotypes: only Stereotype instances pass the
 * type test, and the creation hook obtains a new stereotype from the shared model-element factory.
 * The constructor arguments pass straight to the base class.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Stereotype;

// Referenced classes of package org.pelvilix.uml.ui:
//            UMLOwnedElementListModel, UMLUserInterfaceContainer

public class StereotypeListModel extends UMLOwnedElementListModel
{

    public StereotypeListModel(UMLUserInterfaceContainer container, String name, boolean hasNoneOption)
    {
        super(container, name, hasNoneOption);
    }

    public boolean isProperClass(Object element)
    {
        return element instanceof Stereotype;
    }

    public ModelElement createModelElement()
    {
        ModelElementFactory ef = ModelElementFactory.getInstance();
        return ef.createStereotype();
    }
}
