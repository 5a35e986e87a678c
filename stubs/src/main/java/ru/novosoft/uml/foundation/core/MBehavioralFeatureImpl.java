// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public abstract class MBehavioralFeatureImpl extends MFeatureImpl implements MBehavioralFeature {
    public Collection getParameters() { return getAll("parameter"); }
    public void addParameter(MParameter parameter) { link("parameter", true, parameter, "behavioralFeature", false); }
    public void removeParameter(MParameter parameter) { unlink("parameter", true, parameter, "behavioralFeature", false); }
}
