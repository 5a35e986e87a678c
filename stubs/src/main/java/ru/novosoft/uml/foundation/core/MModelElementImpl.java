// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;

import ru.novosoft.uml.*;
import ru.novosoft.uml.behavior.state_machines.*;
import ru.novosoft.uml.foundation.data_types.*;
import ru.novosoft.uml.foundation.extension_mechanisms.*;

public abstract class MModelElementImpl extends MBaseImpl implements MModelElement {
    public String getName() { return (String) get("name"); }
    public void setName(String name) { set("name", name); }
    public MNamespace getNamespace() { return (MNamespace) get("namespace"); }
    public void setNamespace(MNamespace namespace) { link("namespace", false, namespace, "ownedElement", true); }
    public Collection getConstraints() { return getAll("constraint"); }
    public void addConstraint(MConstraint constraint) { link("constraint", true, constraint, "constrainedElement", true); }
    public void removeConstraint(MConstraint constraint) { unlink("constraint", true, constraint, "constrainedElement", true); }
    public Collection getBehaviors() { return getAll("behavior"); }
    public void addBehavior(MStateMachine behavior) { link("behavior", true, behavior, "context", false); }
    public void removeBehavior(MStateMachine behavior) { unlink("behavior", true, behavior, "context", false); }
    public MStereotype getStereotype() { return (MStereotype) get("stereotype"); }
    public void setStereotype(MStereotype stereotype) { link("stereotype", false, stereotype, "extendedElement", true); }
    public Collection getTaggedValues() { return getAll("taggedValue"); }
    public void addTaggedValue(MTaggedValue taggedValue) { link("taggedValue", true, taggedValue, "modelElement", false); }
    public void removeTaggedValue(MTaggedValue taggedValue) { unlink("taggedValue", true, taggedValue, "modelElement", false); }
    public MVisibilityKind getVisibility() { return (MVisibilityKind) get("visibility"); }
    public void setVisibility(MVisibilityKind visibility) { set("visibility", visibility); }

    /** The name, or for an unnamed element "anon_" and the end of its UUID. */
    public String toString() {
        return getName() != null ? getName() : "anon_" + getUUID().substring(getUUID().length() - 5);
    }
}
