// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml;

import java.util.EventObject;

/**
 * A change of one role (named by getName) of the source element. For a role set, old and new
 * value are the values before and after; for an added element the new value is the element, for a
 * removed one the old value is.
 */
public class MElementEvent extends EventObject {
    private final String name;
    private final Object oldValue;
    private final Object newValue;

    public MElementEvent(Object source, String name, Object oldValue, Object newValue) {
        super(source);
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getName() { return name; }
    public Object getOldValue() { return oldValue; }
    public Object getNewValue() { return newValue; }
}
