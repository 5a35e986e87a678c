package com.belvidex.poseidon.uml.model_management;

/**
 * The keywords (modifiers) of an attribute that the table view offers for choice.
 */
public class AttrKeyword extends Keyword {

    public static final AttrKeyword NONE = new AttrKeyword("");

    public static final AttrKeyword STATIC = new AttrKeyword("static");

    public static final AttrKeyword FINAL = new AttrKeyword("final");

    public static final AttrKeyword STATIC_FINAL = new AttrKeyword("static final");

    public static final AttrKeyword[] POSSIBLES = {
        NONE,
        STATIC,
        FINAL,
        STATIC_FINAL
    };

    private AttrKeyword(String name) {
        super(name);
    }
}
