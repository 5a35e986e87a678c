/*
 * Gives log4j the full printed stack trace of a logged Throwable as one string.
 */
package com.belvidex.services.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Renders a logged Throwable with its stack trace.
 */
public class ThrowableRenderer implements ObjectRenderer {
    /**
     * The argument must be a Throwable, or the cast throws ClassCastException.
     */
    public String doRender(Object o) {
        StringWriter out = new StringWriter();
        ((Throwable) o).printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
