// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public class MAttributeImpl extends MFeatureImpl implements MAttribute {
    public MClassifier getType() { return (MClassifier) get("type"); }
    public void setType(MClassifier type) { set("type", type); }
    public MMultiplicity getMultiplicity() { return (MMultiplicity) get("multiplicity"); }
    public void setMultiplicity(MMultiplicity multiplicity) { set("multiplicity", multiplicity); }
    public MChangeableKind getChangeability() { return (MChangeableKind) get("changeability"); }
    public void setChangeability(MChangeableKind changeability) { set("changeability", changeability); }
    public MExpression getInitialValue() { return (MExpression) get("initialValue"); }
    public void setInitialValue(MExpression initialValue) { set("initialValue", initialValue); }
}
