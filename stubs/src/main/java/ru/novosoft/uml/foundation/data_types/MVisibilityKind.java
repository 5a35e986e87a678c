// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.data_types;

/**
 * The visibility of a model element.
 */
public class MVisibilityKind {
    public static final MVisibilityKind PUBLIC = new MVisibilityKind("public");
    public static final MVisibilityKind PROTECTED = new MVisibilityKind("protected");
    public static final MVisibilityKind PRIVATE = new MVisibilityKind("private");

    private final String name;

    private MVisibilityKind(String name) { this.name = name; }

    public String getName() { return name; }

    public String toString() { return name; }
}
