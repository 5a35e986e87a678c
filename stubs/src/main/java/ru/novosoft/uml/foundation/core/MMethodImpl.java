// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public class MMethodImpl extends MBehavioralFeatureImpl implements MMethod {
    public MExpression getBody() { return (MExpression) get("body"); }
    public void setBody(MExpression body) { set("body", body); }
    public MOperation getSpecification() { return (MOperation) get("specification"); }
    public void setSpecification(MOperation specification) { link("specification", false, specification, "method", true); }
}
