// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.data_types;

/**
 * The direction of a parameter; RETURN marks an operation's return parameter.
 */
public class MParameterDirectionKind {
    public static final MParameterDirectionKind IN = new MParameterDirectionKind("in");
    public static final MParameterDirectionKind OUT = new MParameterDirectionKind("out");
    public static final MParameterDirectionKind INOUT = new MParameterDirectionKind("inout");
    public static final MParameterDirectionKind RETURN = new MParameterDirectionKind("return");

    private final String name;

    private MParameterDirectionKind(String name) { this.name = name; }

    public String getName() { return name; }

    public String toString() { return name; }
}
