// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml;

/**
 * Root of every model element: an identity and the listeners told of its changes.
 */
public interface MBase {
    String getUUID();
    void setUUID(String uuid);
    void addMElementListener(MElementListener listener);
    void removeMElementListener(MElementListener listener);
}
