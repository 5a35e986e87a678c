// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public interface MNamespace extends MModelElement {
    Collection getOwnedElements();
    void addOwnedElement(MModelElement ownedElement);
    void removeOwnedElement(MModelElement ownedElement);
}
