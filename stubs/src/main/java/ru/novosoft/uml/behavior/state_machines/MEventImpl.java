// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

public abstract class MEventImpl extends MModelElementImpl implements MEvent {
    public Collection getTransitions() { return getAll("transition"); }
    public Collection getStates() { return getAll("state"); }
    public Collection getParameters() { return getAll("parameter"); }
    public void addParameter(MParameter parameter) { link("parameter", true, parameter, "event", false); }
    public void removeParameter(MParameter parameter) { unlink("parameter", true, parameter, "event", false); }
}
