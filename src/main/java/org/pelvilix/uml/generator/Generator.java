/*
 * Turns model elements of the older UML library into text. generate tests the object's runtime
 * type against each element kind in a fixed order and calls the matching abstract method. A
 * subclass decides what each kind looks like, and callers only need generate. A null gives an
 * empty string, and an object of any other type gives its own toString.
 */
package org.pelvilix.uml.generator;

import ru.novosoft.uml.behavior.collaborations.MMessage;
import ru.novosoft.uml.behavior.common_behavior.MAction;
import ru.novosoft.uml.behavior.state_machines.MEvent;
import ru.novosoft.uml.behavior.state_machines.MGuard;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.extension_mechanisms.MStereotype;
import ru.novosoft.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.novosoft.uml.model_management.MPackage;

/**
 * Turns model elements into text; a subclass says how for each kind of element, and
 * generate picks the method for the element it is given.
 */
public abstract class Generator {

    /**
     * Tests run from top to bottom and the first match wins. If an object is an instance of
     * several of these types, the earlier method is used; for example, an MPackage is tried before
     * MClassifier.
     */
    public String generate(Object o) {
        // A null gives "" rather than an exception, so callers can pass optional elements straight
        // in.
        if (o == null) return "";
        if (o instanceof MOperation) return generateOperation((MOperation) o);
        if (o instanceof MAttribute) return generateAttribute((MAttribute) o);
        if (o instanceof MParameter) return generateParameter((MParameter) o);
        if (o instanceof MPackage) return generatePackage((MPackage) o);
        if (o instanceof MClassifier) return generateClassifier((MClassifier) o);
        if (o instanceof MStereotype) return generateStereotype((MStereotype) o);
        if (o instanceof MTaggedValue) return generateTaggedValue((MTaggedValue) o);
        if (o instanceof MAssociation) return generateAssociation((MAssociation) o);
        if (o instanceof MAssociationEnd) return generateAssociationEnd((MAssociationEnd) o);
        if (o instanceof MMultiplicity) return generateMultiplicity((MMultiplicity) o);
        if (o instanceof MState) return generateState((MState) o);
        if (o instanceof MTransition) return generateTransition((MTransition) o);
        if (o instanceof MAction) return generateAction((MAction) o);
        if (o instanceof MGuard) return generateGuard((MGuard) o);
        if (o instanceof MMessage) return generateMessage((MMessage) o);
        if (o instanceof MEvent) return generateEvent((MEvent) o);
        // An object of no listed kind, including an element of the program's own model, falls back
        // to toString.
        return o.toString();
    }

    /**
     * Each method below gets an element already cast to its kind by generate, and may also be
     * called directly.
     */
    public abstract String generateOperation(MOperation op);
    public abstract String generateAttribute(MAttribute attr);
    public abstract String generateParameter(MParameter param);
    public abstract String generatePackage(MPackage p);
    public abstract String generateClassifier(MClassifier cls);
    public abstract String generateStereotype(MStereotype s);
    public abstract String generateTaggedValue(MTaggedValue s);
    public abstract String generateAssociation(MAssociation a);
    public abstract String generateAssociationEnd(MAssociationEnd ae);
    public abstract String generateMultiplicity(MMultiplicity m);
    public abstract String generateState(MState m);
    public abstract String generateTransition(MTransition m);
    public abstract String generateAction(MAction m);
    public abstract String generateGuard(MGuard m);
    public abstract String generateMessage(MMessage m);
    public abstract String generateEvent(MEvent m);
}
