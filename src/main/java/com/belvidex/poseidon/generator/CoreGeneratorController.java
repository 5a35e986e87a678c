/*
 * Base class for language controllers: it holds the Generator, the accepted element types, the
 * tree and compilation strategies, and a list of written files, and it runs the external compiler.
 * Velocity setup goes through initVelocityRuntime, which configures the engine held by
 * GeneratorFactory. reloadMacros must run that setup before it registers each macro library the
 * generator names, because those libraries are loaded through the same engine. Compilation starts
 * in compileGeneratedCode, which asks the CompilationStrategy for a command line and passes it to
 * compile, which runs the process and collects its output. Subclasses supply generateCode and use
 * the protected helpers to record the files they generate.
 */
package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.generator.ui.DialogController;
import com.belvidex.poseidon.generator.ui.TreeRenderingStrategy;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextArea;

public abstract class CoreGeneratorController implements GeneratorController {
	private Generator generator = null;
	/**
	 * Holds Class objects that are tested with isInstance, so an element matches when it is an
	 * instance of any listed class or of one of its subclasses.
	 */
	private List validElementClasses = new ArrayList();
	private TreeRenderingStrategy treeRenderingStrategy = null;
	private CompilationStrategy compilationStrategy;
	/**
	 * Decides which class resource loader initVelocityRuntime configures; true selects the
	 * encrypted loader.
	 */
	private boolean usesEncrypted = true;
	private List generatedFiles = new ArrayList();
	/**
	 * Set by reloadMacros after every macro library has been handed to the engine.
	 */
	private boolean macrosPreloaded = false;
	
	public CoreGeneratorController() {
	}
	
	/**
	 * Delegates to the generator, so setGenerator must have been called first.
	 */
	public void initGenerator() {
		this.getGenerator().init();
	}
	
	/**
	 * Any exception while building or initialising the engine is logged and not rethrown, so
	 * callers carry on with whatever state the engine is left in.
	 */
	protected void initVelocityRuntime() {
		try {
			Properties p = new Properties();
			p.setProperty("directive.foreach.counter.initial.value", "0");
			if (LogManager.log.isDebugEnabled()) {
				p.setProperty("resource.manager.logwhenfound","true");
			}
			// Velocity consults the loaders in the listed order, so a template found under the
			// template directory from DialogController is used before a classpath copy.
			p.setProperty("resource.loader", "file, class");
			p.setProperty("class.resource.loader.description", "Poseidon Class Resource Loader");
			if (this.usesEncryptedTemplates()) {
				p.setProperty("class.resource.loader.class", "com.belvidex.poseidon.generator.ClasspathEncryptedResourceLoader");
			} else {
				p.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");				
			}
			p.setProperty("file.resource.loader.description", "Velocity File Resource Loader");
			p.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.FileResourceLoader");
			p.setProperty("file.resource.loader.path", DialogController.getTemplateDir());
			// File templates are not cached, so edits to files in the template directory are
			// picked up on the next load.
			p.setProperty("file.resource.loader.cache", "false");
			p.setProperty("velocimacro.library", "templates/LIB_StaticStructure.vm");
			p.setProperty("velocimacro.permissions.allow.inline", "true");
			p.setProperty("velocimacro.permissions.allow.inline.to.replace.global", "true");
			
			String configDir = Utils.getConfigDir();
			// Velocity writes its own log into the configuration directory.
			p.setProperty("runtime.log", configDir+"/velocity.log");

			GeneratorFactory.getInstance().getVelocityEngine().init(p);
			
		} catch (Exception e) {
			LogManager.log.error("caught exception while initializing velocity runtime environment!", e);
		}
	}
	
	/**
	 * Returns the instance of the generator.
	 */
	public Generator getGenerator() {
		return this.generator;
	}
	
	/**
	 * Generate code from the elements in the List.
	 * 
	 * @param elements The elements that shall be generated
	 * @param tree The tree itself
	 * @param output The output stream to redirect all output to.
	 */
	abstract public String generateCode(List elements, CheckNode tree, JTextArea output);

