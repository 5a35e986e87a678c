/*
 * Shows the stimuli of the target link, fetched through the accessory helper each time the size is
 * counted or an element is looked up.
 */
package org.pelvilix.uml.ui;

import java.util.Collection;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The stimuli sent over the target link.
 */
public class UMLStimulusListModel extends UMLModelElementListModel {

    public UMLStimulusListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone, String name) {
        super(container, property, showNone);
    }

    private Collection getStimuli() {
        Collection stimuli = null;
        Object target = getTarget();
        if (target instanceof Link) {
            stimuli = ModelElementAccessory.getStimulus((Link) target);
        }
        return stimuli;
    }

    protected int recalcModelElementSize() {
        Collection stimuli = getStimuli();
        // A target that is not a link gives a null collection, counted as zero rows.
        return stimuli == null ? 0 : stimuli.size();
    }

    protected ModelElement getModelElementAt(int index) {
        // elementAtIndex returns null for a null collection or an out-of-range index.
        return elementAtIndex(getStimuli(), index);
    }
}
