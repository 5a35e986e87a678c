// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import ru.novosoft.uml.foundation.core.*;

public class MCallEventImpl extends MEventImpl implements MCallEvent {
    public MOperation getOperation() { return (MOperation) get("operation"); }
    public void setOperation(MOperation operation) { set("operation", operation); }
}
