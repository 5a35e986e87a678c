package com.belvidex.poseidon.uml.model_management;

import java.io.Serializable;

/**
 * The keywords (modifiers) of an operation that the table view offers for choice.
 */
public class OperKeyword implements Serializable {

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

    private String name;

    private OperKeyword(String name) {
        this.name = name;
    }

    public boolean equals(Object obj) {
        return obj instanceof OperKeyword && name.equals(((OperKeyword) obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
