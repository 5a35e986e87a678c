package com.belvidex.poseidon.generator.ui;

import com.belvidex.poseidon.generator.Generator;
import com.belvidex.poseidon.generator.GeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.swingx.XTitledBorder;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.configuration.ConfigurationKey;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultMutableTreeNode;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.SwingUtil;

/**
 * The DialogController is the front-end to handle all language-specific
 * configuration items and settings.
 */
public class DialogController
{
  // configuration keys
  protected static final ConfigurationKey KEY_CLEAR_OUTPUTDIR = Configuration.makeKey("codeGen","cleanDirectory");
  protected static final ConfigurationKey KEY_SHOW_PROGRESSBAR = Configuration.makeKey("codeGen","showProgressBar");
  protected static final ConfigurationKey KEY_COMPILE = Configuration.makeKey("codeGen","compile");
  
  public static final ConfigurationKey KEY_TEMPLATE_DIR = Configuration.makeKey("codeGen", "templateDirectory");
  
  // general string used for tool texts
  protected static final String codeGenerationStr = Localizer.get("Generation","CodeGeneration");
  
  // The only instance of DialogController
  private static DialogController instance = null;

  // collections
  private Map subBoxesByLanguage = new HashMap();	// map contains languages and their specific subsettings as vector of JToggleButton
  private Map languageButtons = new HashMap(); 		// languages mapped to associated button
  /**
   * Display name to the short name used in configuration keys. Entries are never removed, so a
   * re-added language keeps its short name.
   */
  private Map languageNames = new HashMap();		// languages mapped to short names
  private Map buttonGroups = new HashMap(); 		// languages mapped to button groups 
  /**
   * Holds the general panels from addSettingsPanel(JPanel, String), keyed by language. Language
   * tabs go to the registry instead.
   */
  private Map settingsPanels = new HashMap();		// Map contains all other panels mapped to an identifier which is the code generation language (cpp, java, etc.)
  
  private LanguageSettingsRegistry registry = new LanguageSettingsRegistry();
  
  /**
   * Adds a new language to the code generation module.
   * 
   * @param language the name of the language
   */
  public void addLanguage(String language)
  {
    // An entry in subBoxesByLanguage is what marks a language as installed. Adding it again is
    // only logged.
    if(subBoxesByLanguage.get(language) == null)
    {
      // A preset short name from the constructor wins over the derived one. For example, "C#"
      // stays "chash" instead of becoming "c#".
      String shortname = this.getLanguageName(language);
      if(shortname == null) {
        shortname = this.getConfigurationCompatibleString(language);
        this.languageNames.put(language, shortname);
        
        LogManager.log.debug("new language map: " + language + " / " + shortname);
      }
      
      JRadioButton languageButton = new JRadioButton(language);
      // The button's name carries the short name. transferLanguage stores it as the selected
      // language.
      languageButton.setName(shortname);
      languageButtons.put(language, languageButton);
      
      subBoxesByLanguage.put(language, new Vector());
      
      this.registry.addLanguage(language);
      LogManager.log.debug("language " + language + " installed, shortname " + shortname);
    }
    else
    { 
      LogManager.log.info("The language " + language + " is already installed.");
    }
  }
  
  /**
   * Removes a language.
   * The language can only be removed if there are no subsettings registered
   * for this language. So be sure to remove these settings prior to this call,
   * if you add them.
   * 
   * @param language the language to be removed.
   */
  public void removeLanguage(String language)
  {
    // check if there are any subsettings
    Vector subsettings = (Vector)this.subBoxesByLanguage.get(language);
    if(subsettings == null)
    {
      // An unknown language is ignored without logging.
      return;
    }
    else if(subsettings.size() > 0)
    {
      LogManager.log.info("The language " + language + " still has subsettings and is therefore not removed.");
      return;
    }
     
    this.subBoxesByLanguage.remove(language);
    this.languageButtons.remove(language);
    this.buttonGroups.remove(language);
    
    this.registry.removeLanguage(language);
  }
  
