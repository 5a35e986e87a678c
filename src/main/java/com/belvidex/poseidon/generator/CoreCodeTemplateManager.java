package com.belvidex.poseidon.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maps an element class to a list of GenerationSets, each optionally tagged with a predicate.
 * Lookups fall back to a registered supertype when the exact class has no entry.
 */
public class CoreCodeTemplateManager implements CodeTemplateManager {

	private Map generationSets = new HashMap();

	protected Map getGenerationSetMap() {
		return generationSets;
	}

	protected Class getSearchableClassForElement(Object elementOrPredicate) {
		// Override this to look up templates under a different class than the element's runtime
		// class.
		return elementOrPredicate.getClass();
	}

	/* (non-Javadoc)
	 * @see com.belvidex.poseidon.generator.CodeTemplateManager#getCodeTemplates(java.lang.Object)
	 */
	public List getCodeTemplates(Object elementOrPredicate) {
		return getCodeTemplatesForPredicate(elementOrPredicate, null);
	}

	/* (non-Javadoc)
	 * @see com.belvidex.poseidon.generator.CodeTemplateManager#getCodeTemplatesForPredicate(java.lang.Object, java.lang.Object)
	 */
	public List getCodeTemplatesForPredicate(Object element, Object predicate) {
		Class classToSearchFor = getSearchableClassForElement(element);
		return getCodeTemplatesForClass(classToSearchFor, predicate);
	}

	/**
	 * 
	 * @param classMapping
	 * @param predicate
	 * @return the templates of the matching generation set, or an empty list
	 */
	protected List getCodeTemplatesForClass(Class classMapping, Object predicate) {
		GenerationSet generationSet = getGenerationSet(classMapping, predicate);
		if (generationSet != null) {
			return generationSet.getTemplates();
		} else {
			// A new list is returned on each miss, so adding to it registers nothing.
			return new ArrayList();
		}
	}

	/**
	 * 
	 * @param classMapping
	 * @param predicate
	 * @return the matching generation set, or null
	 */
	protected GenerationSet getGenerationSet(Class classMapping, Object predicate) {
		if (!hasRegisteredGenerationSet(classMapping)) {
			return null;
		}

		List generationSets = getRegisteredGenerationSets(classMapping);

		// if no predicate was specified, take the first set registered for the class (type)
		if (predicate == null) {
			// With no predicate, the first set wins whatever its own predicate is.
			return (GenerationSet) generationSets.get(0);
		}

		for (Iterator iterator2 = generationSets.iterator(); iterator2.hasNext();) {
			GenerationSet generationSet = (GenerationSet) iterator2.next();
			// A set with a null predicate never matches a non-null predicate.
			if (generationSet.getPredicate() != null && generationSet.getPredicate().equals(predicate)) {
				return generationSet;
			}

		}
		return null;
	}

