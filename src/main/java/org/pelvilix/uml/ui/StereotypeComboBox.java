/*
 * Type-ahead combo box for choosing a stereotype. It wraps a UMLComboBoxModel built for the given
 * container from three method-name strings, two flags and the Stereotype class.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;

import org.omg.uml.foundation.core.Stereotype;

public class StereotypeComboBox extends UMLTypeAheadComboBox
{

    public StereotypeComboBox(UMLUserInterfaceContainer container)
    {
        super(new UMLTypeAheadComboBoxModel(new UMLComboBoxModel(container, "isAcceptibleStereotype", "getStereotype", "setStereotype", true, Stereotype.class, true)));
        setName("stereoTypeComboBox");
    }
}
