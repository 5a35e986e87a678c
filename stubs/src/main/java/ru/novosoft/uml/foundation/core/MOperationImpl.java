// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public class MOperationImpl extends MBehavioralFeatureImpl implements MOperation {
    public Collection getMethods() { return getAll("method"); }
    public void addMethod(MMethod method) { link("method", true, method, "specification", false); }
    public void removeMethod(MMethod method) { unlink("method", true, method, "specification", false); }
}
