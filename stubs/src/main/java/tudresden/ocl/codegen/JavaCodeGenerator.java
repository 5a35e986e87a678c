// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.codegen;

import tudresden.ocl.OclTree;
import tudresden.ocl.check.types.Basic;
import tudresden.ocl.check.types.CollectionType;

/**
 * Java code for a constraint: one statement that throws a RuntimeException when the constraint
 * does not hold, e.g. for "self.age > 0" on self "this":
 * if (!(this.age > 0)) throw new RuntimeException("invariant violated: self.age > 0");
 * Features become field accesses, operations method calls, collection operations calls on
 * java.util.Collection; self and result take the names given to the constructor.
 */
public class JavaCodeGenerator implements ProceduralCodeGenerator {
    private final String selfName;
    private final String resultName;

    public JavaCodeGenerator(String selfName, String resultName) {
        this.selfName = selfName;
        this.resultName = resultName;
    }

    public CodeFragment[] getCode(OclTree tree) {
        tree.assureTypes();
        tree.applyDefaultNormalizations();
        String what = tree.getKind() == CodeFragment.PRE ? "precondition"
                : tree.getKind() == CodeFragment.POST ? "postcondition" : "invariant";
        String code = "if (!" + java(tree.getExpression()) + ") throw new RuntimeException("
                + quote(what + " violated: " + tree.getExpressionText()) + ");";
        return new CodeFragment[] {new CodeFragment(tree.getKind(), code, tree.getConstrainedOperation())};
    }

    private String java(OclTree.Node n) {
        String[] a = new String[n.args.length];
        for (int i = 0; i < a.length; i++) a[i] = java(n.args[i]);
        String op = n.name;
        if (n.kind == OclTree.LITERAL) return op.startsWith("'") ? quote(op.substring(1, op.length() - 1)) : op;
        if (n.kind == OclTree.SELF) return selfName;
        if (n.kind == OclTree.RESULT) return resultName;
        if (n.kind == OclTree.PARAM) return op;
        if (n.kind == OclTree.NAV) return a[0] + "." + op;
        if (n.kind == OclTree.CALL) {
            StringBuffer sb = new StringBuffer(a[0]).append('.').append(op).append('(');
            for (int i = 1; i < a.length; i++) sb.append(i > 1 ? ", " : "").append(a[i]);
            return sb.append(')').toString();
        }
        if (n.kind == OclTree.COLL) {
            if (op.equals("size")) return a[0] + ".size()";
            if (op.equals("isEmpty")) return a[0] + ".isEmpty()";
            if (op.equals("notEmpty")) return "!" + a[0] + ".isEmpty()";
            return (op.equals("excludes") ? "!" : "") + a[0] + ".contains(" + a[1] + ")";
        }
        if (n.kind == OclTree.UNARY) return op.equals("not") ? "!" + a[0] : "-(" + a[0] + ")";
        if (n.kind == OclTree.IF) return "(" + a[0] + " ? " + a[1] + " : " + a[2] + ")";
        if (op.equals("=")) {
            // strings and collections compare with equals, numbers, booleans and model objects with ==
            boolean byValue = n.args[0].type == Basic.STRING || n.args[0].type instanceof CollectionType;
            return byValue ? a[0] + ".equals(" + a[1] + ")" : "(" + a[0] + " == " + a[1] + ")";
        }
        if (op.equals("/")) return "((double) " + a[0] + " / " + a[1] + ")";
        String j = op.equals("and") ? "&&" : op.equals("or") ? "||" : op.equals("xor") ? "^" : op;
        return "(" + a[0] + " " + j + " " + a[1] + ")";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\"";
    }
}
