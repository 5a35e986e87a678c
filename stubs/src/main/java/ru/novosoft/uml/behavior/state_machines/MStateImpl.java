// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.behavior.common_behavior.*;

public class MStateImpl extends MStateVertexImpl implements MState {
    public MAction getEntry() { return (MAction) get("entry"); }
    public void setEntry(MAction entry) { link("entry", false, entry, "state1", false); }
    public MAction getExit() { return (MAction) get("exit"); }
    public void setExit(MAction value) { link("exit", false, value, "state2", false); }
    public MAction getDoActivity() { return (MAction) get("doActivity"); }
    public void setDoActivity(MAction doActivity) { link("doActivity", false, doActivity, "state3", false); }
    public Collection getInternalTransitions() { return getAll("internalTransition"); }
    public void addInternalTransition(MTransition internalTransition) { link("internalTransition", true, internalTransition, "state", false); }
    public void removeInternalTransition(MTransition internalTransition) { unlink("internalTransition", true, internalTransition, "state", false); }
    public Collection getDeferrableEvents() { return getAll("deferrableEvent"); }
    public void addDeferrableEvent(MEvent deferrableEvent) { link("deferrableEvent", true, deferrableEvent, "state", true); }
    public void removeDeferrableEvent(MEvent deferrableEvent) { unlink("deferrableEvent", true, deferrableEvent, "state", true); }
    public MStateMachine getStateMachine() { return (MStateMachine) get("stateMachine"); }
}
