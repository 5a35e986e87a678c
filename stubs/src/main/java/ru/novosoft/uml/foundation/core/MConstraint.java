// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;

import ru.novosoft.uml.foundation.data_types.*;

public interface MConstraint extends MModelElement {
    MExpression getBody();
    void setBody(MExpression body);
    Collection getConstrainedElements();
}
