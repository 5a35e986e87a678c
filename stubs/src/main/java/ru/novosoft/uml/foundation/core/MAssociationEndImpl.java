// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.foundation.data_types.*;

public class MAssociationEndImpl extends MModelElementImpl implements MAssociationEnd {
    public MAssociation getAssociation() { return (MAssociation) get("association"); }
    public void setAssociation(MAssociation association) { link("association", false, association, "connection", true); }
    public MClassifier getType() { return (MClassifier) get("type"); }
    public void setType(MClassifier type) { link("type", false, type, "associationEnd", true); }
    public MMultiplicity getMultiplicity() { return (MMultiplicity) get("multiplicity"); }
    public void setMultiplicity(MMultiplicity multiplicity) { set("multiplicity", multiplicity); }
}
