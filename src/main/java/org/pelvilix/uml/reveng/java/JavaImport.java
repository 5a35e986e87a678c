/*
 * Reads a Java source file as ISO-8859-1 text and parses it twice with a hand-written descent
 * parser over the lexer's tokens. The first pass has no modeller and only checks syntax, so a file
 * with errors throws before anything is added to the model. The second pass reports each package,
 * import, type, operation and attribute to a JavaModeller, in source order. The modeller's package
 * and top-level classifiers are then placed on that package's class diagram. While parsing, the
 * Recognizer keeps a set of type variables in scope, saving it before each generic declaration and
 * restoring it afterwards.
 */
package org.pelvilix.uml.reveng.java;

import com.belvidex.poseidon.reveng.java.ArgoToken;
import com.belvidex.poseidon.reveng.java.JavaLexer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import antlr.LLkParser;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProgressDialog;

/**
 * The import of Java source files: each file is parsed and its declarations handed to a
 * JavaModeller; the top-level classes and interfaces are then put on the class diagram of their
 * package.
 */
public class JavaImport extends GeneralJavaImport {

    /**
     * In GUI mode the progress dialog advances once before parsing and once after, so each file
     * counts two steps; an exception from either parse skips the second step.
     */
    public Project parseFile(Project p, File f) throws Exception {
        if (p.isGuiMode()) {
            ProgressDialog progress = ArgoRegistry.getInstance().getProgressDialog();
            progress.setConcreteText(f.getPath());
            progress.incProgress(1);
        }
        StringBuffer source = new StringBuffer();
        // ISO-8859-1 maps every byte to one char, so decoding never fails, though multi-byte
        // characters become several chars.
        Reader reader = new InputStreamReader(new FileInputStream(f), "ISO-8859-1");
        try {
            char[] buffer = new char[8192];
            for (int n = reader.read(buffer); n > 0; n = reader.read(buffer)) {
                source.append(buffer, 0, n);
            }
        } finally {
            reader.close();
        }
        // The file is read twice: first only to check its syntax, so that a file with errors
        // adds nothing to the model.
        parse(f, source.toString(), null);
        // A new modeller is made for each file; the association option comes from the config
        // panel's last processConfigPanel call.
        JavaModeller modeller = new JavaModeller(p, attributesAsAssociations);
        parse(f, source.toString(), modeller);
        addToDiagram(modeller.getPackage(), modeller.getTopLevelClassifiers());
        if (p.isGuiMode()) {
            ArgoRegistry.getInstance().getProgressDialog().incProgress(1);
        }
        return p;
    }

    /**
     * The lexer creates ArgoTokens, which carry the whitespace before each token; javadoc and body
     * text are rebuilt from it.
     */
    private void parse(File f, String source, JavaModeller modeller)
        throws RecognitionException, TokenStreamException {
        JavaLexer lexer = new JavaLexer(new StringReader(source));
        lexer.setFilename(f.getPath());
        lexer.setTokenObjectClass("com.belvidex.poseidon.reveng.java.ArgoToken");
        // A null modeller makes every modeller call in the Recognizer a no-op, which is the
        // syntax-only pass.
        Recognizer parser = new Recognizer(lexer, modeller);
        parser.setFilename(f.getPath());
        parser.compilationUnit();
    }

    /**
     * Reads the declarations of a Java compilation unit: package, imports, classes, interfaces,
     * enums and annotation types (nested ones too), fields, methods and constructors. Method
     * bodies and initializers are read as text.
     */
    static class Recognizer extends LLkParser {

        /**
         * The primitive type names; they are taken as types as they stand and are accepted inside
         * type arguments by isTypeArguments.
         */
        private static final List primitives = Arrays.asList(new String[] {
            "void", "boolean", "byte", "char", "short", "int", "long", "float", "double" });

        /** null when only the syntax is checked */
        private JavaModeller modeller;

        /** the type parameters in scope; they are typed as Object */
        private Set typeVariables = new HashSet();

        /**
         * A lookahead of two tokens matches the is(1, ...) and is(2, ...) checks the methods below
         * make.
         */
        Recognizer(JavaLexer lexer, JavaModeller modeller) {
            super(lexer, 2);
            this.modeller = modeller;
        }

