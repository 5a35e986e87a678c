/*
 * A Swing tree model that also exposes two Vector results, through getPrereqs and
 * getProvidedTypes.
 */
package org.pelvilix.ui;

import java.util.Vector;

import javax.swing.tree.TreeModel;

public interface TreeModelPrereqs extends TreeModel {
    Vector getPrereqs();
    Vector getProvidedTypes();
}
