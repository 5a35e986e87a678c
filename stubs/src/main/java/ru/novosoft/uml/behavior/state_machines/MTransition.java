// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import ru.novosoft.uml.behavior.common_behavior.*;
import ru.novosoft.uml.foundation.core.*;

/**
 * A transition between two vertices, or an internal transition of a state (getState), with trigger, guard and effect.
 */
public interface MTransition extends MModelElement {
    MStateVertex getSource();
    void setSource(MStateVertex source);
    MStateVertex getTarget();
    void setTarget(MStateVertex target);
    MGuard getGuard();
    void setGuard(MGuard guard);
    MEvent getTrigger();
    void setTrigger(MEvent trigger);
    MAction getEffect();
    void setEffect(MAction effect);
    MState getState();
    void setState(MState state);
    MStateMachine getStateMachine();
    void setStateMachine(MStateMachine stateMachine);
}