  /**
   * Adds a new radiobutton (=option), mutually exclusive sub setting to the module.
   * 
   * @param language code generation language
   * @param key configuration name of the button
   * @param bundle label text of the button
   */
  protected void addRadioButton(String language, String key, String bundle)
  {
    this.addButton(language, key, bundle, true);
  }

  /**
   * Adds a new checkbox, non-mutually exclusive sub setting to the module.
   * 
   * @param language code generation language
   * @param key configuration name of the button
   * @param bundle label text of the button
   */
  protected void addCheckBox(String language, String key, String bundle)
  {
    this.addButton(language, key, bundle, false);
  }

  /**
   * Adds a new button (= option field), either check or radio button
   * to the module.
   * 
   * @param language code generation language
   * @param key configuration name of the button
   * @param bundle label text of the button
   * @param radioButton true to add as radiobutton, otherwise as checkbox
   */
  public void addButton(String language, String key, String bundle, boolean radioButton)
  {
    // add the language first if it has not been added yet
    if(subBoxesByLanguage.get(language) == null)
    {
      // Options may be added before their language; the language is installed on demand.
      this.addLanguage(language);
    }
    
    // The new button is built before the duplicate check. Equality is by label text, so a second
    // option with the same label is dropped.
    List subBoxes = getSubBoxes(language);
    
    JToggleButton subButton;
    if(radioButton)
    {
      subButton = new TextRadioButton(bundle);
    }
    else
    {
      subButton = new TextEqualCheckBox(bundle);
    }
    
    String languagePrefix = language.toLowerCase();
    subButton.setName(key);
     
    // add the button if it is not already contained
    if(!subBoxes.contains(subButton))
    {
      if(radioButton)
      {
        // check if a button group is installed, otherwise create and register one
        ButtonGroup buttonGroup = (ButtonGroup)buttonGroups.get(languagePrefix);
        // The first radio option of a language creates the group with a default "basic" button.
        // The default goes into subBoxes ahead of the option, so it always comes first in the
        // list.
        if(buttonGroup == null || buttonGroup.getButtonCount() == 0)
        {
          buttonGroup = new ButtonGroup();
          
          // contains the 'basic' (default) setting for this button group
          TextRadioButton defaultButton = new TextRadioButton(Localizer.get("Generation","simple"));
          // For "Java" this name is "java.basic". transferSettings matches it ignoring case for
          // that reason.
          defaultButton.setName(languagePrefix + ".basic");
          buttonGroup.add(defaultButton);
          subBoxes.add(defaultButton);
          buttonGroups.put(languagePrefix, buttonGroup);
         }
          
        // add the item to the button group
        buttonGroup.add(subButton);
      }
      subBoxes.add(subButton);
    }
  }
  
  /**
   * Removes a button from the module.
   *
   * @param language language to remove the button from
   * @param key configuration name of the button
   */
  public void removeButton(String language, String key)
  {
    // The basic button cannot be removed by key; a null key is ignored.
    if(key == null || key.equalsIgnoreCase(language + ".basic"))
    {
      return;
    }
    
    List subBoxes = getSubBoxes(language);
    
    if(subBoxes == null)
    {
      LogManager.log.error("Remove language feature: This language (" + language +") has never been added!");
      return;
    }
    
    // Only the first button with this name is removed.
    for(int i = 0; i < subBoxes.size(); i++)
    {
      JToggleButton tb = (JToggleButton)subBoxes.get(i);
      LogManager.log.debug("tb name: " + tb.getName());
      if(key.equals(tb.getName()))
      {
        LogManager.log.error("Removing language feature: " + key);
        subBoxes.remove(i);
        break;
      }
    }
    
    // if we have a single radio button left, remove it as well
    if(subBoxes.size() == 1 && subBoxes.get(0) instanceof JRadioButton)
    {
      // A lone remaining radio button can only be the basic default, so it goes too.
      subBoxes.remove(0);
      
      // remove the group as well
      buttonGroups.remove(language.toLowerCase());
    }
  }
  
