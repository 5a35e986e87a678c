// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.check.types;

import tudresden.ocl.check.OclTypeException;

/**
 * The basic OCL types Integer, Real, Boolean and String (and OclVoid for operations that return
 * nothing). They have no features to navigate.
 */
public class Basic implements Any {
    public static final Basic INTEGER = new Basic("Integer");
    public static final Basic REAL = new Basic("Real");
    public static final Basic BOOLEAN = new Basic("Boolean");
    public static final Basic STRING = new Basic("String");
    public static final Basic VOID = new Basic("OclVoid");

    private final String name;

    private Basic(String name) {
        this.name = name;
    }

    /**
     * The basic type for an OCL, Java or model type name (e.g. "int", "Integer", "double",
     * "boolean", "String"), or null when the name is no basic type.
     */
    public static Basic forName(String name) {
        if (name == null) return null;
        if (name.matches("Integer|int|long|short|byte|Long|Short|Byte")) return INTEGER;
        if (name.matches("Real|float|double|Float|Double")) return REAL;
        if (name.matches("Boolean|boolean")) return BOOLEAN;
        if (name.matches("String|char|Character")) return STRING;
        if (name.matches("void|OclVoid")) return VOID;
        return null;
    }

    public boolean isNumeric() {
        return this == INTEGER || this == REAL;
    }

    public Any navigateQualified(String name) {
        throw new OclTypeException(this + " has no feature " + name);
    }

    public Any navigateParameterized(String name, Any[] params) {
        throw new OclTypeException(this + " has no operation " + name);
    }

    public boolean conformsTo(Any type) {
        return type == this || (this == INTEGER && type == REAL);
    }

    public String toString() {
        return name;
    }
}
