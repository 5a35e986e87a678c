package com.belvidex.poseidon.generator;

import com.belvidex.services.logging.LogManager;

import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.AbstractContext;

/**
 * CodeTemplate represent a object representation of a Template file.
 * 
 * @see Generator
 */
public class CodeTemplate {
	
	
	// ---------------------------------------------------------
    // private fields
    // ---------------------------------------------------------
	
	/** velocity template */
	private Template template;
	
	/** path to velocity template */
	private String templatePath;
	
	/** velocity context */
	private VelocityContext context;
	
	
	/** predicate object (POJO) */
	private Object predicate;
	
	// ---------------------------------------------------------
    // constructors
    // ---------------------------------------------------------
	
	/**
	 * Constructs a new code template.
	 * 
	 * @param temPath Path to velocity template
	 */
	public CodeTemplate(String temPath) {
		// Only the path is stored. The template is loaded lazily by generate or updateTemplate,
		// and the context stays null until initContext or setContext is called.
		templatePath= temPath;
			
	}

	

	/**
	 * Assign a velocity template to this element
	 * @param template
	 */
	public void setTemplate(Template template) {
		this.template = template;
	}	
	
	/**
	 * Returns the velocity template.
	 * @return Template
	 */
	public Template getTemplate() {
		return template;
	}

	/**
	 * Sets the path to the velocity template
	 * @param path to velocity template
	 */
	public void setTemplatePath(String path) {
		templatePath = path;
	}
	
	/**
	 * Returns the path to velocity template
	 * @return String
	 */
	public String getTemplatePath() {
		return templatePath;
	}


	/**
	 * Sets the velocity context for this code template
	 * @param ctx the Velocity context
	 */
	public void setContext (VelocityContext ctx) {
		// addContext writes into this context, so setContext or initContext must run before it.
		context = ctx;
	}

	/**
	 * Adds a velocity context to this code template. Context states all
	 * variables which are generated within the template
	 * @param key  identifier of the object in velocity template
	 * @param o  object ref
	 */	
	public void addContext (String key, Object o) {
		((AbstractContext) context).put(key, o);
	}

	/**
	 * Returns the velocity context of CodeTemplate
	 * @return VelocityContext
	 */
	public VelocityContext getContext() {
		return context;
	}

	/**
	 * Read the Velocity template file and create a template bean		
	 */
	public void updateTemplate() throws GenerateException {
		try {
			// The template is resolved by path through the shared engine and its resource loaders.
			template = GeneratorFactory.getInstance().getVelocityEngine().getTemplate(templatePath);
		} catch (Exception e) {
			LogManager.log.error("[CodeTemplate: updateTemplate", e);
			throw new GenerateException("error in updating template " + templatePath);
		}
	}
	

	
	/**
	 * Init the velocity context
	 */
	public void initContext() {
		// This replaces any earlier context and drops entries already added. fileNameHolder is
		// always present afterwards.
		context = new VelocityContext();
		addContext("fileNameHolder", FileNameHolder.getInstance());

	}
	
	/**
	 * Generates the code by merging the context with template
	 * @param out output domain 
	 * @throws GenerateException
	 */
	public void generate(Writer out) throws GenerateException {
		// The context is checked first, so a missing context fails without loading the template.
		if (context == null){
			throw new GenerateException("context is null");
		}
		if (template == null){
			// The template is loaded once and then reused. setTemplatePath does not clear it, so a
			// new path only takes effect after updateTemplate or setTemplate(null).
			updateTemplate();
		} 
		if (template == null) {
			throw new GenerateException("template is null");
		}
		
		try {
			template.merge(context,out);
		} catch (Exception e) {
			// The cause is not passed on, and only the template path is reported.
			throw new GenerateException("error in merging template " + templatePath + " with context");
		}
	}

	/**
	 * Returns the value of predicate.
	 * @return Object
	 */
	public Object getPredicate() {
		return predicate;
	}

	/**
	 * Sets the value of predicate.
	 * @param predicate
	 */
	public void setPredicate(Object predicate) {
		this.predicate = predicate;
	}
}
