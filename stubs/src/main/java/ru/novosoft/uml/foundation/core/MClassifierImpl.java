// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public abstract class MClassifierImpl extends MNamespaceImpl implements MClassifier {
    public Collection getParents() { return getAll("parent"); }
    public void addParent(MGeneralizableElement parent) { link("parent", true, parent, "child", true); }
    public void removeParent(MGeneralizableElement parent) { unlink("parent", true, parent, "child", true); }
    public Collection getFeatures() { return getAll("feature"); }
    public void addFeature(MFeature feature) { link("feature", true, feature, "owner", false); }
    public void removeFeature(MFeature feature) { unlink("feature", true, feature, "owner", false); }
    public Collection getAssociationEnds() { return getAll("associationEnd"); }
}