        /** package? import* type* */
        void compilationUnit() throws RecognitionException, TokenStreamException {
            // Annotations before "package" are skipped; a leading "@interface" is left for
            // typeDeclaration as an annotation type.
            if (is(1, "package") || (is(1, "@") && !is(2, "interface"))) {
                skipAnnotations();
                if (is(1, "package")) {
                    consume();
                    String name = name();
                    if (modeller != null) {
                        modeller.addPackage(name);
                    }
                    expect(";");
                }
            }
            // "static" is dropped, so a static import is reported like any other name, e.g.
            // "java.lang.Math.max".
            while (is(1, "import")) {
                consume();
                if (is(1, "static")) {
                    consume();
                }
                String name = name();
                // For "import java.util.*;", name() stops before ".*" because "*" is no
                // identifier, and the result becomes "java.util.*".
                if (is(1, ".") && is(2, "*")) {
                    consume();
                    consume();
                    name += ".*";
                }
                expect(";");
                if (modeller != null) {
                    modeller.addImport(name);
                }
            }
            // Stray semicolons between types are allowed; javadoc is read before modifiers because
            // it sits in the whitespace before the first modifier or keyword.
            while (LA(1) != Token.EOF_TYPE) {
                if (is(1, ";")) {
                    consume();
                } else {
                    String javadoc = javadoc();
                    typeDeclaration(modifiers(), javadoc);
                }
            }
        }

        /** (class|enum) name [extends type] [implements types] body, or (@)interface ... */
        private void typeDeclaration(short modifiers, String javadoc)
            throws RecognitionException, TokenStreamException {
            // An enum is read like a class; only its body differs, as classBody skips the
            // constants.
            boolean isEnum = is(1, "enum");
            if (is(1, "class") || isEnum) {
                consume();
                String name = identifier();
                // The saved set is restored after the body, so the class's type variables stay in
                // scope for its header and members only.
                Set outerTypeVariables = typeParameters();
                String superclass = null;
                if (is(1, "extends")) {
                    consume();
                    superclass = type();
                }
                List interfaces = new ArrayList();
                if (is(1, "implements")) {
                    consume();
                    interfaces = types();
                }
                // The classifier is added before its body so that members go to it; popClassifier
                // after the body keeps nested types paired.
                if (modeller != null) {
                    modeller.addClass(name, modifiers, superclass, interfaces, javadoc);
                }
                classBody(isEnum);
                typeVariables = outerTypeVariables;
            } else if (is(1, "interface") || (is(1, "@") && is(2, "interface"))) {
                // For "@interface" both the "@" and the "interface" are consumed.
                if (is(1, "@")) {
                    consume();
                }
                consume();
                String name = identifier();
                Set outerTypeVariables = typeParameters();
                List interfaces = new ArrayList();
                if (is(1, "extends")) {
                    consume();
                    interfaces = types();
                }
                if (modeller != null) {
                    modeller.addInterface(name, modifiers, interfaces, javadoc);
                }
                classBody(false);
                typeVariables = outerTypeVariables;
            } else {
                throw error("class or interface declaration expected");
            }
            if (modeller != null) {
                modeller.popClassifier();
            }
        }

        /**
         * Reads the type parameters of a declaration, if any, into the type variables in scope.
         *
         * @return the type variables in scope before
         */
        private Set typeParameters() throws RecognitionException, TokenStreamException {
            // For "<K extends Comparable<K>, V>": the first "<" gives depth 1 and K is added; the
            // inner "<" gives depth 2, so its K is not added; the "," at depth 1 adds V; the last
            // ">" ends the loop at depth 0.
            Set outer = typeVariables;
            if (is(1, "<")) {
                // A copy, so the outer set stays unchanged and can be given back to the caller.
                typeVariables = new HashSet(outer);
                int depth = 0;
                do {
                    if (is(1, "<")) {
                        depth++;
                    } else if (is(1, ">")) {
                        depth--;
                    } else if (LA(1) == Token.EOF_TYPE || is(1, "{") || is(1, ";")) {
                        throw error("'>' expected");
                    }
                    // The token after "<" or "," at depth 1 is the name of a type parameter.
                    boolean opens = depth == 1 && (is(1, "<") || is(1, ","));
                    consume();
                    if (opens) {
                        skipAnnotations();
                        typeVariables.add(LT(1).getText());
                    }
                } while (depth > 0);
            }
            return outer;
        }

