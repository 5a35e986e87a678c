/*
 * Parses the tokens of one method declaration, as produced by OperationLexer, and passes its parts
 * to OperationModeller.addOperation. operation() reads them in order: the documentation comment,
 * annotations and modifiers, type parameters, the return type (or a constructor name), the
 * parameters, array dimensions, the throws clause, and then the body or ';'. The private helpers
 * consume tokens by looking ahead at most two. Any mismatch throws a RecognitionException that
 * names the token found and gives its line and column. The body text is rebuilt from each token's
 * leading whitespace and text, and then tidied by JavaModeller.getBodyText.
 */
package org.pelvilix.uml.reveng.java.operation;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import antlr.LLkParser;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import com.belvidex.poseidon.reveng.java.ArgoToken;

import org.pelvilix.uml.reveng.java.JavaModeller;

/**
 * The operation parser: reads the source of one method (as the code generator writes accessor
 * methods) and hands it to the OperationModeller as one operation.
 */
public class OperationParser extends LLkParser implements OperationTokenTypes {

    /**
     * identifier() refuses these words, and type() takes them as they are, without reading a
     * qualified name.
     */
    private static final List primitives = Arrays.asList(new java.lang.String[] {
        "void", "boolean", "byte", "char", "short", "int", "long", "float", "double" });

    public OperationParser(TokenStream lexer) {
        // A lookahead of two is needed, because name() and dims() test LA(2).
        super(lexer, 2);
    }

    /**
     * method: modifiers [typeParameters] [type] name ( parameters ) [] [throws names] body
     */
    public void operation(OperationModeller modeller, OperationLexer lexer)
        throws RecognitionException, TokenStreamException {
        // The documentation comment sits in the whitespace before the first token, so it must be
        // read before anything is consumed.
        java.lang.String javadoc = JavaModeller.getJavadoc(whitespace(LT(1)));
        short flags = 0;
        // Annotations are skipped along with their arguments, and modifier bits are ORed together.
        // For example, "public static" gives flags 1 | 8 = 9. The loop stops at the first word
        // that getModifier maps to 0.
        while (true) {
            if (LA(1) == AT) {
                consume();
                name();
                if (LA(1) == LPAREN) {
                    skipParens();
                }
                continue;
            }
            int modifier = JavaModeller.getModifier(LT(1).getText());
            if (modifier == 0 || LA(1) == EOF) {
                break;
            }
            flags |= modifier;
            consume();
        }
        // Type parameters such as "<T>" are skipped and not modelled.
        if (LA(1) == LESSTHAN) {
            skipTypeArguments();
        }
        java.lang.String returnType = type();
        java.lang.String name;
        // If "(" follows the type, that type was a constructor's name. For example, "Foo(int x)"
        // gives the name "Foo" and a null return type.
        if (LA(1) == LPAREN) {
            // a constructor
            name = returnType;
            returnType = null;
        } else {
            name = identifier();
        }
        List parameters = new ArrayList();
        expect(LPAREN, "(");
        while (LA(1) != RPAREN) {
            short parameterFlags = 0;
            // Any number of final and annotation markers may come before a parameter's type; only
            // final sets a bit.
            while (LA(1) == final_ || LA(1) == AT) {
                if (LA(1) == final_) {
                    parameterFlags |= Modifier.FINAL;
                    consume();
                } else {
                    consume();
                    name();
                    if (LA(1) == LPAREN) {
                        skipParens();
                    }
                }
            }
            java.lang.String parameterType = type();
            // Varargs become an array, so "String... args" gives the type "String[]".
            if (LA(1) == ELLIPSIS) {
                consume();
                parameterType += "[]";
            }
            java.lang.String parameterName = identifier();
            // Brackets after the name count too, so "int a[]" gives "int[]".
            parameterType += dims();
            parameters.add(Arrays.asList(new Object[] {
                new Short(parameterFlags), parameterType, parameterName }));
            // A comma is required between parameters but not before ")".
            if (LA(1) != RPAREN) {
                expect(COMMA, ",");
            }
        }
        consume();
        if (returnType != null) {
            // Old-style brackets after the parameter list, as in "int f()[]", belong to the return
            // type.
            returnType += dims();
        }
        List exceptions = null;
        if (LA(1) == throws_) {
            consume();
            exceptions = new ArrayList();
            exceptions.add(simpleName(name()));
            while (LA(1) == COMMA) {
                consume();
                exceptions.add(simpleName(name()));
            }
        }
        java.lang.String body = null;
        // Braces are counted so that nested blocks stay inside the body. The closing "}" adds only
        // its leading whitespace, and the opening "{" adds nothing.
        if (LA(1) == LBRACE) {
            StringBuffer text = new StringBuffer();
            consume();
            int depth = 1;
            while (true) {
                if (LA(1) == EOF) {
                    throw error("'}' expected");
                }
                if (LA(1) == LBRACE) {
                    depth++;
                } else if (LA(1) == RBRACE && --depth == 0) {
                    text.append(whitespace(LT(1)));
                    consume();
                    break;
                }
                text.append(whitespace(LT(1))).append(LT(1).getText());
                consume();
            }
            body = JavaModeller.getBodyText(text.toString());
        } else {
            // Without a body, the declaration must end with ";".
            expect(SEMI, ";");
        }
        modeller.addOperation(flags, name, returnType, parameters, exceptions, javadoc, body);
    }

