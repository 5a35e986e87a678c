// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import ru.novosoft.uml.behavior.state_machines.*;
import ru.novosoft.uml.foundation.data_types.*;

public interface MParameter extends MModelElement {
    MClassifier getType();
    void setType(MClassifier type);
    MParameterDirectionKind getKind();
    void setKind(MParameterDirectionKind kind);
    MBehavioralFeature getBehavioralFeature();
    MEvent getEvent();
}
