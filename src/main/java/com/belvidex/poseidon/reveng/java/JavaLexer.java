/*
 * Turns a character stream into tokens for Java reverse engineering. nextToken first gathers
 * whitespace and comments through skipWhitespace. It then chooses a branch by the next character:
 * a word, a number, a quoted literal, or an operator. It builds a token carrying the gathered
 * whitespace. Lines are counted through newline(), so an unterminated comment or literal is
 * reported at the line where it began. Such errors and stream failures leave nextToken wrapped as
 * TokenStreamException subtypes.
 */
package com.belvidex.poseidon.reveng.java;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

/**
 * Splits Java source into tokens of the kinds in JavaTokens. Whitespace and comments are not
 * tokens of their own: they are handed on with the token that follows them (see
 * ArgoToken.getWhitespace), and the end-of-file token (type Token.EOF_TYPE, text null) carries
 * what is left at the end.
 * <p>
 * Kinds: identifiers IDENT (59); keywords with a named code in JavaTokens get that code, the other
 * keywords KEYWORD; literals STRING_LITERAL, CHAR_LITERAL, NUM_LITERAL; every separator and
 * operator OPERATOR (one token per operator, '>' always alone so that nested type arguments
 * close one by one; the text tells them apart).
 */
public class JavaLexer extends CharScanner implements JavaTokens {

    public static final int IDENT = TOKEN_59;
    public static final int OPERATOR = TOKEN_5;
    public static final int KEYWORD = TOKEN_6;
    public static final int STRING_LITERAL = TOKEN_7;
    public static final int CHAR_LITERAL = TOKEN_8;
    public static final int NUM_LITERAL = TOKEN_9;

    private static final String[] KEYWORDS = {
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
        "const", "continue", "default", "do", "double", "else", "enum", "extends", "final",
        "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
        "interface", "long", "native", "new", "package", "private", "protected", "public",
        "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
        "throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false",
        "null"
    };

    /**
     * These are tried in order and the first match wins, so a longer operator must come before its
     * prefixes: "<<=" sits before "<<". Because '>' is not listed, ">>" comes out as two
     * one-character tokens.
     */
    private static final String[] OPERATORS = {
        "<<=", "...", "->", "::", "==", "!=", "<=", "&&", "||", "++", "--", "+=", "-=", "*=",
        "/=", "&=", "|=", "^=", "%=", "<<"
    };

    private static final Map keywordTypes = new HashMap();
    static {
        for (int i = 0; i < KEYWORDS.length; i++) {
            keywordTypes.put(KEYWORDS[i], new Integer(KEYWORD));
        }
        // These puts must run after the loop: they overwrite KEYWORD with a specific code for
        // these fourteen words. Reversing the order would turn them all back into KEYWORD.
        keywordTypes.put("for", new Integer(FOR_TOKEN));
        keywordTypes.put("null", new Integer(NULL_TOKEN));
        keywordTypes.put("new", new Integer(NEW_TOKEN));
        keywordTypes.put("try", new Integer(TRY_TOKEN));
        keywordTypes.put("if", new Integer(IF_TOKEN));
        keywordTypes.put("do", new Integer(DO_TOKEN));
        keywordTypes.put("case", new Integer(CASE_TOKEN));
        keywordTypes.put("byte", new Integer(BYTE_TOKEN));
        keywordTypes.put("char", new Integer(CHAR_TOKEN));
        keywordTypes.put("int", new Integer(INT_TOKEN));
        keywordTypes.put("else", new Integer(ELSE_TOKEN));
        keywordTypes.put("long", new Integer(LONG_TOKEN));
        keywordTypes.put("void", new Integer(VOID_TOKEN));
        keywordTypes.put("goto", new Integer(GOTO_TOKEN));
    }

    public JavaLexer(Reader in) {
        super(new CharBuffer(in));
        // This makes makeToken create ArgoTokens, so the instanceof check below succeeds and the
        // token can carry its whitespace.
        setTokenObjectClass("com.belvidex.poseidon.reveng.java.ArgoToken");
    }

    /**
     * @return true if the word is a Java keyword or literal word
     */
    public static boolean isKeyword(String word) {
        return keywordTypes.containsKey(word);
    }

