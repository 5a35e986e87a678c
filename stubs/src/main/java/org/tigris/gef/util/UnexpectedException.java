// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

/** Wraps an exception that should not have happened. */
public class UnexpectedException extends RuntimeException {
    public UnexpectedException(Throwable cause) { super(cause); }

    public UnexpectedException(String msg) { super(msg); }
}
