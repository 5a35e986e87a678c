package com.belvidex.poseidon.generator;

/**
 * Interface for strategies that operate on a template after the template was
 * read from its file, but before the template is parsed by the VelocityEngine.
 * <br>
 * Every implementation will get access to the read code and can do operations
 * on the code.
 *  
 */
public interface TemplateStrategy {

	/**
	 * Initializes the given colde template that must be written afterwards. From
	 * here on, it is not read again.
	 * 
	 * @param currentTemplate
	 *            the template that should be prepared
	 * @return whether a strategy was already applicable and whether it was
	 *         successfull or not
	 */
	public boolean initTemplate(
			CodeTemplate currentTemplate,
			Object element,
			ElementPreparator preparator);
}