        private void classBody(boolean isEnum) throws RecognitionException, TokenStreamException {
            expect("{");
            // Constant arguments and constant bodies are skipped as bracketed text, so their
            // commas and semicolons do not end the list.
            if (isEnum) {
                // the enum constants, up to ';' or the end of the body
                while (!is(1, ";") && !is(1, "}")) {
                    if (LA(1) == Token.EOF_TYPE) {
                        throw error("'}' expected");
                    }
                    if (is(1, "(") || is(1, "{")) {
                        text(is(1, "(") ? "(" : "{", is(1, "(") ? ")" : "}");
                    } else {
                        consume();
                    }
                }
                // Without a ';' the constants run to the closing brace, and the member loop below
                // reads nothing.
                if (is(1, ";")) {
                    consume();
                }
            }
            while (!is(1, "}")) {
                if (LA(1) == Token.EOF_TYPE) {
                    throw error("'}' expected");
                }
                member();
            }
            // Consumes the closing brace of the body.
            consume();
        }

        private void member() throws RecognitionException, TokenStreamException {
            if (is(1, ";")) {
                consume();
                return;
            }
            String javadoc = javadoc();
            short modifiers = modifiers();
            // An instance or static initializer; "static" was already read as a modifier.
            if (is(1, "{")) {
                // an initializer
                text("{", "}");
                return;
            }
            // An "@" can only start "@interface" here, as modifiers() skipped all other
            // annotations.
            if (is(1, "class") || is(1, "interface") || is(1, "enum") || is(1, "@")) {
                typeDeclaration(modifiers, javadoc);
                return;
            }
            // A generic method's type variables are in scope for its return type, parameters and
            // body, and are restored after it.
            Set outerTypeVariables = typeParameters();
            String type = null;
            String name;
            // An identifier directly followed by "(" is a constructor, whose type stays null;
            // "String foo(" has "foo" second, not "(".
            if (LA(1) == JavaLexer.IDENT && is(2, "(")) {
                // a constructor
                name = identifier();
            } else {
                type = type();
                name = identifier();
            }
            if (is(1, "(")) {
                List parameters = parameters();
                if (type != null) {
                    // Brackets after the parameter list belong to the return type, as in "int
                    // foo()[]".
                    type += dims();
                }
                List exceptions = null;
                if (is(1, "throws")) {
                    consume();
                    exceptions = types();
                }
                String body = null;
                // The default value of an annotation element is read as text and not reported.
                if (is(1, "default")) {
                    // the default value of an annotation element
                    consume();
                    initializer();
                }
                if (is(1, "{")) {
                    // A method without a body ends with ';' and is reported with a null body.
                    body = JavaModeller.getBodyText(text("{", "}"));
                } else {
                    expect(";");
                }
                if (modeller != null) {
                    modeller.addOperation(modifiers, type, name, parameters, exceptions, javadoc,
                        body);
                }
                typeVariables = outerTypeVariables;
                return;
            }
            // One attribute per declarator, each with the same modifiers and javadoc; "int[] a[],
            // b = 1;" gives a of type "int[][]" and b of type "int[]" with initializer "1".
            while (true) {
                String fieldType = type + dims();
                String initializer = null;
                if (is(1, "=")) {
                    consume();
                    initializer = initializer();
                }
                if (modeller != null) {
                    modeller.addAttribute(modifiers, fieldType, name, initializer, javadoc);
                }
                if (!is(1, ",")) {
                    break;
                }
                consume();
                name = identifier();
            }
            expect(";");
        }

        /** ( [final|annotation]* type [...] name [] , ... ) */
        private List parameters() throws RecognitionException, TokenStreamException {
            // Each parameter is a three-element list: its modifiers as a Short, its type with
            // dimensions, and its name.
            List parameters = new ArrayList();
            expect("(");
            while (!is(1, ")")) {
                short modifiers = modifiers();
                String type = type();
                // A varargs parameter "String... args" becomes "String[]".
                if (is(1, "...")) {
                    consume();
                    type += "[]";
                }
                // A receiver parameter "Foo this" is read but not reported.
                if (is(1, "this")) {
                    // a receiver parameter
                    consume();
                } else {
                    String name = identifier();
                    parameters.add(Arrays.asList(new Object[] {
                        new Short(modifiers), type + dims(), name }));
                }
                if (!is(1, ")")) {
                    expect(",");
                }
            }
            consume();
            return parameters;
        }

