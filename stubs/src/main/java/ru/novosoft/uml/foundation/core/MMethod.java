// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public interface MMethod extends MBehavioralFeature {
    MExpression getBody();
    void setBody(MExpression body);
    MOperation getSpecification();
    void setSpecification(MOperation specification);
}
