// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

public interface MStateMachine extends MModelElement {
    MState getTop();
    void setTop(MState top);
    Collection getTransitions();
    void addTransition(MTransition transition);
    void removeTransition(MTransition transition);
    MModelElement getContext();
    void setContext(MModelElement context);
}
