package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.UserInterfaceContainer;

import java.util.Iterator;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/**
 * Supplies the target that UMLTextArea and UMLTextProperty read and write through getTarget().
 */
public interface UMLUserInterfaceContainer extends UserInterfaceContainer {

    /**
     * @return the model element of this container.
     */
    public ModelElement getModelElement();

    /** Given a model element, creates its meaningful toString() and 
     * returns it.
     */
    public String formatElement(ModelElement element); 

    /** Given a collection, creates a String which represents
     * a meaningful toString for each element in the collection.
     */
    public String formatCollection(Iterator iter);

public String formatNamespace(Namespace ns);

}
