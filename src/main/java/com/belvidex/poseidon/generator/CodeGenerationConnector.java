package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;
import com.belvidex.poseidon.generator.ui.DialogController;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Connector for the code generation library.
 * 
 */
public final class CodeGenerationConnector {

	/**
	 * This method adds a new GeneratorController which will be available for
	 * code generation.
	 * 
	 * @param language
	 * @param gController
	 * @return true if the Generator Controller has been successfully added.
	 */
	public static boolean addGeneratorController(String language, GeneratorController gController) {
		// Static facade. Every method delegates to the GeneratorFactory or DialogController
		// singleton and keeps no state of its own.
		return GeneratorFactory.getInstance().addGeneratorController(language, gController);
	}
	
	/**
	 * Add an action listener to the generator factory.
	 * @param action The action to be added.
	 */
	public static void addActionListener(ActionListener action){
		GeneratorFactory.getInstance().addActionListener(action);
	}
	
	
	/**
	 * Remove an action listener from the generator factory.
	 * @param action The action to be removed.
	 */
	public static void removeActionListener(ActionListener action){
		GeneratorFactory.getInstance().removeActionListener(action);
	}

	/**
	 * Remove a GeneratorController from the available ones
	 * 
	 * @param title 
	 * @return boolean
	 */
	public static boolean removeGeneratorController(String title) {
		return GeneratorFactory.getInstance().removeGeneratorController(title);
	}

	/**
	 * Add a library to the MacroPreprocessor
	 * 
	 * @param language
	 * @param library
	 */
	public static void addMacroLibrary(String language, String library) {
		// Requires a controller already registered for the language. Unlike removeMacroLibrary,
		// there is no null check here.
		Generator generator = GeneratorFactory.getInstance().getGeneratorController(language).getGenerator();
		generator.addMacroLibrary(library);
	}

	/**
	 * Remove a library from the MacroPreprocessor
	 * 
	 * @param language
	 * @param library
	 */
	public static void removeMacroLibrary(String language, String library) {
		GeneratorController controller = GeneratorFactory.getInstance().getGeneratorController(language);
		// Removing a library for a language without a controller is silently ignored.
		if (controller != null) {
		    Generator generator = controller.getGenerator();
		    generator.removeMacroLibrary(library);
		}
	}

	/**
	 * Add a new language to the available languages.
	 * 
	 * @param language
	 */
	public static void addLanguage(String language) {
		DialogController.getInstance().addLanguage(language);
	}

	/**
	 * Removes a language from the available languages list
	 * 
	 * @param language
	 */
	public static void removeLanguage(String language) {
		DialogController.getInstance().removeLanguage(language);
	}

	/**
	 * Add more features to a specified language
	 * 
	 * @param language
	 * @param function Macro
	 * @param descriptor
	 * @param isReplaceAllCode
	 */
	public static void addLanguageFeature(String language, String function, String descriptor, boolean isReplaceAllCode) {
		// The function string is the macro that identifies the button. removeLanguageFeature must
		// be given the same string to remove it.
		DialogController.getInstance().addButton(language, function, descriptor, isReplaceAllCode);
	}

	/**
	 * Remove a feature from a specified language
	 * 
	 * @param language
	 * @param macro
	 */
	public static void removeLanguageFeature(String language, String macro) {
		// The macro must match the function string used in addLanguageFeature.
		DialogController.getInstance().removeButton(language, macro);
	}

	/**
	 * @param language
	 * @param elementClass
	 */
	public static void addValidElementClass(String language, Class elementClass) {
		// Requires a controller registered for the language, because the result is dereferenced
		// without a check.
		GeneratorFactory.getInstance().getGeneratorController(language).addValidElementClass(elementClass);
	}

	/**
	 * @param language
	 * @param elementClass
	 */
	public static void removeValidElementClass(String language, Class elementClass) {
		// Requires a controller registered for the language, because the result is dereferenced
		// without a check.
		GeneratorFactory.getInstance().getGeneratorController(language).removeValidElementClass(elementClass);
	}

