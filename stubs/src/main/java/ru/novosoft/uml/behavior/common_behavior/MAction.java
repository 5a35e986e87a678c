// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.common_behavior;

import ru.novosoft.uml.behavior.state_machines.*;
import ru.novosoft.uml.foundation.core.*;
import ru.novosoft.uml.foundation.data_types.*;

/**
 * An action: the effect of a transition (getTransition) or the entry (getState1), exit (getState2) or do action (getState3) of a state.
 */
public interface MAction extends MModelElement {
    MTransition getTransition();
    MState getState1();
    MState getState2();
    MState getState3();
    MExpression getScript();
    void setScript(MExpression script);
}
