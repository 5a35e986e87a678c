package com.belvidex.poseidon.generator;

/**
 * Occurs for severe generator errors.
 */
public class GenerateException extends GenerationException {

	/**
	 * A subclass of GenerationException, so handlers for that type also catch it.
	 */
	public GenerateException(String message) {
		super(message);
	}

}
