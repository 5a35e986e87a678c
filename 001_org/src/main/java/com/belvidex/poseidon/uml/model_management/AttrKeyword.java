package com.belvidex.poseidon.uml.model_management;

import java.io.Serializable;

/**
 * The keywords (modifiers) of an attribute that the table view offers for choice.
 */
public class AttrKeyword implements Serializable {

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

    private String name;

    private AttrKeyword(String name) {
        this.name = name;
    }

    public boolean equals(Object obj) {
        return obj instanceof AttrKeyword && name.equals(((AttrKeyword) obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
