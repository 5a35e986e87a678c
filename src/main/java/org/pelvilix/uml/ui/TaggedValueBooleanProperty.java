/*
 * Stores a boolean on a model element as a tagged value named tagName, holding the text "true" or
 * "false". setProperty rewrites the first matching tagged value, or creates one through the
 * factory if none matches. getProperty reads the value back, and only the exact string "true"
 * counts as true. Targets that are not model elements are ignored on write and read as false.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.util.Collection;
import java.util.Iterator;

import javax.jmi.reflect.RefBaseObject;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.TaggedValue;

public class TaggedValueBooleanProperty extends UMLBooleanProperty {


    private String tagName;

    public TaggedValueBooleanProperty(String tagName) {
        // No property name is passed to the superclass; the tag name alone identifies the value.
        super(null);
        this.tagName = tagName;
    }

    public void setProperty(Object target, boolean value) {
        if (target instanceof ModelElement) {
            ModelElement me = (ModelElement) target;
            Collection c = me.getTaggedValue();
            boolean created = false;
            // The labelled block lets the loop stop at the first match; created records whether an
            // existing value was updated.
            KERNEL: 
            {
                if (c != null) {
                    for (Iterator i = c.iterator(); i.hasNext(); ) {
                        TaggedValue tv = (TaggedValue) i.next();
                        // A tagged value matches only when both its type's name and its tag type
                        // equal tagName.
                        if (tagName.equals(((ModelElement)tv.getType()).getName()) &&
                            tagName.equals(tv.getType().getTagType())) {
                            if (value) {
                                // Clearing first leaves the data value with exactly one entry.
                                tv.getDataValue().clear();
                                tv.getDataValue().add("true");
                            } else {
                                tv.getDataValue().clear();
                                tv.getDataValue().add("false");
                            }
                            created = true;
                            break KERNEL;
                        }
                    }
                }
            }
            // Runs when the element has no tagged values or none of them match.
            if (!created) {
                ModelElementFactory.getInstance().createTaggedValue(
                    me, tagName, (value ? "true" : "false"));
            }
        }
    }

    public boolean getProperty(Object target) {
        if (!(target instanceof ModelElement)) {
			return false;
		}
		ModelElement me = (ModelElement) target;
        String s = "";
		try {
			// If this throws NullPointerException, the error is logged and s stays "", so the
			// result is false.
			s = ModelElementAccessory.getTaggedValue(me, tagName);
		} catch (NullPointerException npe) {
			LogManager.log.error(
            "Tagged value read error: model element "
            +me.getName()+" id "+((RefBaseObject) me).refMofId());
		}
	    // The comparison is case sensitive and null-safe: "TRUE", null and "" all give false.
	    return ("true".equals(s));
    }
}

/* ends class TaggedValueBooleanProperty */
