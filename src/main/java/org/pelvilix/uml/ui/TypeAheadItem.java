package org.pelvilix.uml.ui;

/**
 * An entry of a type-ahead combo box that gives the text the editor shows for it.
 */
public interface TypeAheadItem {

    String getTypeAheadText();
}
