/*
 * Turns a collection of files into a String array command.
 */
package com.belvidex.poseidon.generator;

import java.util.Collection;

public interface CompilationStrategy {
    public String[] createCompilationCommand(Collection files);
}
