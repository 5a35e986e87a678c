// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;


public class MCompositeStateImpl extends MStateImpl implements MCompositeState {
    public Collection getSubvertices() { return getAll("subvertex"); }
    public void addSubvertex(MStateVertex subvertex) { link("subvertex", true, subvertex, "container", false); }
    public void removeSubvertex(MStateVertex subvertex) { unlink("subvertex", true, subvertex, "container", false); }
}
