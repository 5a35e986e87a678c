package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.kernel.ArgoRegistry;

/**
 * This strategy compiles the generated Java source files.
 */
public class JavaCompilationStrategy implements CompilationStrategy {

	/**
	 * Creates the command line that compiles the given java source files.
	 * Returns null if the generation language is not java or no compiler
	 * was found.
	 */
	public String[] createCompilationCommand(Collection filePathList) {

		// only for java generation
		if (!GeneratorFactory.getInstance().getLanguage().equalsIgnoreCase(
				"java"))
			return null;

		// create command in the form
		// <javac-file> -classpath <sourcepath>:<classpath> <filenames>

		String[] command = new String[3 + filePathList.size()];
		// pos is the next free slot. The array holds the compiler, "-classpath" and the class path
		// string, then one slot per entry of filePathList.
		int pos = 0;
		// Falls back to ":" when the property is not set.
		String path_sep = System.getProperty("path.separator", ":");

		// while compiling, the current classpath and sourcepath will be used
		String projectClasspath = ArgoRegistry.getInstance().getProject()
				.getClasspath();
		String projectSourcepath = ArgoRegistry.getInstance().getProject()
				.getSourcepath();

		String compiler = GeneratorFactory.getInstance().getConfigurationEntry(
				"poseidon.codeGen.java.general.compiler");

		// ".exe" is appended only when it is missing, so a configured name that already ends in
		// ".exe" is kept as it is.
		if (Utils.isWindowsOs()) {

			// on Windows the compiler needs the file name extension
			if (!compiler.endsWith(".exe"))
				compiler += ".exe";

		}

		// check if the compiler exists
		File compilerFile = new File(compiler);

		// Both checks are needed: a path that names a directory exists but is rejected here, just
		// like a missing file.
		if (!compilerFile.exists() || !compilerFile.isFile()) {

			// no compiler found
			LogManager.log.info("no compiler found for the name " + compiler);

			// The message has the no_compiler text, then the current setting with the compiler
			// path, then where to change it. It is shown in the dialog's error panel before null
			// is returned.
			StringBuffer errorDetails = new StringBuffer(Localizer.get(
					"Generation", "no_compiler"));

			errorDetails.append("\n");

			// help text
			errorDetails.append(Localizer.get("Generation", "current_setting"));
			errorDetails.append(": ");
			errorDetails.append(compiler);
			errorDetails.append("\n");
			errorDetails.append(Localizer.get("Generation", "change_setting_in"));
			errorDetails.append("\n");
			errorDetails.append("\n");

			CodeGenerationDialog.getInstance().getErrorPanel().setText(
					errorDetails.toString());

			// compiler not found
			return null;
		}

		command[pos++] = compiler;
		command[pos++] = "-classpath";
		// build the classpath with the path separator between the entries
		StringBuffer classPathList = new StringBuffer();

		// the project sourcepath comes first
		classPathList.append(projectSourcepath);
		classPathList.append(path_sep);

		// appends the content of the class.path property.
		String classpath = System.getProperty("java.class.path");
		LogManager.log.info("java.class.path = " + classpath);

		// appends the content of the java.home property.
		String javaHome = System.getProperty("java.home",
				"/System/Library/Frameworks/JavaVM.framework/Home");
		LogManager.log.info("java.home = " + javaHome);

		// java.class.path is appended only when the property is set and not empty.
		if (null != classpath && classpath.length() > 0) {
			classPathList.append(path_sep);
			classPathList.append(classpath);
		}

		// On Mac, classes.jar is found relative to java.home. The default for java.home is used
		// only when that property is unset.
		if (Utils.isMacOs()) {
			// javaHome on Mac
			classPathList.append(path_sep);
			classPathList.append(javaHome);
			classPathList.append("/../Classes/classes.jar");
		}
		LogManager.log.info("compile cmd = " + classPathList);
		// non empty project classpath
		if (!"".equals(projectClasspath)) {
			classPathList.append(path_sep);
			classPathList.append(projectClasspath);
		}
		// after the collecting is done, append the lot to the compilation
		// command now
		command[pos++] = classPathList.toString();
		// append filenames to the command
		Iterator pathIt = filePathList.iterator();

		// Entries starting with "WARNING" or "ERROR" are messages, not source paths, so they are
		// skipped.
		while (pathIt.hasNext()) {
			String filePath = new String((String) pathIt.next());

			// warnings and errors must not be compiled
			if (filePath.startsWith("WARNING")
					|| filePath.startsWith("ERROR"))
				continue;

			command[pos++] = filePath;
		}

		if (pos < command.length) {
			String[] trimmed = new String[pos];
			System.arraycopy(command, 0, trimmed, 0, pos);
			command = trimmed;
		}

		for (int i = 0; i < command.length; i++)
			LogManager.log.debug("command: " + command[i]);

		return command;
	}
}
