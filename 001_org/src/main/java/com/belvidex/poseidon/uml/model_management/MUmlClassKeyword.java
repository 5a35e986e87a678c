package com.belvidex.poseidon.uml.model_management;

import java.io.Serializable;

/**
 * The keywords (modifiers) of a class that the table view offers for choice.
 */
public class MUmlClassKeyword implements Serializable {

    public static final MUmlClassKeyword NONE = new MUmlClassKeyword("");

    public static final MUmlClassKeyword ABSTRACT = new MUmlClassKeyword("abstract");

    public static final MUmlClassKeyword FINAL = new MUmlClassKeyword("final");

    public static final MUmlClassKeyword[] POSSIBLES = {
        NONE,
        ABSTRACT,
        FINAL
    };

    private String name;

    private MUmlClassKeyword(String name) {
        this.name = name;
    }

    public boolean equals(Object obj) {
        return obj instanceof MUmlClassKeyword && name.equals(((MUmlClassKeyword) obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
