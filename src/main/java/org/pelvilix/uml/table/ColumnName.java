package org.pelvilix.uml.table;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.pelvilix.ui.ArgoDiagram;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.foundation.core.ModelElement;

public class ColumnName 
	extends ArgoColumnDescriptor {

	public ColumnName() {
        super("Name", String.class, true);
    }

    /**
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#isEditable
     */
    public boolean isEditable(Object target) {
        // Pseudostate names cannot be edited here, whatever the superclass allows.
        return super.isEditable(target) && !(target instanceof Pseudostate);
    }

    public Object getValue(Object object) {
        if (object instanceof ModelElement) {
            // We have a ModelElement (any UML object that can have a name or
            // stereotype associated with it basically)
            ModelElement modelElement = (ModelElement) object;

            // Get name of ModelElement
            String name = modelElement.getName();

            // Default value for stereotype string is blank
            String stereoName = "";

            // Get the associated UMLClass name to be used in case there is no
            // name for this ModelElement
            String umlClassName =
                ModelElementAccessory.getInstance()
                .getUMLClassName(modelElement);
            
            // An unnamed element whose UML class name is Foo shows "(anon Foo)".
            if (name == null || name.length() == 0) {
                // There is no name for this ModelElement so use UMLClass name
                name = "(anon " + umlClassName + ")";
            }

            return name;
        } else if (object instanceof ArgoDiagram) {
            // We have a diagram object
            return ((ArgoDiagram) object).getName();
        }
        // Any other object is shown through toString, so the object must not be null.
        return object.toString();
    }

    public void setValue(Object object, Object value) {
        if (!(object instanceof ModelElement)) {
            return;
        }
        if (!(value instanceof String)) {
            return;
        }
        final ModelElement modelElement = (ModelElement) object;
        String s = (String) value;
        // Text starting with "(anon" is never stored, so an unedited placeholder does not become a
        // real name; real names with that prefix are blocked too.
        if (s.startsWith("(anon")) {
            /*
             * Generated placeholder names are not written back.
             */
            return;
        }
        modelElement.setName(s);
    }
}