	/**
	 * If we don't have a generation set registered for the element, we search through
	 * the map to find a registered set that may be assignable from our searched class
	 * 
	 * @param classMapping
	 * @return true if a generation set applies to the class
	 */
	protected boolean hasRegisteredGenerationSet(Class classMapping) {
		if (generationSets.containsKey(classMapping)) {
			return true;
		}
		// With several registered supertypes, HashMap iteration order decides which one matches,
		// and that order is not defined.
		Iterator iterator = generationSets.keySet().iterator();
		while (iterator.hasNext()) {
			Class registeredClass = (Class) iterator.next();
			if (registeredClass.isAssignableFrom(classMapping)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If we don't have a generation set registered for the element, we search through
	 * the map to find a registered set that may be assignable from our searched class
	 * 
	 * @param classMapping
	 * @return the registered generation sets, or an empty list
	 */
	protected List getRegisteredGenerationSets(Class classMapping) {
		if (generationSets.containsKey(classMapping)) {
			return (List) generationSets.get(classMapping);
		}
		// This must find the same supertype as hasRegisteredGenerationSet. Both rely on the same
		// unordered iteration.
		Iterator iterator = generationSets.keySet().iterator();
		while (iterator.hasNext()) {
			Class registeredClass = (Class) iterator.next();
			if (registeredClass.isAssignableFrom(classMapping)) {
				return (List) generationSets.get(registeredClass);
			}
		}
		return new ArrayList();
	}

	/* (non-Javadoc)
	 * @see com.belvidex.poseidon.generator.CodeTemplateManager#addCodeTemplate(java.lang.Class, com.belvidex.poseidon.generator.CodeTemplate)
	 */
	public void addCodeTemplate(Class classMapping, CodeTemplate template) {
		// By default, existing templates in the matched set are replaced.
		addCodeTemplate(classMapping, template, null, false, true);
	}

	/**
	 * Adds a template for the defined class (POJO) and the target element type
	 * in the model (UML).
	 * 
	 * @param classMapping
	 * @param template
	 * @param unencrypted true if the template is stored unencrypted
	 */
	public void addCodeTemplate(Class classMapping, CodeTemplate template, boolean unencrypted) {
		addCodeTemplate(classMapping, template, null, unencrypted, true);
	}

	/* (non-Javadoc)
	 * @see com.belvidex.poseidon.generator.CodeTemplateManager#addCodeTemplate(java.lang.Class, com.belvidex.poseidon.generator.CodeTemplate, java.lang.Object, boolean, boolean)
	 */
	public final void addCodeTemplate(Class classMapping, CodeTemplate template, Object predicate, boolean unencrypted, boolean replaceExisting) {
		if (unencrypted) {
			// The path is registered so the encrypted loader returns the template as a plain
			// stream without decrypting it.
			GeneratorFactory.getInstance().addUnencryptedTemplateOrLibrary(template.getTemplatePath());
		}
		List templateList = (List) generationSets.get(classMapping);
		GenerationSet generationSet;

		// If no template has been registered for this native UML element, register new
		if (templateList == null) {
			templateList = new ArrayList();
			generationSets.put(classMapping, templateList);
		}

		// The first set for a class receives the template whatever replaceExisting is.
		if (templateList.size() == 0) {
			// create new set. Add any predicate to the set, so we can check it later.
			generationSet = new GenerationSet(predicate);
			generationSet.addTemplate(template);
			templateList.add(generationSet);

		} else {
			//search for an existing set
			generationSet = getGenerationSet(classMapping, predicate);

			// or create new set.
			if (generationSet == null) {
				// This is reached only for a non-null predicate that matches no set. A null
				// predicate always resolves to the first set.
				generationSet = new GenerationSet(predicate);
				templateList.add(generationSet);
			}

			// should we delete existing?
			if (replaceExisting) {
				// Only the templates of this one set are cleared, and other predicates keep
				// theirs.
				generationSet.removeAllTemplates();
			}
			generationSet.addTemplate(template);

		}
	}



	/* (non-Javadoc)
	 * @see com.belvidex.poseidon.generator.CodeTemplateManager#removeCodeTemplate(java.lang.Class, com.belvidex.poseidon.generator.CodeTemplate)
	 */
	public void removeCodeTemplate(Class classMapping, CodeTemplate template) {
		removeCodeTemplate(classMapping, template, null);
	}

	/**
	 * Removes a template from the list of typical templates used by the defined
	 * class for particular element
	 * @param classMapping
	 * @param template
	 * @param predicate element predicate
	 */
	public final void removeCodeTemplate(Class classMapping, CodeTemplate template, Object predicate) {
		GenerationSet generationSet = getGenerationSet(classMapping, predicate);
		if (generationSet != null) {
			generationSet.removeTemplate(template);
		}
	}

	/* (non-Javadoc)
	 * @see com.belvidex.poseidon.generator.CodeTemplateManager#removeCodeTemplatesForPredicate(java.lang.Class, java.lang.Object)
	 */
	public final void removeCodeTemplatesForPredicate(Class classMapping, Object predicate) {
		List templateList = (List) generationSets.get(classMapping);

		if (templateList == null || templateList.size() == 0) {
			return;
		}
		// A null predicate removes the first set. If nothing matches, remove(null) leaves the list
		// unchanged.
		GenerationSet generationSet = getGenerationSet(classMapping, predicate);

		templateList.remove(generationSet);
		if (templateList.isEmpty()) {
			generationSets.remove(classMapping);
		}

	}

	/**
	 * Removes all templates for this class (native UML)
	 * @param classMapping
	 */
	public final void removeAllCodeTemplates(Class classMapping) {
		// Only the exact class key is dropped. Subclasses that matched through it then fall back
		// to another supertype or to nothing.
		generationSets.remove(classMapping);
	}
}
