// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tudresden.ocl.check.OclTypeException;
import tudresden.ocl.check.types.Any;
import tudresden.ocl.check.types.Basic;
import tudresden.ocl.check.types.CollectionType;
import tudresden.ocl.check.types.ModelFacade;
import tudresden.ocl.codegen.CodeFragment;

/**
 * One OCL constraint, parsed: "context Type inv [name]: expr", "context Type::op(p : T, ...) [: R]
 * pre|post [name]: expr", or a bare expression, which is an invariant of the facade's own context
 * classifier. Expressions are made of literals (1, 2.5, 'text', true, false), self, result (in
 * postconditions), parameters, features (a.b, or just b for self.b), operation calls (a.op(x)),
 * the collection operations size, isEmpty, notEmpty, includes and excludes (a->op(...)), not,
 * unary minus, * /, + -, < > <= >=, = <>, and, or, xor, implies and if c then a else b endif.
 * assureTypes checks them against the model facade; a feature the model lacks raises an
 * OclTypeException.
 */
public class OclTree {
    public static final String LITERAL = "literal", SELF = "self", RESULT = "result", PARAM = "param",
            NAV = "nav", CALL = "call", COLL = "coll", UNARY = "unary", BINARY = "binary", IF = "if";

    private static final List KEYWORDS = Arrays.asList(new String[] {"self", "result", "true", "false", "not",
            "and", "or", "xor", "implies", "if", "then", "else", "endif", "context", "inv", "pre", "post"});
    private static final String[][] LEVELS = {{"implies"}, {"and", "or", "xor"}, {"=", "<>"},
            {"<", ">", "<=", ">="}, {"+", "-"}, {"*", "/"}};

    /** A node of the expression; kind is one of the constants above, name the literal, feature or operator. */
    public static class Node {
        public final String kind;
        public final String name;
        public final Node[] args;
        public Any type;

        Node(String kind, String name, Node[] args) {
            this.kind = kind;
            this.name = name;
            this.args = args;
        }
    }

    private final String text;
    private final ModelFacade facade;
    private int kind = CodeFragment.INV;
    private String contextName;
    private String operation;
    private final List paramNames = new ArrayList();
    private final List paramTypeNames = new ArrayList();
    private String resultTypeName;
    private Node expression;
    private String expressionText;
    private Any selfType;
    private Any resultType;
    private Any[] paramTypes;
    private boolean typed;
    private boolean normalized;

    private final List tokens = new ArrayList();
    private final List offsets = new ArrayList();
    private int pos;

    private OclTree(String text, ModelFacade facade) {
        this.text = text;
        this.facade = facade;
    }

    /** Parses the constraint; syntax errors raise an IllegalArgumentException. */
    public static OclTree createTree(String text, ModelFacade facade) {
        OclTree tree = new OclTree(text, facade);
        tree.tokenize();
        tree.parse();
        return tree;
    }

    /** CodeFragment.INV, PRE or POST. */
    public int getKind() { return kind; }

    /** "op(Type param, ...)" for a pre- or postcondition, null for an invariant. */
    public String getConstrainedOperation() {
        if (operation == null) return null;
        StringBuffer sb = new StringBuffer(operation).append('(');
        for (int i = 0; i < paramNames.size(); i++)
            sb.append(i > 0 ? ", " : "").append(paramTypeNames.get(i)).append(' ').append(paramNames.get(i));
        return sb.append(')').toString();
    }

    public Node getExpression() { return expression; }

    /** The text of the expression, without the context declaration. */
    public String getExpressionText() { return expressionText; }

    public String toString() { return text; }

    // ------------------------------------------------------------------ parsing

