// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public interface MAttribute extends MStructuralFeature {
    MExpression getInitialValue();
    void setInitialValue(MExpression initialValue);
}
