/*
 * Decides, for each external library id, whether its preparation classes or libraries are used.
 */
package com.belvidex.poseidon.generator;

public interface ExternalEntryStrategy {
	
	boolean usePreparationClassesFrom(String id);
	
	boolean useLibrariesFrom(String id);
}