    private void tokenize() {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (text.startsWith("--", i)) {
                while (i < text.length() && text.charAt(i) != '\n') i++;
                continue;
            }
            int j = i + 1;
            if (Character.isJavaIdentifierStart(c)) {
                while (j < text.length() && Character.isJavaIdentifierPart(text.charAt(j))) j++;
            } else if (Character.isDigit(c)) {
                while (j < text.length() && Character.isDigit(text.charAt(j))) j++;
                if (j + 1 < text.length() && text.charAt(j) == '.' && Character.isDigit(text.charAt(j + 1))) {
                    j++;
                    while (j < text.length() && Character.isDigit(text.charAt(j))) j++;
                }
            } else if (c == '\'') {
                while (j < text.length() && text.charAt(j) != '\'') j++;
                if (j++ == text.length()) throw syntax("unterminated string");
            } else if (j < text.length() && Arrays.asList(new String[] {"->", "::", "<=", ">=", "<>"}).contains(text.substring(i, j + 1))) {
                j++;
            }
            tokens.add(text.substring(i, j));
            offsets.add(Integer.valueOf(i));
            i = j;
        }
    }

    private String peek() { return pos < tokens.size() ? (String) tokens.get(pos) : ""; }

    private String next() {
        if (pos == tokens.size()) throw syntax("unexpected end");
        return (String) tokens.get(pos++);
    }

    private boolean accept(String t) {
        if (!peek().equals(t)) return false;
        pos++;
        return true;
    }

    private void expect(String t) {
        if (!accept(t)) throw syntax("expected " + t + " but found " + (peek().length() == 0 ? "the end" : peek()));
    }

    private static boolean isIdentifier(String t) {
        return t.length() > 0 && Character.isJavaIdentifierStart(t.charAt(0)) && !KEYWORDS.contains(t);
    }

    private String ident() {
        String t = next();
        if (!isIdentifier(t)) throw syntax("expected a name but found " + t);
        return t;
    }

    private IllegalArgumentException syntax(String message) {
        return new IllegalArgumentException("OCL syntax error in \"" + text + "\": " + message);
    }

    private void parse() {
        if (accept("context")) {
            List names = new ArrayList();
            names.add(ident());
            while (accept("::")) names.add(ident());
            if (accept("(")) {
                operation = (String) names.remove(names.size() - 1);
                if (names.isEmpty()) throw syntax("operation without classifier");
                if (!accept(")")) {
                    do {
                        paramNames.add(ident());
                        expect(":");
                        paramTypeNames.add(ident());
                    } while (accept(","));
                    expect(")");
                }
                if (accept(":")) resultTypeName = ident();
            }
            contextName = (String) names.get(names.size() - 1);
            String stereotype = next();
            if (stereotype.equals("pre")) kind = CodeFragment.PRE;
            else if (stereotype.equals("post")) kind = CodeFragment.POST;
            else if (!stereotype.equals("inv")) throw syntax("expected inv, pre or post but found " + stereotype);
            if ((operation == null) != (kind == CodeFragment.INV))
                throw syntax(kind == CodeFragment.INV ? "invariant on an operation" : stereotype + " without an operation");
            if (!peek().equals(":")) ident();
            expect(":");
        }
        expressionText = pos < tokens.size() ? text.substring(((Integer) offsets.get(pos)).intValue()).trim() : "";
        expression = parseLevel(0);
        if (pos < tokens.size()) throw syntax("unexpected " + peek());
    }

    private Node parseLevel(int level) {
        if (level == LEVELS.length) return parseUnary();
        Node n = parseLevel(level + 1);
        while (Arrays.asList(LEVELS[level]).contains(peek())) {
            String op = next();
            n = new Node(BINARY, op, new Node[] {n, parseLevel(level + 1)});
        }
        return n;
    }

    private Node parseUnary() {
        if (accept("not")) return new Node(UNARY, "not", new Node[] {parseUnary()});
        if (accept("-")) return new Node(UNARY, "-", new Node[] {parseUnary()});
        Node n = parsePrimary();
        while (true) {
            if (accept(".")) {
                String f = ident();
                n = accept("(") ? new Node(CALL, f, parseArgs(n)) : new Node(NAV, f, new Node[] {n});
            } else if (accept("->")) {
                String f = ident();
                expect("(");
                n = new Node(COLL, f, parseArgs(n));
            } else {
                return n;
            }
        }
    }

    /** The source followed by the arguments up to the closing parenthesis. */
    private Node[] parseArgs(Node source) {
        List args = new ArrayList();
        args.add(source);
        if (!accept(")")) {
            do args.add(parseLevel(0)); while (accept(","));
            expect(")");
        }
        return (Node[]) args.toArray(new Node[args.size()]);
    }

    private Node parsePrimary() {
        String t = next();
        if (t.equals("(")) {
            Node n = parseLevel(0);
            expect(")");
            return n;
        }
        if (t.equals("if")) {
            Node c = parseLevel(0);
            expect("then");
            Node a = parseLevel(0);
            expect("else");
            Node b = parseLevel(0);
            expect("endif");
            return new Node(IF, "if", new Node[] {c, a, b});
        }
        if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '\'' || t.equals("true") || t.equals("false"))
            return new Node(LITERAL, t, new Node[0]);
        if (t.equals("self")) return new Node(SELF, t, new Node[0]);
        if (t.equals("result")) return new Node(RESULT, t, new Node[0]);
        if (!isIdentifier(t)) throw syntax("unexpected " + t);
        if (paramNames.contains(t)) return new Node(PARAM, t, new Node[0]);
        Node self = new Node(SELF, "self", new Node[0]);
        return accept("(") ? new Node(CALL, t, parseArgs(self)) : new Node(NAV, t, new Node[] {self});
    }

    // ------------------------------------------------------------------ types

    /** Checks the constraint against the model; it must be a Boolean expression. */
    public void assureTypes() {
        if (typed) return;
        selfType = facade.getClassifier(contextName);
        if (selfType == null) throw new OclTypeException("cannot find classifier: " + (contextName == null ? "(context)" : contextName));
        paramTypes = new Any[paramNames.size()];
        for (int i = 0; i < paramTypes.length; i++) paramTypes[i] = typeNamed((String) paramTypeNames.get(i));
        if (operation != null) {
            resultType = selfType.navigateParameterized(operation, paramTypes);
            if (resultTypeName != null) resultType = typeNamed(resultTypeName);
        }
        Any t = check(expression);
        if (t != Basic.BOOLEAN) throw new OclTypeException("constraint \"" + expressionText + "\" is of type " + t + ", not Boolean");
        typed = true;
    }

    private Any typeNamed(String name) {
        Any t = Basic.forName(name);
        if (t == null) t = facade.getClassifier(name);
        if (t == null) throw new OclTypeException("cannot find classifier: " + name);
        return t;
    }

    private static boolean numeric(Any t) {
        return t instanceof Basic && ((Basic) t).isNumeric();
    }

    private Any check(Node n) {
        Any[] a = new Any[n.args.length];
        for (int i = 0; i < a.length; i++) a[i] = check(n.args[i]);
        Any t;
        String op = n.name;
        if (n.kind == LITERAL) {
            t = op.startsWith("'") ? Basic.STRING : op.equals("true") || op.equals("false") ? Basic.BOOLEAN
                    : op.indexOf('.') >= 0 ? Basic.REAL : Basic.INTEGER;
        } else if (n.kind == SELF) {
            t = selfType;
        } else if (n.kind == RESULT) {
            if (kind != CodeFragment.POST || resultType == null || resultType == Basic.VOID)
                throw new OclTypeException("result is only known in postconditions of operations with a result");
            t = resultType;
        } else if (n.kind == PARAM) {
            t = paramTypes[paramNames.indexOf(op)];
        } else if (n.kind == NAV) {
            t = a[0].navigateQualified(op);
        } else if (n.kind == CALL) {
            t = a[0].navigateParameterized(op, Arrays.asList(a).subList(1, a.length).toArray(new Any[a.length - 1]));
        } else if (n.kind == COLL) {
            if (!(a[0] instanceof CollectionType)) throw new OclTypeException("->" + op + " needs a collection, not " + a[0]);
            // Only these five collection operations are accepted here, so any other, including the
            // iterator operations that the Dresden OCL toolkit supports, such as forAll, exists
            // and select, fails in this stub. An iterator form like "->forAll(x | ...)" already
            // fails to parse with an IllegalArgumentException. A bare "->forAll(age > 0)" parses
            // but has one argument against the -1 given here, so it raises an OclTypeException.
            int args = op.equals("size") || op.equals("isEmpty") || op.equals("notEmpty") ? 0
                    : op.equals("includes") || op.equals("excludes") ? 1 : -1;
            if (args != a.length - 1) throw new OclTypeException("unknown collection operation " + op + " with " + (a.length - 1) + " arguments");
            t = op.equals("size") ? Basic.INTEGER : Basic.BOOLEAN;
        } else if (n.kind == UNARY) {
            if (op.equals("not") ? a[0] != Basic.BOOLEAN : !numeric(a[0])) throw new OclTypeException(op + " cannot take " + a[0]);
            t = a[0];
        } else if (n.kind == IF) {
            if (a[0] != Basic.BOOLEAN) throw new OclTypeException("if needs a Boolean condition, not " + a[0]);
            if (a[1].conformsTo(a[2])) t = a[2];
            else if (a[2].conformsTo(a[1])) t = a[1];
            else throw new OclTypeException("then and else differ: " + a[1] + " and " + a[2]);
        } else if (Arrays.asList(LEVELS[0]).contains(op) || Arrays.asList(LEVELS[1]).contains(op)) {
            if (a[0] != Basic.BOOLEAN || a[1] != Basic.BOOLEAN) throw new OclTypeException(op + " cannot take " + a[0] + " and " + a[1]);
            t = Basic.BOOLEAN;
        } else if (op.equals("=") || op.equals("<>")) {
            if (!a[0].conformsTo(a[1]) && !a[1].conformsTo(a[0])) throw new OclTypeException("cannot compare " + a[0] + " and " + a[1]);
            t = Basic.BOOLEAN;
        } else {
            if (!numeric(a[0]) || !numeric(a[1])) throw new OclTypeException(op + " cannot take " + a[0] + " and " + a[1]);
            t = Arrays.asList(LEVELS[3]).contains(op) ? Basic.BOOLEAN
                    : op.equals("/") || a[0] == Basic.REAL || a[1] == Basic.REAL ? Basic.REAL : Basic.INTEGER;
        }
        n.type = t;
        return t;
    }

    // ------------------------------------------------------------------ normalization

    /** Rewrites "a implies b" to "not a or b" and "a <> b" to "not (a = b)". */
    public void applyDefaultNormalizations() {
        if (normalized) return;
        expression = normalize(expression);
        normalized = true;
    }

    private Node normalize(Node n) {
        for (int i = 0; i < n.args.length; i++) n.args[i] = normalize(n.args[i]);
        if (n.kind == BINARY && n.name.equals("implies"))
            return bool(new Node(BINARY, "or", new Node[] {bool(new Node(UNARY, "not", new Node[] {n.args[0]})), n.args[1]}));
        if (n.kind == BINARY && n.name.equals("<>"))
            return bool(new Node(UNARY, "not", new Node[] {bool(new Node(BINARY, "=", n.args))}));
        return n;
    }

    private static Node bool(Node n) {
        n.type = Basic.BOOLEAN;
        return n;
    }
}
