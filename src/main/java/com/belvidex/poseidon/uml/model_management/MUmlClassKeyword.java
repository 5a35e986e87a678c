package com.belvidex.poseidon.uml.model_management;

/**
 * The keywords (modifiers) of a class that the table view offers for choice.
 */
public class MUmlClassKeyword extends Keyword {

    public static final MUmlClassKeyword NONE = new MUmlClassKeyword("");

    public static final MUmlClassKeyword ABSTRACT = new MUmlClassKeyword("abstract");

    public static final MUmlClassKeyword FINAL = new MUmlClassKeyword("final");

    public static final MUmlClassKeyword[] POSSIBLES = {
        NONE,
        ABSTRACT,
        FINAL
    };

    private MUmlClassKeyword(String name) {
        super(name);
    }
}
