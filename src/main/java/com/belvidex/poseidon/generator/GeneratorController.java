/*
 * Contract for a per-language controller: GeneratorFactory registers one under each language name
 * and, when reloading macros, calls reloadMacros only on CoreGeneratorController instances. A
 * controller gets its Generator through setGenerator, filters elements with isValidElementClass
 * and reports the written files after generateCode.
 */
package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.generator.ui.TreeRenderingStrategy;
import com.belvidex.poseidon.ui.CheckNode;

import java.util.Collection;
import java.util.List;

import javax.swing.JTextArea;

public interface GeneratorController {
	
	void initGenerator();

	Generator getGenerator();
	
	void setGenerator(Generator generator);
	
	String generateCode(List currentSelection, CheckNode tree, JTextArea output);
	
	void reloadMacros();
	
	boolean hasMacrosPreloaded();
	
	boolean isValidElementClass(Object element);
	
	void addValidElementClass(Class c);
	
	void removeValidElementClass(Class c);
	
	TreeRenderingStrategy getTreeRenderingStrategy();
	
	void setTreeRenderingStrategy(TreeRenderingStrategy treeRenderingStrategy);
	
	public Collection getGeneratedFiles();
	
	CompilationStrategy getCompilationStrategy();
	
	void setCompilationStrategy(CompilationStrategy compilationStrategy);

}
