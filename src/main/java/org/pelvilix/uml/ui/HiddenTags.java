package org.pelvilix.uml.ui;

/**
 * The names of the tags whose tagged values the tagged values tab does not show.
 */
public class HiddenTags {

    /** Hides the tagged values of the tag; false if it was hidden already. */
    public static boolean add(String tag) {
        return UMLTaggedValueTableModel.addHiddenTag(tag);
    }

    /** Shows the tagged values of the tag again; false if it was not hidden. */
    public static boolean remove(String tag) {
        return UMLTaggedValueTableModel.removeHiddenTag(tag);
    }
}
