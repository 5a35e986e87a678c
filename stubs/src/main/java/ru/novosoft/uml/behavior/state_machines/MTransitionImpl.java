// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import ru.novosoft.uml.behavior.common_behavior.*;
import ru.novosoft.uml.foundation.core.*;

public class MTransitionImpl extends MModelElementImpl implements MTransition {
    public MStateVertex getSource() { return (MStateVertex) get("source"); }
    public void setSource(MStateVertex source) { link("source", false, source, "outgoing", true); }
    public MStateVertex getTarget() { return (MStateVertex) get("target"); }
    public void setTarget(MStateVertex target) { link("target", false, target, "incoming", true); }
    public MGuard getGuard() { return (MGuard) get("guard"); }
    public void setGuard(MGuard guard) { link("guard", false, guard, "transition", false); }
    public MEvent getTrigger() { return (MEvent) get("trigger"); }
    public void setTrigger(MEvent trigger) { link("trigger", false, trigger, "transition", true); }
    public MAction getEffect() { return (MAction) get("effect"); }
    public void setEffect(MAction effect) { link("effect", false, effect, "transition", false); }
    public MState getState() { return (MState) get("state"); }
    public void setState(MState state) { link("state", false, state, "internalTransition", true); }
    public MStateMachine getStateMachine() { return (MStateMachine) get("stateMachine"); }
    public void setStateMachine(MStateMachine stateMachine) { link("stateMachine", false, stateMachine, "transition", true); }
}
