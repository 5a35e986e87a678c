// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import ru.novosoft.uml.foundation.core.*;
import ru.novosoft.uml.foundation.data_types.*;

public interface MGuard extends MModelElement {
    MTransition getTransition();
    void setTransition(MTransition transition);
    MExpression getExpression();
    void setExpression(MExpression expression);
}
