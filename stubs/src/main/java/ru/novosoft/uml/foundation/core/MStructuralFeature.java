// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public interface MStructuralFeature extends MFeature {
    MClassifier getType();
    void setType(MClassifier type);
    MMultiplicity getMultiplicity();
    void setMultiplicity(MMultiplicity multiplicity);
    MChangeableKind getChangeability();
    void setChangeability(MChangeableKind changeability);
}
