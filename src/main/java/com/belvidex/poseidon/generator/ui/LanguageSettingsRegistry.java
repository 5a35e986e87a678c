package com.belvidex.poseidon.generator.ui;

import com.belvidex.services.logging.LogManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Class which provides a registry of the languages
 * and their associated settings tab(s).
 *
 */
public class LanguageSettingsRegistry
{
  /**
   * Languages is a list of available languages. Each
   * one itself contains references to any settings
   * panel group that should appear when that
   * particular language is selected
   */
  public Vector languages = new Vector();

  /**
   * Basic Constructor.
   *
   */
  protected LanguageSettingsRegistry()
  {
  }

  /**
   * Returns a new Vector on each call. The names come in registration order, because new groups
   * are appended at the end.
   */
  protected Vector getLanguageNames()
  {
    Vector names = new Vector();
    for (int i=0;i<this.languages.size();i++)
      names.add(((SettingsPanelGroup)this.languages.elementAt(i)).getName());
      
    return names;
  }
  
  protected int getCount()
  {
    return this.languages.size();
  }
  
  /**
   * Adds a language to the registry.
   * If the language is already there, does nothing.
   *
   * @param name The language to add
   */
  protected void addLanguage(String name)
  {
    // Adding a name that is already registered does not create a second entry, because the
    // existing group is looked up first.
    getOrCreateLanguage(name);
  }

  /**
   * Removes a language.
   *
   * @param name The language to remove
   */
  protected void removeLanguage(String name)
  {
    // Vector.remove uses equals, so this removes the first group that equals a fresh group of the
    // same name. Nothing happens if there is none.
    SettingsPanelGroup tempItem = new SettingsPanelGroup(name);
    this.languages.remove(tempItem);
  }

  /**
   * Adds the given Panel to any group associated with the
   * given language under the given tab name.
   * If the language has not been registered, it will be
   * registered as part of this method.
   *
   * @param language The language within which this panel
   * should exist
   * @param panelInstance The panel to use
   * @param tabName the displayable name of the tab to which
   * this panel should exist.
   */
  protected void addPanel(String language, JPanel panelInstance, String tabName)
  {
    SettingsPanelGroup tempItem;

    tempItem = getOrCreateLanguage(language);

    tempItem.addPanel(panelInstance, tabName);
  }

  /**
   * Removes a panel from a language
   *
   * @param language The language to remove the panel instances from
   * @param tabName The displayable name of the tab
   */
  protected void removePanel(String language, String tabName)
  {
    SettingsPanelGroup tempItem;

    tempItem = findLanguage(language);

    // An unknown language is only logged here. Unlike addPanel, it is not registered.
    if (tempItem == null)
      LogManager.log.error("The language " + language
                + " has no settings panels to remove.");
    else
      tempItem.removePanel(tabName);
  }

  /**
   * Removes a specific Panel Instance from every language.
   *
   * @param panelInstance The panel to use
   */
  protected void removePanelFromAll(JPanel panelInstance)
  {
    Iterator i;
    
    i = this.languages.iterator();
    while(i.hasNext())
    {
      ((SettingsPanelGroup)i.next()).removePanelInstance(panelInstance);
    }
  }

  /**
   * Returns all the settings for the given language.
   * If the language has not been registered, it will be
   * registered as part of this method.
   * @return Map the settings which exist for the language.
   */
  protected Map getSettings(String language)
  {
    SettingsPanelGroup tempItem;

    // Asking for settings registers an unknown language as a side effect, so getCount and
    // getLanguageNames grow.
    tempItem = getOrCreateLanguage(language);

    return tempItem.getPanels();
  }


  /**
   * Finds and returns a SettingsPanelGroup matching
   * the given name, or returns null if not found.
   *
   * @param name The language to look for
   * @return A reference to the matching SettingsPanelGroup
   * or null if there isn't a matching SettingsPanelGroup
   */
  private SettingsPanelGroup findLanguage(String name)
  {
    SettingsPanelGroup tempItem;
    int itemIndex;

    // Looks up by equality against a temporary group built from the name, the same way
    // removeLanguage and getOrCreateLanguage do.
    tempItem = new SettingsPanelGroup(name);
    itemIndex = this.languages.indexOf(tempItem);
    if (itemIndex != -1)
    {
      tempItem = (SettingsPanelGroup)this.languages.elementAt(itemIndex);
      return tempItem;
    }

    return null;
  }

  /**
   * Retrieves a SettingsPanelGroup matching the given 
   * name from the registry. If there is no match, the
   * item is added to the Registry.
   *
   * @param name The language to look for
   * @return A reference to the matching SettingsPanelGroup
   */
  private SettingsPanelGroup getOrCreateLanguage(String name)
  {
    SettingsPanelGroup tempItem;
    int itemIndex;

    tempItem = new SettingsPanelGroup(name);

    itemIndex = this.languages.indexOf(tempItem);

    if (itemIndex==-1)
      this.languages.add(tempItem);
    else
    {
      tempItem = (SettingsPanelGroup)this.languages.elementAt(itemIndex);
    }
    
    return tempItem;
  }
}
