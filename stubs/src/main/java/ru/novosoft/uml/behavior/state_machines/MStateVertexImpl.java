// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.state_machines;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

public abstract class MStateVertexImpl extends MModelElementImpl implements MStateVertex {
    public MCompositeState getContainer() { return (MCompositeState) get("container"); }
    public void setContainer(MCompositeState container) { link("container", false, container, "subvertex", true); }
    public Collection getOutgoings() { return getAll("outgoing"); }
    public Collection getIncomings() { return getAll("incoming"); }
}