	public void reloadMacros() {
		// The engine is configured first because GeneratorFactory.addMacroLibrary loads each
		// library through it with getTemplate.
		this.initVelocityRuntime();
		Iterator it = this.getGenerator().getMacroLibraries().iterator();
		while (it.hasNext()) {
			String libName = (String)it.next();
			LogManager.log.debug("[GeneratorFactory] add macro library: "+libName);
			GeneratorFactory.getInstance().addMacroLibrary(libName);
		}
		// Set once the loop has finished, whether or not initVelocityRuntime logged an error.
		this.macrosPreloaded = true;
	}
	
	public Collection getGeneratedFiles() {
		// Returns the live list, so callers see later additions until resetGeneratedFiles swaps in
		// a new list.
		return this.generatedFiles;
	}
	
	protected void addGeneratedFile(String file) {
		this.generatedFiles.add(file);
	}
	
	protected void addGeneratedFiles(List generatedFiles) {
		this.generatedFiles.addAll(generatedFiles);
	}

	protected void resetGeneratedFiles() {
		// Replaces the list rather than clearing it, so a collection obtained earlier from
		// getGeneratedFiles keeps its old entries.
		this.generatedFiles = new ArrayList();
	}
	
	/**
	 * Sets the instance of the generator.
	 * @param generator The new generator
	 */
	public void setGenerator(Generator generator) {
		this.generator = generator;
	}

	/**
	 * Returns false when the class list is empty, and also for a null element, because
	 * Class.isInstance(null) is false.
	 */
	public boolean isValidElementClass(Object element) {
		Iterator it = this.validElementClasses.iterator();
		while (it.hasNext()) {
			Class validElementClass = (Class)it.next();
			if (validElementClass.isInstance(element)) {
				return true;
			}
		}
		return false;
	}
	
	public void addValidElementClass(Class c) {
		this.validElementClasses.add(c);
	}
	
	public void removeValidElementClass(Class c) {
		this.validElementClasses.remove(c);
	}
	
	public TreeRenderingStrategy getTreeRenderingStrategy() {
		return this.treeRenderingStrategy;
	}
	
	public void setTreeRenderingStrategy(TreeRenderingStrategy treeRenderingStrategy) {
		this.treeRenderingStrategy = treeRenderingStrategy;
	}
	
	/**
	 * Sets whether or not the templates are encrypted. The default value
	 * is TRUE.
	 * 
	 * @param usesEncrypted Whether the templates are encrypted.
	 */
	public void setUsesEncrypted(boolean usesEncrypted) {
		this.usesEncrypted = usesEncrypted;
	}
	
	public boolean usesEncryptedTemplates() {
		return this.usesEncrypted;
	}
	
	public boolean hasMacrosPreloaded() {
		return this.macrosPreloaded;
	}
	
	public CompilationStrategy getCompilationStrategy() {
		return compilationStrategy;
	}

	public void setCompilationStrategy(CompilationStrategy compilationStrategy) {
		this.compilationStrategy = compilationStrategy;
	}

