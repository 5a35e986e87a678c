package com.belvidex.poseidon.generator;

/**
 * For an error during the generation of code.
 */
public class GenerationException extends Exception {
	
	/**
	 * A checked exception, so callers must catch it or declare it.
	 */
	public GenerationException(String message) {
		super(message);
	}

}