        /** modifiers and annotations */
        private short modifiers() throws RecognitionException, TokenStreamException {
            // A nonzero value from JavaModeller.getModifier marks a modifier keyword; its bits are
            // ORed together.
            short modifiers = 0;
            while (true) {
                if (is(1, "@") && !is(2, "interface")) {
                    skipAnnotations();
                } else if (JavaModeller.getModifier(LT(1).getText()) != 0) {
                    modifiers |= JavaModeller.getModifier(LT(1).getText());
                    consume();
                } else if (is(1, "default") && !is(2, ":")) {
                    // a default method of an interface
                    consume();
                } else {
                    return modifiers;
                }
            }
        }

        private void skipAnnotations() throws RecognitionException, TokenStreamException {
            // "@interface" is left alone, as it starts an annotation type; annotation arguments
            // are skipped as bracketed text.
            while (is(1, "@") && !is(2, "interface")) {
                consume();
                name();
                if (is(1, "(")) {
                    text("(", ")");
                }
            }
        }

        private List types() throws RecognitionException, TokenStreamException {
            List types = new ArrayList();
            types.add(type());
            while (is(1, ",")) {
                consume();
                types.add(type());
            }
            return types;
        }

        /** A type: primitive or qualified name; type arguments are left out, dimensions kept. */
        private String type() throws RecognitionException, TokenStreamException {
            // A type variable in scope becomes "Object" unless a '.' follows, in which case the
            // identifier starts a qualified name.
            skipAnnotations();
            String type;
            if (primitives.contains(LT(1).getText())) {
                type = LT(1).getText();
                consume();
            } else if (typeVariables.contains(LT(1).getText()) && !is(2, ".")) {
                consume();
                type = "Object";
            } else {
                // Type arguments after each name part are dropped, so "Map.Entry<K, V>" gives
                // "Map.Entry".
                type = identifier();
                while (true) {
                    skipTypeArguments();
                    if (is(1, ".") && LA(2) == JavaLexer.IDENT) {
                        consume();
                        type += "." + identifier();
                    } else {
                        break;
                    }
                }
            }
            return type + dims();
        }

        private String dims() throws RecognitionException, TokenStreamException {
            String dims = "";
            // Only "[" directly followed by "]" counts, so an index expression is never taken as a
            // dimension.
            while (is(1, "[") && is(2, "]")) {
                consume();
                consume();
                dims += "[]";
            }
            return dims;
        }

        /**
         * Counts brackets until the first '<' is closed; a '{', ';' or the end of file before that
         * is an error.
         */
        private void skipTypeArguments() throws RecognitionException, TokenStreamException {
            if (!is(1, "<")) {
                return;
            }
            int depth = 0;
            do {
                if (is(1, "<")) {
                    depth++;
                } else if (is(1, ">")) {
                    depth--;
                } else if (LA(1) == Token.EOF_TYPE || is(1, "{") || is(1, ";")) {
                    throw error("'>' expected");
                }
                consume();
            } while (depth > 0);
        }

        /** A qualified name, like java.util.List. */
        private String name() throws RecognitionException, TokenStreamException {
            StringBuffer name = new StringBuffer(identifier());
            // A '.' not followed by an identifier is left for the caller, as with ".*" in imports.
            while (is(1, ".") && LA(2) == JavaLexer.IDENT) {
                consume();
                name.append('.').append(identifier());
            }
            return name.toString();
        }

        private String identifier() throws RecognitionException, TokenStreamException {
            if (LA(1) != JavaLexer.IDENT) {
                throw error("identifier expected");
            }
            String text = LT(1).getText();
            consume();
            return text;
        }

