// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public abstract class MNamespaceImpl extends MModelElementImpl implements MNamespace {
    public Collection getOwnedElements() { return getAll("ownedElement"); }
    public void addOwnedElement(MModelElement ownedElement) { link("ownedElement", true, ownedElement, "namespace", false); }
    public void removeOwnedElement(MModelElement ownedElement) { unlink("ownedElement", true, ownedElement, "namespace", false); }
}
