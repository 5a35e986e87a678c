// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.codegen;

/**
 * Generated code for one constraint: the code, the kind of constraint (PRE, POST or INV) and,
 * for pre- and postconditions, the constrained operation as "name(Type param, ...)".
 */
public class CodeFragment {
    public static final int PRE = 7;
    public static final int POST = 21;
    public static final int INV = 177;

    private final int kind;
    private final String code;
    private final String constrainedOperation;

    public CodeFragment(int kind, String code, String constrainedOperation) {
        this.kind = kind;
        this.code = code;
        this.constrainedOperation = constrainedOperation;
    }

    public int getKind() { return kind; }

    public String getCode() { return code; }

    /** Null for an invariant. */
    public String getConstrainedOperation() { return constrainedOperation; }

    public String toString() { return code; }
}
