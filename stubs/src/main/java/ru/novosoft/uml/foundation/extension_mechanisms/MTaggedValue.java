// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.extension_mechanisms;

import ru.novosoft.uml.foundation.core.*;

public interface MTaggedValue extends MModelElement {
    String getTag();
    void setTag(String tag);
    String getValue();
    void setValue(String value);
    MModelElement getModelElement();
}
