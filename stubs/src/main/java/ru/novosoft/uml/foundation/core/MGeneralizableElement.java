// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public interface MGeneralizableElement extends MModelElement {
    Collection getParents();
    void addParent(MGeneralizableElement parent);
    void removeParent(MGeneralizableElement parent);
}