	/**
	 * Add the definition of a Settings panel for a specific language.
	 * 
	 * @param language
	 * @param settingsPanel
	 * @param settingsPanelName
	 */
	public static void addSettingsPanel(String language, JPanel settingsPanel, String settingsPanelName) {
		DialogController.getInstance().addSettingsPanel(language, settingsPanel, settingsPanelName);
	}

	/**
	 * Add the definition of a basic Settings panel that does not depend on
	 * a language.
	 * 
	 * @param settingsPanel
	 * @param settingsPanelName
	 */
	public static void addSettingsPanel(JPanel settingsPanel, String settingsPanelName) {
		DialogController.getInstance().addSettingsPanel(settingsPanel, settingsPanelName);
	}

	/**
	 * Remove the settings panel from a specific language
	 * 
	 * @param language
	 * @param settingsPanelName
	 */
	public static void removeSettingsPanel(String language, String settingsPanelName) {
		DialogController.getInstance().removeSettingsPanel(language, settingsPanelName);
	}
	
	
	/**
	 * Remove the settings panel with the given name without specifying a language.
	 * 
	 * @param settingsPanelName
	 */
	public static void removeSettingsPanel(String settingsPanelName) {
		// A null language selects the panel registered without a language, as
		// addSettingsPanel(JPanel, String) does.
		DialogController.getInstance().removeSettingsPanel(null, settingsPanelName);
	}

	/**
	 * Remove the generic settings panel
	 * 
	 * @param settingsPanel
	 */
	public static void removeSettingsPanel(JPanel settingsPanel) {
		DialogController.getInstance().removeSettingsPanel(settingsPanel);
	}

	/**
	 * Transform the uppercase language into lowercase
	 * 
	 * @param language
	 * @return The lowercase version of <code>language</code>
	 */
	public static String getLowercaseLanguage(String language) {
		// Nothing here changes the case. The result is whatever DialogController.getLanguageName
		// returns.
		return DialogController.getInstance().getLanguageName(language);
	}

	/**
	 * Adds the external libraries to use during generation to a specific generator.
	 * 
	 * @param generator
	 * @param ID
	 * @param libraries
	 */
	public static void addExternalLibraries(Generator generator, String ID, List libraries) {
		// The ID keys this group of libraries, so removeExternalLibraries must be called with the
		// same ID.
		generator.addExternalLibraries(ID, libraries);
	}

	/**
	 * Removes the external libraries
	 * 
	 * @param generator
	 * @param ID
	 */
	public static void removeExternalLibraries(Generator generator, String ID) {
		generator.removeExternalLibraries(ID);
	}

	/**
	 * Adds a collection of external classes for preparing the model
	 * 
	 * @param generator
	 * @param ID
	 * @param elementClasses
	 */
	public static void addExternalPreparationClasses(Generator generator, String ID, Map elementClasses) {
		// The ID keys this group of classes, so removeExternalPreparationClasses must be called
		// with the same ID.
		generator.getPreparator().addExternalElementClasses(ID, elementClasses);
	}

	/**
	 * Removes the external classes from the preparation
	 * 
	 * @param generator
	 * @param ID
	 */
	public static void removeExternalPreparationClasses(Generator generator, String ID) {
		generator.getPreparator().removeExternalElementClasses(ID);
	}

	/**
	 * Retrieve the generator for a specified language
	 * 
	 * @param language
	 * @return The corresponding Generator for the specified language.
	 */
	public static Generator getGenerator(String language) {
		// Requires a controller registered for the language, because the result is dereferenced
		// without a check.
		return GeneratorFactory.getInstance().getGeneratorController(language).getGenerator();
	}

	/**
	 * @return the singleton CodeGenerationDialog
	 */
	public static CodeGenerationDialog getGenerationDialog() {
		return CodeGenerationDialog.getInstance();
	}

}
