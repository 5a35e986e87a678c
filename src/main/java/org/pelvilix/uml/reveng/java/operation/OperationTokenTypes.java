/*
 * Fixed integer codes that name each token and rule kind recognised when accessor source is lexed
 * and parsed, gathered in one interface so every class that implements or refers to it shares a
 * single numbering. The codes are compile-time constants, so any code that switches on them or
 * compares a token's type against them depends on each value staying as written and distinct from
 * the others.
 */
package org.pelvilix.uml.reveng.java.operation;

/**
 * Fields of an interface are implicitly public, static and final, so implementing classes can use
 * these names unqualified.
 */
public interface OperationTokenTypes {   
    /**
     * Numbering starts at 1 with EOF and skips 2; every later constant rises by one, up to 151.
     */
    int EOF = 1;
    int INTERFBLOCK = 3;
    int FORBLOCK = 4;
    int DOWHILE = 5;
    int EQSIMPLE = 6;
    int EQMINUS = 7;
    int EQPLUS = 8;
    int EQSTAR = 9;
    int EQSLASH = 10;
    int EQBACKSLASH = 11;
    int EQEXPONENT = 12;
    int EQOR = 13;
    int EQAND = 14;
    int EQXOR = 15;
    int EQSLEFT = 16;
    int EQSRIGHT = 17;
    int EQTTRIGHT = 18;
    int PREDOWN = 19;
    int SCOM = 20;
    int LCOM = 21;
    int WIDE = 22;
    int LABEL = 23;
    int DIVIDE = 24;
    int SEMI = 25;
    int NOT = 26;
    int DOT = 27;
    int AT = 28;
    int COMMA = 29;
    int POUND = 30;
    int BACK_SLASH = 31;
    int EXPONENT = 32;
    int LPAREN = 33;
    int RPAREN = 34;
    int LBRACE = 35;
    int RBRACE = 36;
    int LBRACK = 37;
    int RBRACK = 38;
    int STAR = 39;
    int PLUS = 40;
    int MINUS = 41;
    int COLON = 42;
    int LESSTHAN = 43;
    int MORETHAN = 44;
    int EQUAL = 45;
    int QUESTIONM = 46;
    int QUOT = 47;
    int SLOR = 48;
    int SLAND = 49;
    int PLUSPLUS = 50;
    int MINUSMINUS = 51;
    int PLUSEQUAL = 52;
    int MINUSEQUAL = 53;
    int STAREQUAL = 54;
    int DIVIDEEQUAL = 55;
    int EXPONENTEQUAL = 56;
    int LESSEQUAL = 57;
    int GREATEREQUAL = 58;
    int LEFTATLEFT = 59;
    int ATRIGHTRIGHT = 60;
    int ATRIGHT = 61;
    int ATRIGHTRIGHTRIGHT = 62;
    int BACKSLASHEQUAL = 63;
    int ATRIGHTEQUAL = 64;
    int ATRIGHTRIGHTEQUAL = 65;
    int BACKSLASHBACKSLASHEQUAL = 66;
    int ELLIPSIS = 67;
    int PACKAGE = 68;
    /**
     * Names that match Java reserved words carry a trailing underscore because a keyword such as
     * abstract cannot itself be a field name; names without one, like le, parser and cast, are not
     * reserved words.
     */
    int abstract_ = 69;
    int else_ = 70;
    int le = 71;
    int parser = 72;
    int goto_ = 73;
    int continue_ = 74;
    int synchronized_ = 75;
    int static_ = 76;
    int default_ = 77;
    int class_ = 78;
    int protected_ = 79;
    int throw_ = 80;
    int strictfp_ = 81;
    int assert_ = 82;
    int final_ = 83;
    int public_ = 84;
    int native_ = 85;
    int return_ = 86;
    int void_ = 87;
    int boolean_ = 88;
    int break_ = 89;
    int interface_ = 90;
    int transient_ = 91;
    int case_ = 92;
    int instanceof_ = 93;
    int byte_ = 94;
    int extends_ = 95;
    int short_ = 96;
    int finally_ = 97;
    int new_ = 98;
    int int_ = 99;
    int cast = 100;
    int char_ = 101;
    int try_ = 102;
    int implements_ = 103;
    int throws_ = 104;
    int for_ = 105;
    int volatile_ = 106;
    int import_ = 107;
    int catch_ = 108;
    int while_ = 109;
    int float_ = 110;
    int this_ = 111;
    int super_ = 112;
    int if_ = 113;
    int long_ = 114;
    int true_ = 115;
    int false_ = 116;
    /**
     * From here on the names are capitalised or mixed-case rather than lower-case keywords, and
     * the values run on without gaps from 117 to 151.
     */
    int ID = 117;
    int Vocabulary = 118;
    int ParameterList = 119;
    int ParameterFinalList = 120;
    int ParameterDef = 121;
    int ParameterFinalDef = 122;
    int OptFinal = 123;
    int Type = 124;
    int PrimitiveType = 125;
    int NumericType = 126;
    int IntegralType = 127;
    int FloatingPointType = 128;
    int Ltrl = 129;
    int Literal = 130;
    int F1 = 131;
    int F2 = 132;
    int F3 = 133;
    int F4 = 134;
    int Integer = 135;
    int Number = 136;
    int LexChar = 137;
    int String = 138;
    int OctalDigit = 139;
    int Digit = 140;
    int HexDigit = 141;
    int Letter = 142;
    int AnyInput = 143;
    int op1 = 144;
    int esc1 = 145;
    int op2 = 146;
    int esc2 = 147;
    int Identifier = 148;
    int Separator = 149;
    int S = 150;
    int BraceBody = 151;
}
