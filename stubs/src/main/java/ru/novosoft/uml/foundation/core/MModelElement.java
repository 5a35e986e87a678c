// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;

import ru.novosoft.uml.*;
import ru.novosoft.uml.behavior.state_machines.*;
import ru.novosoft.uml.foundation.data_types.*;
import ru.novosoft.uml.foundation.extension_mechanisms.*;

/**
 * A named model element with its namespace, constraints, behaviors (state machines), stereotype and tagged values.
 */
public interface MModelElement extends MBase {
    String getName();
    void setName(String name);
    MNamespace getNamespace();
    void setNamespace(MNamespace namespace);
    Collection getConstraints();
    void addConstraint(MConstraint constraint);
    void removeConstraint(MConstraint constraint);
    Collection getBehaviors();
    void addBehavior(MStateMachine behavior);
    void removeBehavior(MStateMachine behavior);
    MStereotype getStereotype();
    void setStereotype(MStereotype stereotype);
    Collection getTaggedValues();
    void addTaggedValue(MTaggedValue taggedValue);
    void removeTaggedValue(MTaggedValue taggedValue);
    MVisibilityKind getVisibility();
    void setVisibility(MVisibilityKind visibility);
}
