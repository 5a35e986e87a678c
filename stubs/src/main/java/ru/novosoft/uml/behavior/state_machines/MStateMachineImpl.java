// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

public class MStateMachineImpl extends MModelElementImpl implements MStateMachine {
    public MState getTop() { return (MState) get("top"); }
    public void setTop(MState top) { link("top", false, top, "stateMachine", false); }
    public Collection getTransitions() { return getAll("transition"); }
    public void addTransition(MTransition transition) { link("transition", true, transition, "stateMachine", false); }
    public void removeTransition(MTransition transition) { unlink("transition", true, transition, "stateMachine", false); }
    public MModelElement getContext() { return (MModelElement) get("context"); }
    public void setContext(MModelElement context) { link("context", false, context, "behavior", true); }
}
