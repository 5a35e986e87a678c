// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.behavior.common_behavior.*;

/**
 * A state with its entry, exit and do actions, internal transitions and deferrable events.
 */
public interface MState extends MStateVertex {
    MAction getEntry();
    void setEntry(MAction entry);
    MAction getExit();
    void setExit(MAction value);
    MAction getDoActivity();
    void setDoActivity(MAction doActivity);
    Collection getInternalTransitions();
    void addInternalTransition(MTransition internalTransition);
    void removeInternalTransition(MTransition internalTransition);
    Collection getDeferrableEvents();
    void addDeferrableEvent(MEvent deferrableEvent);
    void removeDeferrableEvent(MEvent deferrableEvent);
    MStateMachine getStateMachine();
}
