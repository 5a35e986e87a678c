/*
 * The fixed set of operation keywords, each one shared instance holding its text; POSSIBLES lists
 * all five in the order they are offered.
 */
package com.belvidex.poseidon.uml.model_management;

/**
 * The keywords (modifiers) of an operation that the table view offers for choice.
 */
public class OperKeyword extends Keyword {

    public static final OperKeyword NONE = new OperKeyword("");

    public static final OperKeyword STATIC = new OperKeyword("static");

    public static final OperKeyword FINAL = new OperKeyword("final");

    public static final OperKeyword STATIC_FINAL = new OperKeyword("static final");

    public static final OperKeyword ABSTRACT = new OperKeyword("abstract");

    public static final OperKeyword[] POSSIBLES = {
        NONE,
        STATIC,
        FINAL,
        STATIC_FINAL,
        ABSTRACT
    };

    /**
     * Private, so the five constants above are the only instances of this class.
     */
    private OperKeyword(String name) {
        super(name);
    }
}
