// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


/**
 * A classifier with its features (attributes, operations, methods) and the association ends whose type it is.
 */
public interface MClassifier extends MGeneralizableElement, MNamespace {
    Collection getFeatures();
    void addFeature(MFeature feature);
    void removeFeature(MFeature feature);
    Collection getAssociationEnds();
}
