// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.extension_mechanisms;

import ru.novosoft.uml.foundation.core.*;

public class MTaggedValueImpl extends MModelElementImpl implements MTaggedValue {
    public String getTag() { return (String) get("tag"); }
    public void setTag(String tag) { set("tag", tag); }
    public String getValue() { return (String) get("value"); }
    public void setValue(String value) { set("value", value); }
    public MModelElement getModelElement() { return (MModelElement) get("modelElement"); }
}
