/*
 * Builds a settings tab for one language: a tabbed pane with one tab per settings key registered
 * for that language, where each tab stacks the matching general panel (if any) above the
 * language-specific panel. While the panels are added, their named components, including those in
 * nested JPanels, are mapped to configuration keys in componentKeys. Toggle buttons and text
 * fields among them are loaded from Configuration at that point. handleSettingsTabSave later
 * writes their current values back under the same keys. Language data comes from the
 * DialogController singleton, and refresh does nothing.
 */
package com.belvidex.poseidon.generator.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.configuration.ConfigurationKey;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.pelvilix.ui.SettingsTabPanel;

/**
 * Class GenerationSettingsPanel provides
 * a simple container for Language-specific settings panels.
 *
 */
public class GenerationSettingsPanel extends SettingsTabPanel
{
  /**
   * A JTabbedPane containing an available Language-specific settings
   * tab. 
   */
  protected JTabbedPane[] languageTabs = null;
  /**
   * Maps each bound component instance to its ConfigurationKey; created by the first
   * bindComponents call and stays null when no panels were bound.
   */
  protected Map componentKeys = null;

  static final String noLanguagesMessage =
    Localizer.get("Generation","noLanguagesAvailable");
  static final String noSettingsMessage =
    Localizer.get("Generation","noSettingsAvailable");
  private String generalTabTitle = Localizer.get("Generation","General");

  /**
   * Constructor for the GenerationSettingsPanel
   *
   * @param language The language to use for this panel
   */
  public GenerationSettingsPanel(String language)
  {
    super("Generation", "CodeGenerationSettings");

    setLayout(new BorderLayout());
    JPanel innerPanel = new JPanel();
    innerPanel.setLayout(new GridBagLayout());
    
    // c1 puts the language label in column 0 without stretching; c2 puts the tab pane in column 1
    // and gives it all the horizontal weight.
    GridBagConstraints c1 = new GridBagConstraints();
    c1.anchor = c1.WEST;
    c1.fill = c1.NONE;
    c1.gridy = 0;
    c1.gridx = 0;
    c1.gridwidth= 1;
    c1.gridheight = 1;
    c1.insets = new Insets(2,20,2,4);
    c1.weightx = 0;
    
    GridBagConstraints c2 = new GridBagConstraints();
    c2.anchor = c2.WEST;
    c2.fill = c2.BOTH;
    c2.gridy = 0;
    c2.gridx = 1;
    // the tab pane fills the rest of its row and column
    c2.gridwidth= GridBagConstraints.REMAINDER;
    c2.gridheight = GridBagConstraints.REMAINDER;
    c2.weightx = 1;
    c2.insets = new Insets(2,4,2,20);
    
    int languageCount = DialogController.getInstance().getLanguageCount();
    // With no languages or an empty language name only a message is shown, leaving languageTabs
    // and componentKeys null, so a later save returns at once.
    if (languageCount == 0 || "".equals(language))
    {
      innerPanel.add(new JLabel(noLanguagesMessage));
    }
    else
    {
      // The array is sized by the language count, but only element 0 is created and filled.
      this.languageTabs = new JTabbedPane[languageCount];
      this.languageTabs[0] = new JTabbedPane();

      innerPanel.add(SwingFactory.makeLabel(_bundle, language, null), c1);
      innerPanel.add(this.languageTabs[0], c2);
        
      Map languagePanels =     
        DialogController.getInstance().getLanguagePanels(language);
         
      if (languagePanels != null)
      {
        // General panels are looked up by the same keys as the language panels, so a key with no
        // general panel yields null below.
        Map relevantGeneralPanels = DialogController.getInstance().getRelevantGeneralPanels(languagePanels.keySet());
        
        String key = null;
        Iterator i = languagePanels.keySet().iterator();
        while(i.hasNext())
        {
          key = (String)i.next();
          JPanel generalPanel = (JPanel)relevantGeneralPanels.get(key);
          JPanel genLangPanel = (JPanel)languagePanels.get(key);
          
          // Two rows when a general panel exists (general on top, language panel below), otherwise
          // a single row.
          JPanel tabPanel = 
          new JPanel(new GridLayout(
            ((generalPanel == null)
              ?1
              :2), 1));

          // A null language makes bindComponents build keys without a language segment, so general
          // settings are shared across languages.
          if (generalPanel != null)
          {
            // Bind the components to their configuration keys.
            bindComponents(generalPanel.getComponents(), null, key);
            tabPanel.add(generalTabTitle, generalPanel);
          }
          
          // Bind the components to their configuration keys.
          bindComponents(genLangPanel.getComponents(), language, key);
          tabPanel.add(genLangPanel);

          // Each tab is titled with its registry key.
          this.languageTabs[0].addTab(key, null, tabPanel, null);
        }
      }
      else
      {
        // The language name is passed as argument 0 of the localized pattern.
        this.languageTabs[0].add(
          new JLabel(MessageFormat.format(noSettingsMessage, new Object[]{language})));
      }
    }
      
    add(innerPanel, BorderLayout.NORTH);
  }