  /**
   * Adds a new settings tab with settings panel.
   * This can be used if a complex configuration handler
   * is needed.
   * 
   * <p>
   * The language code specifies which code generation module
   * the panel should be attached to. Use the same as passed in the
   * addLanguage method.
   * </p>
   * 
   * @param language code generation language
   * @param panel configuration panel to integrate
   * @param tabName name of the tab to add
   */
  public void addSettingsPanel(String language, JPanel panel, String tabName)
  {
    // Language tabs are kept by the registry under tabName, separate from the general panels.
    panel.setBorder(new XTitledBorder("Generation", language + "Settings"));
    
    this.registry.addPanel(language, panel, tabName);
  }
  
  /**
   * Removes a language specific settings panel.
   */
  public void removeSettingsPanel(String language, String panelName)
  {
    if(language == null)
    {
      // With no language, panelName is treated as the language key of a general panel.
      this.settingsPanels.remove(panelName);
    }
    else
    {
      this.registry.removePanel(language, panelName);
    }
  }
  
  /**
   * Removes a panel.
   */
  public void removeSettingsPanel(JPanel panel)
  {
    Iterator it = this.settingsPanels.keySet().iterator();
    while(it.hasNext())
    {
      Object key = it.next();
      // Compared by identity. Returning right after the removal avoids reusing the iterator. A
      // panel found among the general panels is not searched for in the registry.
      if(this.settingsPanels.get(key) == panel)
      {
        this.settingsPanels.remove(key);
        return;
      }
    }
    
    this.registry.removePanelFromAll(panel);
  }
  
  /**
   * Returns all panels to integrate into the module.
   * The map contains the tab name mapped to the JPanel
   * instance.
   * 
   * @return map containing additional settings panels
   */
  public Map getLanguagePanels(String language)
  {
    return registry.getSettings(language);
  }

