package com.belvidex.poseidon.uml.model_management;

import java.io.Serializable;

/**
 * A keyword (modifier) that the table view offers for choice: it stands for its text, and two
 * keywords of the same kind with the same text are equal.
 */
public abstract class Keyword implements Serializable {

    private String name;

    protected Keyword(String name) {
        this.name = name;
    }

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && name.equals(((Keyword) obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