    public Token nextToken() throws TokenStreamException {
        try {
            // The text gathered by skipWhitespace is read, then cleared, so the token's own text
            // starts at its first character. For example, "  int" gives whitespace "  " and text
            // "int".
            resetText();
            skipWhitespace();
            String whitespace = getText();
            resetText();
            Token token;
            char c = LA(1);
            if (c == EOF_CHAR) {
                // The end-of-file token gets no text set, so its text stays null, but it still
                // receives the trailing whitespace.
                token = makeToken(Token.EOF_TYPE);
            } else {
                int type;
                if (Character.isJavaIdentifierStart(c)) {
                    while (LA(1) != EOF_CHAR && Character.isJavaIdentifierPart(LA(1))) {
                        consume();
                    }
                    // Whole-word lookup: "for" gives FOR_TOKEN, "while" gives KEYWORD, and "forx"
                    // gives IDENT.
                    Integer kw = (Integer) keywordTypes.get(getText());
                    type = (kw == null) ? IDENT : kw.intValue();
                } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(LA(2)))) {
                    number();
                    type = NUM_LITERAL;
                } else if (c == '"' || c == '\'') {
                    quoted(c);
                    type = (c == '"') ? STRING_LITERAL : CHAR_LITERAL;
                } else {
                    operator();
                    type = OPERATOR;
                }
                String tokenText = getText();
                token = makeToken(type);
                token.setText(tokenText);
            }
            if (token instanceof ArgoToken) {
                ((ArgoToken) token).setWhitespace(whitespace);
            }
            return token;
        } catch (RecognitionException e) {
            throw new TokenStreamRecognitionException(e);
        } catch (CharStreamException e) {
            throw new TokenStreamIOException(new java.io.IOException(e.getMessage()));
        }
    }

    private void skipWhitespace() throws CharStreamException, RecognitionException {
        while (true) {
            char c = LA(1);
            // Only '\n' counts as a line, so "\r\n" counts once and a lone '\r' not at all.
            if (c == '\n') {
                consume();
                newline();
            } else if (c == ' ' || c == '\t' || c == '\r' || c == '\f') {
                consume();
            } else if (c == '/' && LA(2) == '/') {
                // Stops before the '\n', so the next pass of the loop consumes it and counts the
                // line.
                while (LA(1) != '\n' && LA(1) != EOF_CHAR) {
                    consume();
                }
            } else if (c == '/' && LA(2) == '*') {
                // The starting line is kept so that an unterminated comment is reported where it
                // opened.
                int line = getLine();
                consume();
                consume();
                while (!(LA(1) == '*' && LA(2) == '/')) {
                    if (LA(1) == EOF_CHAR) {
                        throw new RecognitionException("unterminated comment", getFilename(), line, 0);
                    }
                    if (LA(1) == '\n') {
                        newline();
                    }
                    consume();
                }
                consume();
                consume();
            } else {
                return;
            }
        }
    }

    private void number() throws CharStreamException {
        // The scan is greedy over letters, digits, '_' and '.', so "0x1F", "1_000L" and "3.14f"
        // each form one token.
        boolean hex = LA(1) == '0' && (LA(2) == 'x' || LA(2) == 'X');
        while (true) {
            char c = LA(1);
            if (c != EOF_CHAR && (Character.isLetterOrDigit(c) || c == '_' || c == '.')) {
                consume();
                // A sign after e or E is taken only in decimal numbers. So "1e-5" is one token,
                // while "0xE-1" stops before the '-'.
                if (!hex && (c == 'e' || c == 'E') && (LA(1) == '+' || LA(1) == '-')) {
                    consume();
                }
            } else {
                return;
            }
        }
    }

    private void quoted(char quote) throws CharStreamException, RecognitionException {
        int line = getLine();
        consume();
        while (LA(1) != quote) {
            if (LA(1) == EOF_CHAR || LA(1) == '\n') {
                throw new RecognitionException("unterminated literal", getFilename(), line, 0);
            }
            // A backslash consumes the next character as well, so \" or \' does not close the
            // literal. A raw newline or end of input before the closing quote throws, reporting
            // the opening line.
            if (LA(1) == '\\') {
                consume();
            }
            consume();
        }
        consume();
    }

    private void operator() throws CharStreamException {
        for (int i = 0; i < OPERATORS.length; i++) {
            String op = OPERATORS[i];
            boolean matches = true;
            for (int j = 0; j < op.length() && matches; j++) {
                matches = LA(j + 1) == op.charAt(j);
            }
            if (matches) {
                for (int j = 0; j < op.length(); j++) {
                    consume();
                }
                return;
            }
        }
        // When no listed operator matches, exactly one character becomes the token, for example
        // '{' or '>'.
        consume();
    }
}