    /**
     * Only ArgoToken carries whitespace; any other token contributes "".
     */
    private java.lang.String whitespace(Token token) {
        return (token instanceof ArgoToken) ? ((ArgoToken) token).getWhitespace() : "";
    }

    /**
     * The exception is returned rather than thrown, so callers write "throw error(...)" and the
     * compiler sees that control ends there.
     */
    private RecognitionException error(java.lang.String message) throws TokenStreamException {
        return new RecognitionException(message + ", found " + LT(1).getText(), getFilename(),
            LT(1).getLine(), LT(1).getColumn());
    }

    private void expect(int type, java.lang.String text)
        throws RecognitionException, TokenStreamException {
        if (LA(1) != type) {
            throw error("'" + text + "' expected");
        }
        consume();
    }

    private java.lang.String identifier() throws RecognitionException, TokenStreamException {
        if (LA(1) != ID || primitives.contains(LT(1).getText())) {
            throw error("identifier expected");
        }
        java.lang.String text = LT(1).getText();
        consume();
        return text;
    }

    /** A qualified name, like java.io.IOException. */
    private java.lang.String name() throws RecognitionException, TokenStreamException {
        StringBuffer name = new StringBuffer(identifier());
        // A dot is consumed only when a name follows it, so a qualified name never ends on a dot.
        while (LA(1) == DOT && LA(2) == ID) {
            consume();
            name.append('.').append(identifier());
        }
        return name.toString();
    }

    /**
     * The modeller finds types by their simple names, so the package is left out.
     */
    private java.lang.String simpleName(java.lang.String name) {
        // For example, "java.io.IOException" gives "IOException". A name without a dot is returned
        // whole, since lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * A type: primitive or (simple) name; type arguments are left out, dimensions kept.
     */
    private java.lang.String type() throws RecognitionException, TokenStreamException {
        java.lang.String type;
        if (primitives.contains(LT(1).getText())) {
            type = LT(1).getText();
            consume();
        } else {
            type = name();
            // A dotted name may continue after type arguments. For example, "Map<K,V>.Entry"
            // becomes "Map.Entry" and then just "Entry".
            while (LA(1) == LESSTHAN) {
                skipTypeArguments();
                if (LA(1) == DOT) {
                    consume();
                    type += "." + name();
                }
            }
            type = simpleName(type);
        }
        return type + dims();
    }

    private java.lang.String dims() throws RecognitionException, TokenStreamException {
        java.lang.String dims = "";
        // "[" followed by anything other than "]" is left unread.
        while (LA(1) == LBRACK && LA(2) == RBRACK) {
            consume();
            consume();
            dims += "[]";
        }
        return dims;
    }

    private void skipTypeArguments() throws RecognitionException, TokenStreamException {
        // This must start on "<", or depth drops below 1 and the loop ends after one token. It
        // reads up to the matching ">", and it stops with an error at "{", ";" or the end of
        // input.
        int depth = 0;
        do {
            if (LA(1) == LESSTHAN) {
                depth++;
            } else if (LA(1) == MORETHAN) {
                depth--;
            } else if (LA(1) == EOF || LA(1) == LBRACE || LA(1) == SEMI) {
                throw error("'>' expected");
            }
            consume();
        } while (depth > 0);
    }

    /**
     * This must start on "(". It reads up to the matching ")", so nested annotation arguments are
     * skipped whole.
     */
    private void skipParens() throws RecognitionException, TokenStreamException {
        int depth = 0;
        do {
            if (LA(1) == LPAREN) {
                depth++;
            } else if (LA(1) == RPAREN) {
                depth--;
            } else if (LA(1) == EOF) {
                throw error("')' expected");
            }
            consume();
        } while (depth > 0);
    }
}
