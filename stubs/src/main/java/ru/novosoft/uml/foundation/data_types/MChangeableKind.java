// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.data_types;

/**
 * Whether a structural feature may change; FROZEN is final.
 */
public class MChangeableKind {
    public static final MChangeableKind CHANGEABLE = new MChangeableKind("changeable");
    public static final MChangeableKind FROZEN = new MChangeableKind("frozen");
    public static final MChangeableKind ADD_ONLY = new MChangeableKind("addOnly");

    private final String name;

    private MChangeableKind(String name) { this.name = name; }

    public String getName() { return name; }

    public String toString() { return name; }
}
