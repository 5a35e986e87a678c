
package ru.novosoft.uml.foundation.data_types;

/**
 * Whether a feature belongs to each instance or to the classifier (static).
 */
public class MScopeKind {
    public static final MScopeKind INSTANCE = new MScopeKind("instance");
    public static final MScopeKind CLASSIFIER = new MScopeKind("classifier");

    private final String name;

    private MScopeKind(String name) { this.name = name; }

    public String getName() { return name; }

    public String toString() { return name; }
}