	/**
	 * Returns null when the process exits with status 0; otherwise it returns the collected error
	 * output followed by standard output. If an IOException ends the run early, the exit state
	 * stays -1 and the text gathered so far is returned.
	 */
	protected String compile(String[] compileCommand) {
		LogManager.log.debug(compileCommand);
		
		StringBuffer ret = new StringBuffer();
		boolean goon = true;
		int exitState = -1;
		int co = 0, ce = 0;
		Process compile = null;
		try {
			compile = Runtime.getRuntime().exec(compileCommand);
			InputStream in = compile.getInputStream();
			InputStream err = compile.getErrorStream();
			BufferedReader brin = new BufferedReader(new InputStreamReader(in));
			BufferedReader brerr = new BufferedReader(new InputStreamReader(err));
			// Standard output is drained in the background so a full pipe cannot stall the process.
			final BufferedReader outReader = brin;
			final StringBuffer outText = new StringBuffer();
			Thread outPump = new Thread() {
				public void run() {
					try {
						int c;
						while ((c = outReader.read()) != -1) {
							outText.append((char)c);
						}
					} catch (IOException ioe) {
						LogManager.log.error("Exception while reading compiler output!", ioe);
					}
				}
			};
			outPump.start();
			do {
				LogManager.log.debug("reading from err");
				// This thread reads the error stream to end of stream while the pump thread
				// handles standard output, so neither pipe can fill up while the other is being
				// read.
				while ((ce = brerr.read()) != -1) {
					ret.append((char)ce);
				}
				LogManager.log.debug("reading from out");
				try {
					// Waits for the pump to reach the end of standard output; once the pump has
					// finished, co becomes -1.
					outPump.join();
				} catch (InterruptedException ie) { }
				co = outPump.isAlive() ? 0 : -1;
				// Appends what the pump collected after the error text, then empties the pump's
				// buffer.
				synchronized (outText) {
					ret.append(outText.toString());
					outText.setLength(0);
				}
				// With both streams at end of stream, exitValue throws IllegalThreadStateException
				// while the process is still running, so the loop sleeps 500 ms and polls again
				// until an exit code is available.
				if (co == -1 && ce == -1) {
					try {
						exitState = compile.exitValue();
						LogManager.log.debug("exitState: "+exitState);
						goon = false;
					} catch (IllegalThreadStateException itse) {
						try {
							Thread.yield();
							Thread.sleep(500);
						} catch (InterruptedException ie) { }
					}
				} else {
					LogManager.log.debug("co=="+co+"; ce=="+ce);	
				}
				LogManager.log.debug("goon: "+goon);
			} while (goon || co != -1 || ce != -1);
		} catch (IOException ioe) {
			LogManager.log.error("Exception while reading compiler output!", ioe);
		} finally {
			// On every path, including after an IOException, the streams are closed and the
			// process is destroyed.
			if (compile != null) {
				try {
					compile.getInputStream().close();
					compile.getErrorStream().close();
					compile.getOutputStream().close();
				} catch (IOException ioe) { }
				compile.destroy();
			}
		}
		
		String ret2 = null;
		if (exitState != 0) {
			ret2 = ret.toString();
		}
		return ret2;
	}
	
	/**
	 * A missing strategy adds the localized notice and skips compiling. A null or empty command
	 * array also skips compiling, leaving only the text already added.
	 */
	protected String compileGeneratedCode(Collection compileCommandCollection) {
		StringBuffer ret = new StringBuffer();
		String[] compileCommand = null;
		if (this.getCompilationStrategy() != null) {
			compileCommand = this.getCompilationStrategy().createCompilationCommand(compileCommandCollection);
		} else {
			ret.append(Localizer.get("Generation", "NoCompilationStrategy") + "\n");
		}
			
		LogManager.log.debug("[" + this.getClass().getName() + "] compile command = " + compileCommand);
		if (compileCommand != null && compileCommand.length > 0) {
			String cResult = this.compile(compileCommand);
			// A null result from compile means exit status 0 and is reported with the localized
			// done message; otherwise the localized error heading is followed by the compiler
			// output.
			if (cResult == null) {
				ret.append(Localizer.get("Generation", "GenerationCompilationDone") + "\n");
			} else {
				ret.append(Localizer.get("Generation", "CompilationErrors") + "\n");
				ret.append(cResult);
			}
		}
		return ret.toString();
	}
	
	/**
	 * Keeps only entries starting with WARNING or ERROR, each on its own line; for example, ["INFO
	 * ok", "ERROR bad"] yields "ERROR bad\n". Every entry must be a String, or the cast throws.
	 */
	protected String extractGenerationProblems(Collection forwardedLog) {
		StringBuffer ret = new StringBuffer();
		Iterator it = forwardedLog.iterator();
		while (it.hasNext()) {
			String lm = (String)it.next();
			if (lm.startsWith("WARNING") || lm.startsWith("ERROR")) {
				ret.append(lm);
				ret.append("\n");
			}
		}
		return ret.toString();
	}

}