        /**
         * The text of an initializer: everything up to ',' or ';' outside brackets; type
         * arguments (new HashMap<K, V>()) count as brackets.
         */
        private String initializer() throws RecognitionException, TokenStreamException {
            // For "new HashMap<K, V>(), b" the '<' opens type arguments, so depth becomes 1 and
            // the inner comma does not end the text; ">" closes it, and the following "," ends it.
            // The ',' or ';' that ends the text is not consumed, so the caller sees it.
            StringBuffer text = new StringBuffer();
            int depth = 0;
            int angles = 0;
            while (depth > 0 || !(is(1, ",") || is(1, ";"))) {
                if (LA(1) == Token.EOF_TYPE) {
                    throw error("';' expected");
                }
                if (is(1, "(") || is(1, "[") || is(1, "{")) {
                    depth++;
                } else if (is(1, "<") && isTypeArguments()) {
                    depth++;
                    angles++;
                } else if (is(1, ")") || is(1, "]") || is(1, "}")) {
                    depth--;
                } else if (is(1, ">") && angles > 0) {
                    depth--;
                    angles--;
                }
                // The whitespace before the first token is dropped; later tokens keep their source
                // whitespace.
                text.append(text.length() == 0 ? "" : whitespace(LT(1))).append(LT(1).getText());
                consume();
            }
            return text.toString();
        }

        /** @return true if the '<' ahead opens type arguments (only names up to its '>') */
        private boolean isTypeArguments() throws TokenStreamException {
            // Looks ahead without consuming; only names, primitives, punctuation of types and the
            // wildcard bounds may occur before the closing '>'.
            int depth = 0;
            for (int i = 1; ; i++) {
                String text = LT(i).getText();
                if (LA(i) == Token.EOF_TYPE) {
                    return false;
                } else if ("<".equals(text)) {
                    depth++;
                } else if (">".equals(text)) {
                    if (--depth == 0) {
                        return true;
                    }
                } else if (!(LA(i) == JavaLexer.IDENT || primitives.contains(text)
                             || ".".equals(text) || ",".equals(text) || "?".equals(text)
                             || "[".equals(text) || "]".equals(text) || "&".equals(text)
                             || "extends".equals(text) || "super".equals(text))) {
                    return false;
                }
            }
        }

        /**
         * @return the text between the open and the matching close bracket, which are read too
         */
        private String text(String open, String close)
            throws RecognitionException, TokenStreamException {
            // Only the given bracket kind is counted; the brackets themselves are left out of the
            // text, but the whitespace before the closing one is kept.
            StringBuffer text = new StringBuffer();
            expect(open);
            int depth = 1;
            while (true) {
                if (LA(1) == Token.EOF_TYPE) {
                    throw error("'" + close + "' expected");
                }
                if (is(1, open)) {
                    depth++;
                } else if (is(1, close) && --depth == 0) {
                    text.append(whitespace(LT(1)));
                    consume();
                    return text.toString();
                }
                text.append(whitespace(LT(1))).append(LT(1).getText());
                consume();
            }
        }

        private String javadoc() throws TokenStreamException {
            // The javadoc, if any, is found in the whitespace before the current token.
            return JavaModeller.getJavadoc(whitespace(LT(1)));
        }

        private String whitespace(Token token) {
            return (token instanceof ArgoToken) ? ((ArgoToken) token).getWhitespace() : "";
        }

        private boolean is(int i, String text) throws TokenStreamException {
            // Literals never match, so a '{' or ';' inside a string or char literal is not taken
            // as punctuation.
            return LA(i) != JavaLexer.STRING_LITERAL && LA(i) != JavaLexer.CHAR_LITERAL
                && text.equals(LT(i).getText());
        }

        private void expect(String text) throws RecognitionException, TokenStreamException {
            if (!is(1, text)) {
                throw error("'" + text + "' expected");
            }
            consume();
        }

        /**
         * Returned, not thrown, so callers write "throw error(...)"; the message carries the line
         * and the token found, or "end of file".
         */
        private RecognitionException error(String message) throws TokenStreamException {
            String found = (LA(1) == Token.EOF_TYPE) ? "end of file" : LT(1).getText();
            return new RecognitionException("line " + LT(1).getLine() + ": " + message
                + ", found " + found, getFilename(), LT(1).getLine(), LT(1).getColumn());
        }
    }
}
