package com.belvidex.poseidon.reveng.java;

import antlr.CommonToken;

/**
 * A token of the Java lexers that also keeps the whitespace and comments found before it, so
 * that whitespace + text of all tokens gives back the source unchanged. The end-of-file token has
 * no text (null) but may carry trailing whitespace.
 */
public class ArgoToken extends CommonToken {

    private String whitespace = "";

    public ArgoToken() {
        super();
    }

    /**
     * @return the whitespace and comments before this token, never null
     */
    public String getWhitespace() {
        return whitespace;
    }

    public void setWhitespace(String whitespace) {
        this.whitespace = (whitespace == null) ? "" : whitespace;
    }
}
