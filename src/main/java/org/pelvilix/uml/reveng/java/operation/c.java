package org.pelvilix.uml.reveng.java.operation;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import antlr.Token;

import com.belvidex.poseidon.reveng.java.JavaLexer;

/**
 * The lexer of the operation parser: the Java lexer, with the token kinds of b.
 */
public class c extends JavaLexer {

    private static final Map types = new HashMap();
    static {
        Object[] pairs = {
            ";", new Integer(b.SEMI), ".", new Integer(b.DOT), ",", new Integer(b.COMMA),
            "@", new Integer(b.AT), "(", new Integer(b.LPAREN), ")", new Integer(b.RPAREN),
            "{", new Integer(b.LBRACE), "}", new Integer(b.RBRACE), "[", new Integer(b.LBRACK),
            "]", new Integer(b.RBRACK), "*", new Integer(b.STAR), "+", new Integer(b.PLUS),
            "-", new Integer(b.MINUS), ":", new Integer(b.COLON), "<", new Integer(b.LESSTHAN),
            ">", new Integer(b.MORETHAN), "=", new Integer(b.EQUAL), "?", new Integer(b.QUESTIONM),
            "/", new Integer(b.DIVIDE), "!", new Integer(b.NOT), "...", new Integer(b.ELLIPSIS),
            "package", new Integer(b.PACKAGE), "abstract", new Integer(b.abstract_),
            "else", new Integer(b.else_), "continue", new Integer(b.continue_),
            "synchronized", new Integer(b.synchronized_), "static", new Integer(b.static_),
            "default", new Integer(b.default_), "class", new Integer(b.class_),
            "protected", new Integer(b.protected_), "throw", new Integer(b.throw_),
            "strictfp", new Integer(b.strictfp_), "assert", new Integer(b.assert_),
            "final", new Integer(b.final_), "public", new Integer(b.public_),
            "native", new Integer(b.native_), "return", new Integer(b.return_),
            "void", new Integer(b.void_), "boolean", new Integer(b.boolean_),
            "break", new Integer(b.break_), "interface", new Integer(b.interface_),
            "transient", new Integer(b.transient_), "case", new Integer(b.case_),
            "instanceof", new Integer(b.instanceof_), "byte", new Integer(b.byte_),
            "extends", new Integer(b.extends_), "short", new Integer(b.short_),
            "finally", new Integer(b.finally_), "new", new Integer(b.new_),
            "int", new Integer(b.int_), "char", new Integer(b.char_), "try", new Integer(b.try_),
            "implements", new Integer(b.implements_), "throws", new Integer(b.throws_),
            "for", new Integer(b.for_), "volatile", new Integer(b.volatile_),
            "import", new Integer(b.import_), "catch", new Integer(b.catch_),
            "while", new Integer(b.while_), "float", new Integer(b.float_),
            "this", new Integer(b.this_), "super", new Integer(b.super_), "if", new Integer(b.if_),
            "long", new Integer(b.long_), "true", new Integer(b.true_),
            "false", new Integer(b.false_)
        };
        for (int i = 0; i < pairs.length; i += 2) {
            types.put(pairs[i], pairs[i + 1]);
        }
    }

    public c(Reader in) {
        super(in);
    }

    /**
     * Maps the Java lexer's kind of the token just read to the kind of b: words without their
     * own kind are ID, literals Literal, other operators op1.
     */
    protected Token makeToken(int type) {
        if (type != Token.EOF_TYPE) {
            Integer own = (Integer) types.get(getText());
            if (own != null) {
                type = own.intValue();
            } else if (type == IDENT || type == KEYWORD) {
                type = b.ID;
            } else if (type == STRING_LITERAL || type == CHAR_LITERAL || type == NUM_LITERAL) {
                type = b.Literal;
            } else if (isKeyword(getText())) {
                type = b.ID;
            } else {
                type = b.op1;
            }
        }
        return super.makeToken(type);
    }
}
