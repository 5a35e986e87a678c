// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;


public interface MCompositeState extends MState {
    Collection getSubvertices();
    void addSubvertex(MStateVertex subvertex);
    void removeSubvertex(MStateVertex subvertex);
}