  /**
   * Walks the component tree depth-first, recursing into JPanels, and binds each other component
   * that has a name; unnamed non-panel components are ignored.
   */
  private void bindComponents(Component[] components, String language, String tabName)
  {
    if (this.componentKeys == null)
    {
      // The size is doubled here to make things a little more
      // elegant... it may not be the optimum size, but it shouldn't
      // matter much as the Map will grow dynamically if necessary. This
      // is just a starting point, as it were.
      this.componentKeys = new HashMap(components.length*2);
    }
    for (int i=0;i<components.length;i++)
    {
      if (components[i] instanceof JPanel)
      {
        bindComponents(((JPanel)components[i]).getComponents(), language, tabName);
      }
      else if (components[i].getName() != null)
      {
        String configKeyTabName = 
          DialogController.getInstance().getConfigurationCompatibleString(tabName); 
        
        ConfigurationKey key = null;
        // With a language the key is ("codeGen", language name, tab, component name); without it,
        // ("codeGen", tab, component name).
        if (language != null)
        {
          key = Configuration.makeKey("codeGen",
            DialogController.getInstance().getLanguageName(language),
                                      configKeyTabName,
                                      components[i].getName());
        }
        else {
          key = Configuration.makeKey("codeGen",
                                      configKeyTabName,
                                      components[i].getName());
        }
            
        // Other named component types are still put into the map but keep their values, and save
        // skips them too.
        if (components[i] instanceof JToggleButton)
        {
          ((JToggleButton)components[i]).setSelected(Configuration.getBoolean(key));
        } else if (components[i] instanceof JTextField) {
          ((JTextField)components[i]).setText(Configuration.getString(key));
        }
        
        // Keyed by component instance, so binding the same component twice keeps only the last
        // key.
        this.componentKeys.put(components[i], key);
      }

    }
    
  }

  /**
   * implements SettingsTabPanel.handleSettingsTabSave
   */
  public void handleSettingsTabSave()
  {
    // Covers the case where the constructor bound nothing and componentKeys was never created.
    if (componentKeys == null || componentKeys.keySet() == null)
      return;
    
    Iterator i = componentKeys.keySet().iterator();
    while(i.hasNext())
    {
      Component comp = (Component)i.next();
      ConfigurationKey key = (ConfigurationKey)componentKeys.get(comp);
      if (key == null)
        continue;
      
      // Only toggle buttons and text fields are written back, mirroring how bindComponents loaded
      // them.
      if (comp instanceof JToggleButton)
      {
        Configuration.setBoolean(key, ((JToggleButton)comp).isSelected());
      } else if (comp instanceof JTextField) {
        Configuration.setString(key, ((JTextField)comp).getText());
      }
    }
  }

  /**
   * implements SettingsTabPanel.handleSettingsTabRefresh.
   */
  public void handleSettingsTabRefresh()
  {
  }

}
