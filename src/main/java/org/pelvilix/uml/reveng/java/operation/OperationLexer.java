/*
 * Maps each token the Java lexer reads to a kind of OperationTokenTypes, so that OperationParser
 * can work on them. A static table keyed by token text gives punctuation and keywords their own
 * kinds. makeToken consults that table first, before falling back on the kind the Java lexer
 * chose.
 */
package org.pelvilix.uml.reveng.java.operation;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import antlr.Token;

import com.belvidex.poseidon.reveng.java.JavaLexer;

/**
 * The lexer of the operation parser: the Java lexer, with the token kinds of OperationTokenTypes.
 */
public class OperationLexer extends JavaLexer implements OperationTokenTypes {

    /**
     * Token text to Integer kind. It is filled once when the class loads and read only through
     * getText() in makeToken.
     */
    private static final Map types = new HashMap();
    static {
        // Pairs of text and kind in one flat array, read two at a time, so its length must stay
        // even. A text listed twice keeps the kind of its later entry.
        Object[] pairs = {
            ";", new Integer(SEMI), ".", new Integer(DOT), ",", new Integer(COMMA),
            "@", new Integer(AT), "(", new Integer(LPAREN), ")", new Integer(RPAREN),
            "{", new Integer(LBRACE), "}", new Integer(RBRACE), "[", new Integer(LBRACK),
            "]", new Integer(RBRACK), "*", new Integer(STAR), "+", new Integer(PLUS),
            "-", new Integer(MINUS), ":", new Integer(COLON), "<", new Integer(LESSTHAN),
            ">", new Integer(MORETHAN), "=", new Integer(EQUAL), "?", new Integer(QUESTIONM),
            "/", new Integer(DIVIDE), "!", new Integer(NOT), "...", new Integer(ELLIPSIS),
            "package", new Integer(PACKAGE), "abstract", new Integer(abstract_),
            "else", new Integer(else_), "continue", new Integer(continue_),
            "synchronized", new Integer(synchronized_), "static", new Integer(static_),
            "default", new Integer(default_), "class", new Integer(class_),
            "protected", new Integer(protected_), "throw", new Integer(throw_),
            "strictfp", new Integer(strictfp_), "assert", new Integer(assert_),
            "final", new Integer(final_), "public", new Integer(public_),
            "native", new Integer(native_), "return", new Integer(return_),
            "void", new Integer(void_), "boolean", new Integer(boolean_),
            "break", new Integer(break_), "interface", new Integer(interface_),
            "transient", new Integer(transient_), "case", new Integer(case_),
            "instanceof", new Integer(instanceof_), "byte", new Integer(byte_),
            "extends", new Integer(extends_), "short", new Integer(short_),
            "finally", new Integer(finally_), "new", new Integer(new_),
            "int", new Integer(int_), "char", new Integer(char_), "try", new Integer(try_),
            "implements", new Integer(implements_), "throws", new Integer(throws_),
            "for", new Integer(for_), "volatile", new Integer(volatile_),
            "import", new Integer(import_), "catch", new Integer(catch_),
            "while", new Integer(while_), "float", new Integer(float_),
            "this", new Integer(this_), "super", new Integer(super_), "if", new Integer(if_),
            "long", new Integer(long_), "true", new Integer(true_),
            "false", new Integer(false_)
        };
        for (int i = 0; i < pairs.length; i += 2) {
            types.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * All scanning is done by the Java lexer; only the token kinds are changed here.
     */
    public OperationLexer(Reader in) {
        super(in);
    }

    /**
     * Maps the Java lexer's kind of the token just read to the kind of OperationTokenTypes: words
     * without their own kind are ID, literals Literal, other operators op1.
     */
    protected Token makeToken(int type) {
        // End of input keeps its own kind, so the parser's tests against EOF still hold.
        if (type != Token.EOF_TYPE) {
            // The exact text wins over the Java lexer's kind. For example, "final" becomes final_
            // and "(" becomes LPAREN.
            Integer own = (Integer) types.get(getText());
            if (own != null) {
                type = own.intValue();
            } else if (type == IDENT || type == KEYWORD) {
                type = ID;
            } else if (type == STRING_LITERAL || type == CHAR_LITERAL || type == NUM_LITERAL) {
                type = Literal;
            } else if (isKeyword(getText())) {
                type = ID;
            } else {
                // Any remaining operator, such as "&&", has no kind of its own and becomes op1.
                type = op1;
            }
        }
        // The Java lexer builds the token, now with the mapped kind.
        return super.makeToken(type);
    }
}
