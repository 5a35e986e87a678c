// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.common_behavior;

import ru.novosoft.uml.behavior.state_machines.*;
import ru.novosoft.uml.foundation.core.*;
import ru.novosoft.uml.foundation.data_types.*;

public abstract class MActionImpl extends MModelElementImpl implements MAction {
    public MTransition getTransition() { return (MTransition) get("transition"); }
    public MState getState1() { return (MState) get("state1"); }
    public MState getState2() { return (MState) get("state2"); }
    public MState getState3() { return (MState) get("state3"); }
    public MExpression getScript() { return (MExpression) get("script"); }
    public void setScript(MExpression script) { set("script", script); }
}
