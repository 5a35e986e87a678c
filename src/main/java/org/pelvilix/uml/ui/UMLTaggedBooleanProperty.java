package org.pelvilix.uml.ui;

/**
 * A boolean property kept in the tagged value of the given name ("true" or "false").
 */
public class UMLTaggedBooleanProperty extends TaggedValueBooleanProperty {

    public UMLTaggedBooleanProperty(String tagName) {
        super(tagName);
    }
}
