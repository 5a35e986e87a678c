// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;

import ru.novosoft.uml.foundation.data_types.*;

public class MConstraintImpl extends MModelElementImpl implements MConstraint {
    public MExpression getBody() { return (MExpression) get("body"); }
    public void setBody(MExpression body) { set("body", body); }
    public Collection getConstrainedElements() { return getAll("constrainedElement"); }
}
