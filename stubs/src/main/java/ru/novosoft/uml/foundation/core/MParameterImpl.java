// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.behavior.state_machines.*;
import ru.novosoft.uml.foundation.data_types.*;

public class MParameterImpl extends MModelElementImpl implements MParameter {
    public MClassifier getType() { return (MClassifier) get("type"); }
    public void setType(MClassifier type) { set("type", type); }
    public MParameterDirectionKind getKind() { return (MParameterDirectionKind) get("kind"); }
    public void setKind(MParameterDirectionKind kind) { set("kind", kind); }
    public MBehavioralFeature getBehavioralFeature() { return (MBehavioralFeature) get("behavioralFeature"); }
    public MEvent getEvent() { return (MEvent) get("event"); }
}
