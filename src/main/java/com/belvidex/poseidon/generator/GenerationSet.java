package com.belvidex.poseidon.generator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a container class for templates for generation. It provides an
 * abstraction of an architecture that groups templates and a predicate to
 * select the groups.
 * 
 */
public class GenerationSet {
	
	/**
	 * The list of templates.
	 */
	private List templates; 
	
	/**
	 * The predicate to select the generation sets upon.
	 */
	private Object predicate;
	
	public GenerationSet() {
		// The no-arg constructor leaves the predicate null.
		templates = new ArrayList();
		predicate = null;
	}
	
	public GenerationSet(Object predicate) {
		this();
		this.predicate = predicate;
	}
	
	/**
	 * Returns whether the template is already in this generation set (predicate).
	 * @param template
	 * @return
	 */
	public boolean isRegisteredTemplate(CodeTemplate template) {
		// Templates are matched by path, not by object identity.
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			CodeTemplate registered = (CodeTemplate)it.next();
			if (template.getTemplatePath().equals(registered.getTemplatePath())) {
				return true;
			}
		}
		return false;
	}

	public Object getPredicate() {
		return predicate;
	}

	public List getTemplates() {
		return templates;
	}
	
	public void addTemplate(CodeTemplate template) {
		// A second template with an already registered path is ignored, so paths stay unique.
		if (!this.isRegisteredTemplate(template)) {
			templates.add(template);
		}
	}

	public void addTemplate(String path) {
		this.addTemplate(new CodeTemplate(path));
	}
	
	public void removeTemplate(CodeTemplate template) {
		templates.remove(template);
	}

	public void removeTemplate(String path) {
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			CodeTemplate template = (CodeTemplate)it.next();
			if (path.equals(template.getTemplatePath())) {
				// Returns right after removing, so the iterator is never advanced over the changed
				// list. One removal suffices because paths are unique.
				templates.remove(template);
				return;
			}
		}
	}

	public void removeAllTemplates() {
		templates.clear();
	}
}
