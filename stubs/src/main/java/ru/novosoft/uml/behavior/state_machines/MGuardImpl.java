// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import ru.novosoft.uml.foundation.core.*;
import ru.novosoft.uml.foundation.data_types.*;

public class MGuardImpl extends MModelElementImpl implements MGuard {
    public MTransition getTransition() { return (MTransition) get("transition"); }
    public void setTransition(MTransition transition) { link("transition", false, transition, "guard", false); }
    public MExpression getExpression() { return (MExpression) get("expression"); }
    public void setExpression(MExpression expression) { set("expression", expression); }
}
