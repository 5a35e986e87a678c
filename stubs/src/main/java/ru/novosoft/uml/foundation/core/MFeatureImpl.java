// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public abstract class MFeatureImpl extends MModelElementImpl implements MFeature {
    public MClassifier getOwner() { return (MClassifier) get("owner"); }
    public void setOwner(MClassifier owner) { link("owner", false, owner, "feature", true); }
    public MScopeKind getOwnerScope() { return (MScopeKind) get("ownerScope"); }
    public void setOwnerScope(MScopeKind ownerScope) { set("ownerScope", ownerScope); }
}
