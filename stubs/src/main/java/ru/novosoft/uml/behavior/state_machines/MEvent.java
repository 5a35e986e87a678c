// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

/**
 * An event with its parameters, the transitions it triggers and the states that defer it.
 */
public interface MEvent extends MModelElement {
    Collection getTransitions();
    Collection getStates();
    Collection getParameters();
    void addParameter(MParameter parameter);
    void removeParameter(MParameter parameter);
}