  /**
   * Adds a new customized general settings tab.
   * 
   * @param panel customized panel to show
   * @param language identifier of the language the panel is associated with
   */
  public void addSettingsPanel(JPanel panel, String language)
  {
    panel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(),
      Localizer.get("Generation", "General") + " (" + language + ")"));
    
    settingsPanels.put(language, panel);
  }
  
  /**
   * Returns the general settings panels registered for the given languages.
   * 
   * @return Map containing the panels mapped to their language
   */
  public Map getRelevantGeneralPanels(Set requiredLanguages)
  {
    // Languages without a general panel are left out, so the result may be empty but never
    // contains null values.
    HashMap panels = new HashMap(requiredLanguages.size());
    
    Iterator it = requiredLanguages.iterator();
    while(it.hasNext())
    {
      String language = (String)it.next();

      Object panel = settingsPanels.get(language);
      if(panel == null)
      {
        continue;
      }
      
      panels.put(language, panel);
    }
    
    return panels;
  }

  /**
   * Returns a list containing all available languages (the unshortened names).
   * 
   * @return List containing a list of all available languages
   */
  public List getAllLanguages()
  {
    return registry.getLanguageNames();
  }
    
  /**
   * Returns the JRadio button for the given language.
   * 
   * @param language language of button
   * @return JRadioButton item for the given language
   */
  public JRadioButton getLanguageButton(String language)
  {
    return (JRadioButton)languageButtons.get(language);
  }
  
  /**
   * Fetches the number of languages (= options = top level
   * details) installed.
   *  
   * @return int language count
   */
  protected int getLanguageCount()
  {
	return registry.getCount();
  }
  
  /**
   * Sets a configuration to a JToggleButton and initializes the state from the abstract configuration
   * interface.
   * 
   * @param jtb button to apply the configuration to
   * @param configItem configuration item
   */
  protected void setSelectedState(JToggleButton jtb, String configItem)
  {
    jtb.setSelected(Configuration.getBoolean(Configuration.makeKey("codeGen", configItem, jtb.getName())));
  }
  
  /**
   * Returns a list containing all subcomponents (radio, check) of
   * the given language.
   * 
   * @param language language to return the subcomponents of
   * @return List containing all subcomponents of the given language
   */
  public List getSubBoxes(String language)
  {
    return (List)subBoxesByLanguage.get(language);
  }
  
  /**
   * Detaches all language buttons and their sub boxes from their containers.
   */
  public void clearSubBoxesActionListeners()
  {
    List languageList = getAllLanguages();
    for(int i = 0; i < languageList.size(); i++)
    {
      String code = (String)languageList.get(i);
      
      JRadioButton languageButton = getLanguageButton(code);
      // Every language button and every sub box must currently have a parent container, or
      // getParent() returns null here.
      Container lcontainer = languageButton.getParent();
      
      List l = getSubBoxes(code);
      
      if(l != null && l.size() > 0)
      {
        for(int c = 0; c < l.size(); c++)
        {
          JToggleButton tb = (JToggleButton)l.get(c);
          tb.getParent().remove(tb);
        }
      }
      
      lcontainer.remove(languageButton);
    }
  }
  
  /**
   * Retrieves the get-clean-outputdir settings.
   * 
   * @return boolean if the output directory should be clean before code generation
   */
  public static boolean getCleanDirectory()
  { 
    return Configuration.getBoolean(DialogController.KEY_CLEAR_OUTPUTDIR, false);
  }

  /**
   * Turns on clean output directory.
   * 
   * @param yes boolean to enable this feature
   */
  public static void setCleanDirectory(boolean yes)
  {
    Configuration.setBoolean(DialogController.KEY_CLEAR_OUTPUTDIR, yes);
  }

  /**
   * Returns the absolute path of the project output directory.
   * 
   * @return String containing the output directory
   */
  public static final String getOutputDir()
  {
    String projectDir = ArgoRegistry.getInstance().getProject().getSourcepath();
    // An empty source path falls back to the user's home plus "temp", for example "/home/u/temp",
    // before being made canonical.
    if("".equals(projectDir))
    {
      projectDir = System.getProperty("user.home") + File.separator + "temp";
    }
    
    return Utils.getCanonicalPath(projectDir);
  }
  
  /**
   * Sets the project output directory.
   * 
   * @param projectDir String containing the output directory
   */
  public static final void setOutputDir(String projectDir)
  {
    ArgoRegistry.getInstance().getProject().setSourcepath(projectDir);
  }

  /**
   * Returns the absolute path of the template directory.
   * 
   * @return String containing the template directory
   */
  public static final String getTemplateDir()
  {
    // Used when no template directory is stored: the installation's "lib" folder.
    String defaultDir = Utils.getInstallationDirectory().getAbsolutePath() + File.separator + "lib";
    return Utils.getCanonicalPath(Configuration.getString(KEY_TEMPLATE_DIR, defaultDir));
  }
  
  /**
   * Sets the template directory.
   * If a templates.jar can be found, this is the one selected.
   * 
   * @param dir the template location passed from the dialog
   */
  public static final void setTemplateDir(String dir)
  {
  	TemplatesLocator resolver;
  	
  	if("Community Edition".equals("DE") ||
  			"Community Edition".equals("PE")) {
  		resolver = new DefaultTemplatesLocator();	
  	} else {
  		resolver = new TemplatesJarDirResolver();	
  	}
  	
  	String templatePath = resolver.findTemplateRoot(dir);
  	// When no templates.jar is found under the chosen path, the default "lib" folder is stored
  	// instead.
  	if(templatePath == null) {
  	  templatePath = Utils.getInstallationDirectory().getAbsolutePath() + File.separator + "lib";
  	}
  	
    Configuration.setString(KEY_TEMPLATE_DIR, Utils.getCanonicalPath(templatePath));
  }
  
  /**
   * Sets the template directory to the default one.
   */
  public static final void resetTemplateDir()
  {
    String defaultDir = Utils.getInstallationDirectory().getAbsolutePath() + File.separator + "lib";
    Configuration.setString(KEY_TEMPLATE_DIR, Utils.getCanonicalPath(defaultDir));
  }

  /**
   * Returns if to show a progress bar of generation.
   * 
   * @return true if a progress bar should be displayed
   */
  public static boolean getShowProgressBar()
  {
    return Configuration.getBoolean(KEY_SHOW_PROGRESSBAR, false);
  }
  
  /**
   * Turns a progress bar on or off.
   * 
   * @param show boolean yes or no for progress bar for generation
   */
  public static void setShowProgessBar(boolean show)
  {
    Configuration.setBoolean(KEY_SHOW_PROGRESSBAR, show);
  }
  
  /**
   * Returns if to compile the generated files.
   * 
   * @return boolean if the script should be compiled
   */
  public static boolean getDoCompilation()
  {
    return Configuration.getBoolean(KEY_COMPILE, false);
  }
  
  /**
   * Turns the compilation module on or off.
   * 
   * @param compile boolean yes or no for compilation
   */
  public static void setDoCompilation(boolean compile)
  {
    Configuration.setBoolean(KEY_COMPILE, compile);
  }
  
  /**
   * Returns a node ready to use for the generation dialog.
   * 
   * @return CheckNode node for generation dialog
   */
  public static CheckNode getTreeRoot()
  {
    // May return null when no generator controller is set or the project is rejected.
    return buildTree();
  }

  /**
   * Save the configuration settings.
   */
  protected void transferSettings()
  {
    // entire module settings / language settings transfer
    this.transferLanguage();
    
    // subbox settings transfer
    
    Iterator languages = subBoxesByLanguage.keySet().iterator();
    while(languages.hasNext())
    {
      String language = (String)languages.next();
      
      // Languages without a short name use their display name as the key segment.
      String lshort = this.getLanguageName(language);
      if(lshort == null) {
        lshort = language;
      }
      
      Vector subButtons = (Vector)subBoxesByLanguage.get(language);
      Iterator bit = subButtons.iterator();
      while(bit.hasNext())
      {
        JToggleButton button = (JToggleButton)bit.next();
        
        // skip empty buttons and basic buttons
        if("".equals(button.getName()) || (language + ".basic").equalsIgnoreCase(button.getName()))
        {
          continue;
        }
        
		// Each option is stored as a boolean under "codeGen", the short name and the button name.
		Configuration.setBoolean(Configuration.makeKey("codeGen", lshort, button.getName()), button.isSelected());
      }
    }
    
    // Runs after every value is written, so the generators pick up the complete set.
    GeneratorFactory.getInstance().updateConfiguration();
  }
  
  /**
   * Returns the selected language (button).
   * 
   * @return String containing the selected language
   */
  protected String getSelectedButtonLanguage()
  {
    String selectedLanguage = "";

    Iterator it = subBoxesByLanguage.keySet().iterator();
    while(it.hasNext())
    {
      JRadioButton languageButton = (JRadioButton)languageButtons.get(it.next());
      if(languageButton != null && languageButton.isSelected())
      {
        // Returns the display text. Returns "" when no language is selected; otherwise the first
        // selected one in map order wins.
        selectedLanguage = languageButton.getText();
        break;
      }
    }
    
    return selectedLanguage;
  }
  
  /**
   * Transfers the language (i.e. main setting) of the code generation panel.
   * <br>
   * Turns the 'generate' settings to 'false' for all previously selected language top-level entries
   * and turns the 'generate' settings to 'true' for the selected language.
   * The new selected language is stored in the 'language' registry entry.
   */
  protected void transferLanguage()
  {
    // apply language selection (radio button group)
    Iterator languageIT = subBoxesByLanguage.keySet().iterator();
    while(languageIT.hasNext())
    {
      String entryLanguage = (String)languageIT.next();
      
      JRadioButton languageRadioButton = (JRadioButton)languageButtons.get(entryLanguage);
      // Only the selected language changes the configuration.
      if(languageRadioButton != null && languageRadioButton.isSelected())
      {
        // get the short name of the old language that has been selected before
        ConfigurationKey configKey = Configuration.makeKey("codeGen", "language");
        // The old value must be read before it is overwritten. If the old and new language are the
        // same, its generate flag ends up true again.
        String formerSelectedLanguageConfigItem = Configuration.getString(configKey);
        
        // set the new language name to the registry entry
        Configuration.setString(configKey, languageRadioButton.getName());
        
        // remove generate setting from the former selection
        Configuration.setBoolean(Configuration.makeKey("codeGen", formerSelectedLanguageConfigItem, "generate"), false);
        // Clearing every sub option before transferSubSettings leaves only the newly selected one
        // set.
        resetSubSettings(entryLanguage);

        // get the configuration key representing the selected language
        String lshort = languageRadioButton.getName();

        // set the new generate setting for the selected language
        Configuration.setBoolean(Configuration.makeKey("codeGen", lshort, "generate"), true);
        // Must run after the language's generate flag is set, since it may move that flag to a
        // selected sub option.
        transferSubSettings(entryLanguage);
      }
    }
  }
  
  /**
   * Turns on the configuration for the currently selected language profile.
   * 
   * <p>
   * If a sub radio button of the language is selected, the 'generate' setting
   * moves from the language to that button.
   * </p>
   * 
   * @param language language key to apply the configuration
   */
  protected void transferSubSettings(String language)
  {
    LogManager.log.debug("[" + getClass() + "] transfer subsettings for " + language);
      
    List subsettings = this.getSubBoxes(language);
    if(subsettings == null)
    {
      return;
    }
    
    // apply really selected radio button child of the language (but only for grouped radio buttons, otherwise ignore it)
    Iterator buttonsIt = subsettings.iterator();
    while(buttonsIt.hasNext())
    {
      JToggleButton button = (JToggleButton)buttonsIt.next();
      
      if(button instanceof JRadioButton)
      {
        String shortLanguageName = this.getLanguageName(language);
        
        // With the basic button or nothing selected, the generate flag stays on the language
        // itself.
        if(button != null && button.isSelected() && !button.getName().equalsIgnoreCase(language + ".basic"))
        {          
          LogManager.log.debug("[" + getClass() + "] transfer settings for button " + button.getName());
          
          Configuration.setBoolean(Configuration.makeKey("codeGen", shortLanguageName, "generate"), false);
          Configuration.setBoolean(Configuration.makeKey("codeGen", shortLanguageName, button.getName(), "generate"), true);
        }
      }
    }
  }
 
  /**
   * Resets all subsetting generation attributes.
   * 
   * @param entryLanguage language key of all items to reset
   */
  protected void resetSubSettings(String entryLanguage)
  {
	  List subsettings = this.getSubBoxes(entryLanguage);
	  if(subsettings == null)
	  {
		  return;
	  }
	  
	  Iterator buttonsIt = subsettings.iterator();
	  while(buttonsIt.hasNext())
	  {
		  JToggleButton button =(JToggleButton)buttonsIt.next();
		  if(button instanceof JRadioButton)
		  {
		    // skip the basic button
	        if(button != null && !button.getName().equalsIgnoreCase(entryLanguage + ".basic"))
	        {
			  LogManager.log.debug("[" + getClass() + "] reset settings for button " + button.getName());
			  // Clears the generate flag of every non-basic radio option of the language.
			  Configuration.setBoolean(Configuration.makeKey("codeGen", this.getLanguageName(entryLanguage), button.getName(), "generate"), false);
	        }
		  }
	  }
  }
  
  /**
   * Does the code generation.
   * 
   * @param outputArea JTextArea for output
   * @param treeRoot root node
   */
  public void generateCode(JTextArea outputArea, CheckNode treeRoot)
  {
    // preset to true for all/default (in case of file check failure)
    boolean doOverwrite = true;

    // The template path is only logged here.
    String langTemplatePath = getTemplateDir(); 
    
    LogManager.log.debug("TemplatePath: " + langTemplatePath);
    
    // A null tree produces no output at all.
    if (treeRoot == null)
    {
    	return;
    }
    
	Enumeration e = ((DefaultMutableTreeNode)treeRoot).preorderEnumeration();
	
	Vector selectedElements = new Vector();
	Vector deselectedElements = new Vector();
  		
	while (e.hasMoreElements())
	{
    	CheckNode node = (CheckNode)e.nextElement();
    	// The project node is never generated itself. Every other node goes into exactly one of
    	// the two lists, and both lists feed the clean-up check.
    	if(node.getUserObject() instanceof Project)
    	{
    		continue;
    	}
    	else if (node.isSelected())
    	{
    	  selectedElements.add(node.getUserObject());
    	}
    	else
    	{
    	  deselectedElements.add(node.getUserObject());
    	}
	}
	
	// nothing to do
	if(selectedElements.size() == 0)
	{
	  // Appended rather than replacing earlier text.
	  outputArea.append(Localizer.get("Generation","nothingToDo"));
	}
	else
	{

      outputArea.setText("");

      // Without clean-directory mode, doOverwrite stays true and generation always runs.
      if(DialogController.getCleanDirectory())
      {
        doOverwrite = this.clearExistingFiles(selectedElements, deselectedElements, outputArea);
      }
      
      if(doOverwrite == false)
      {
        outputArea.append(Localizer.get("Generation","NothingGenerated"));
      }
	  else
	  {
	    // generate code
	    GeneratorController controller = GeneratorFactory.getInstance().getGeneratorController();
	    // Macros are reloaded before every run, so edits since the last run take effect.
	    GeneratorFactory.getInstance().reloadMacros();
	    
	    if(controller == null)
	    {
	      outputArea.append(Localizer.get("Generation","GeneratorNotAvailable"));
	    }
	    else
	    {
          // A tree from buildTree has the project at its root. A non-empty selection therefore
          // means the root has at least one child.
          CheckNode firstchild = (CheckNode)((DefaultMutableTreeNode)treeRoot).getFirstChild();
          controller.generateCode(selectedElements, firstchild, outputArea);
	    }
      }
	}
  }
  
  /**
   * Simple cleaning (deletion) of generated files.
   */
  private boolean clearExistingFiles(Vector selectedElements, Vector deselectedElements, JTextArea outputArea)
  {
    // Collects every file in the output directory with a source extension. It then removes the
    // names any model element would produce, selected or not, leaving files that belong to no
    // element.
    String outputDir = getOutputDir();
    
    List extensionList = GeneratorFactory.getInstance().getSourceExtensionList();
    String compiledExtension = GeneratorFactory.getInstance().getCompiledExtension();
    
    List existingFiles = new ArrayList();
    Iterator it = extensionList.iterator();
    while(it.hasNext())
    {
      String extension = (String)it.next();
      existingFiles.addAll(Utils.getAllFilenames(new File(getOutputDir()), extension));
    }
    
    Generator generator = GeneratorFactory.getInstance().getGeneratorController().getGenerator();
    
    String tempFileName = "";
    
    Object obj = null;
    // One index covers both vectors: positions past the selected count map into deselected.
    for(int i = 0; i < selectedElements.size() + deselectedElements.size(); i++)
    {
      if(i < selectedElements.size())
      {
        obj = selectedElements.elementAt(i);
      }
      else
      {
        obj = deselectedElements.elementAt(i - selectedElements.size());      
      }
      
      it = extensionList.iterator();
      while(it.hasNext())
      {
        String extension = (String)it.next();
        tempFileName = generator.getPlainFilenameForElement(obj, outputDir) + "." + extension;
        // Matching is exact string equality, so the generator's names must use the same path form
        // as the directory listing.
        existingFiles.remove(tempFileName);
      }
    }
      
    if(existingFiles.size() != 0)
    {
      outputArea.append(Localizer.get("Generation","FoundExistingFiles"));
      
      boolean overwrite;
      for(int i = 0; i < existingFiles.size(); i++)
      {
        String filename = (String)existingFiles.get(i);
        outputArea.append("  '" + filename + "'" + "\n");
      }
      
      // Yes deletes the leftovers and then generates. No keeps them and generates. Cancel aborts
      // the run.
      int answer = SwingUtil.showConfirmDialog(
      		ProjectBrowser.getInstance(),
            Localizer.get("Generation", "OtherFilesFound"),
            codeGenerationStr,
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
      
      if(answer == JOptionPane.YES_OPTION)
      {
        overwrite = true;
        outputArea.append(Localizer.get("Generation","Deleting"));
        
        for(int i = 0; i < existingFiles.size(); i++)
        {
          String filename = (String)existingFiles.get(i);
          
          outputArea.append("  " + filename + " ... ");
          
          // delete a compiled object too
          it = extensionList.iterator();
          while(it.hasNext())
          {
            String extension = (String)it.next();
            if(!filename.endsWith(extension) || "".equals(compiledExtension))
            {
              continue;
            }
  
            String relevantname = filename.substring(0, filename.lastIndexOf(extension)) + compiledExtension;
            File compiledClass = new File(relevantname);
          
            compiledClass.delete();
          }
          
          // delete the source file
          File file = new File(filename);
          // A file that cannot be deleted is reported and left. The remaining files are still
          // processed.
          if(file.delete())
          {
            outputArea.append(Localizer.get("Generation","done"));
          }
          else
          {
            outputArea.append(Localizer.get("Generation","ErrorLeavingItThere"));
          }
        }
        return true;
      }
      else if (answer == JOptionPane.NO_OPTION)
      {
        overwrite = true;		// overwrite existing files
        return overwrite;
      }
      else
      {
        // Cancel, or closing the dialog, returns false; generateCode then reports that nothing was
        // generated.
        overwrite = false;
        return overwrite;
      }
    }
    else 
    {
      return true;
    }
  }
    	
  // ************************************************************************************
  // Implementation
    
  private DialogController() 
  {
    // Preset short names for the built-in languages. Any other language gets a derived name in
    // addLanguage.
    this.languageNames.put("Java", "java");
    this.languageNames.put("HTML", "html");
    this.languageNames.put("C++", "cpp");
    this.languageNames.put("C#", "chash");
    this.languageNames.put("PHP3", "php3");
    this.languageNames.put("PHP4", "php4");
  }
  
  /**
   * Fetches the short name for a given language.
   * 
   * @param language language to get the short name from
   * @return short name of the given language
   */
  public String getLanguageName(String language)
  {
    return (String)this.languageNames.get(language);
  }
  
  /**
   * Turns a display name into a configuration key segment: '.' and '=' become '_' and the result
   * is lower-cased. Example: "My.Lang=2" gives "my_lang_2".
   */
  protected String getConfigurationCompatibleString(String out)
  {
    out = out.replace('.', '_');
    out = out.replace('=', '_');
    
    return out.toLowerCase();
  }
  
  /**
   * Returns the only instance of this class.
   * 
   * @return DialogController instance
   */
  public static DialogController getInstance()
  {
    // Created on first use.
    if(instance == null)
    {
      instance = new DialogController();
    }
    return instance;
  }

  /**
   * Returns null when no controller is set or the renderer rejects the project.
   */
  private static CheckNode buildTree()
  {
    Project project = null;

	project = ArgoRegistry.getInstance().getProject();
	
	GeneratorController controller = GeneratorFactory.getInstance().getGeneratorController();
	if(controller == null)
	{
	  LogManager.log.info("internal confusion: no GeneratorController set");
	  return null;
	}
	
	TreeRenderingStrategy renderer = controller.getTreeRenderingStrategy();
	
	if(!renderer.isTreeElement(project))
	{
	  LogManager.log.debug("[DialogController] project not wanted");
	  return null;
	}
    
    return buildNode(project, renderer);
  }

  /**
   * Builds the subtree recursively. A rejected child is dropped together with all its descendants.
   * A cycle in getChildren would recurse without end.
   */
  private static CheckNode buildNode(Object object, TreeRenderingStrategy renderer)
  {
    CheckNode newNode = new CheckNode(object);
    
    // try to iterate over object children
    Collection children = renderer.getChildren(object);
    if(children == null || children.size() <= 0)
    {
      return newNode;
    }

    Iterator it = children.iterator();
    while(it.hasNext())
    {
      Object subobject = it.next();

      if(renderer.isTreeElement(subobject))
      {
        ((DefaultMutableTreeNode)newNode).add(buildNode(subobject, renderer));
      }
    }
        
    return newNode;
  }
}
