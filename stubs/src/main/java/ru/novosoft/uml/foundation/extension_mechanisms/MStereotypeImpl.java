// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.extension_mechanisms;

import java.util.Collection;

import ru.novosoft.uml.foundation.core.*;

public class MStereotypeImpl extends MModelElementImpl implements MStereotype {
    public Collection getExtendedElements() { return getAll("extendedElement"); }
}
