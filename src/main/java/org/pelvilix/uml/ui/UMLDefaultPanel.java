/*
 * Declares an empty subclass that adds nothing to ModelElementNameComparator.
 */
package org.pelvilix.uml.ui;

public class UMLDefaultPanel extends ModelElementNameComparator {

}
