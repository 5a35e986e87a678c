// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

public interface MStateVertex extends MModelElement {
    MCompositeState getContainer();
    void setContainer(MCompositeState container);
    Collection getOutgoings();
    Collection getIncomings();
}
