// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public interface MFeature extends MModelElement {
    MClassifier getOwner();
    void setOwner(MClassifier owner);
    MScopeKind getOwnerScope();
    void setOwnerScope(MScopeKind ownerScope);
}
