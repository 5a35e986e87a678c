// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import ru.novosoft.uml.foundation.core.*;

public interface MCallEvent extends MEvent {
    MOperation getOperation();
    void setOperation(MOperation operation);
}
