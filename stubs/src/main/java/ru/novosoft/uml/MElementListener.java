// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml;

/**
 * Told of changes to a model element: a single role set, an element added to or removed from a
 * many-valued role.
 */
public interface MElementListener extends java.util.EventListener {
    void propertySet(MElementEvent e);
    void roleAdded(MElementEvent e);
    void roleRemoved(MElementEvent e);
}
