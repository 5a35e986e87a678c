package com.belvidex.poseidon;

import com.belvidex.poseidon.swingx.XTab;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.ui.SettingsTabPanel;
import org.pelvilix.ui.TabProps;
import org.pelvilix.uml.ui.UMLTaggedValueTableModel;

/**
 * Defines methods for interaction from a Poseidon plugin with Poseidon's user interface.<br>
 * Provides functionality like adding menu items or toolbar buttons.<br>
 * <P>
 */
public final class PoseidonUIConnector 
{

  
  // no instantiation
  private PoseidonUIConnector()
  {}
  
  
  /**
   * Gets the Poseidon application window.
   * 
   * @return the Poseidon application window from type JFrame
   */
  public static JFrame getApplicationWindow()
  {
    // Callers in this class treat a null instance as the application not yet being started, so
    // expect null before the main window exists.
    return(ProjectBrowser.getInstance());
  } // getApplicationWindow
  
  
  /**
   * Shows a message in the Poseidon status bar.
   * 
   * @param message the message to show
   */ 
  public static void showStatus(String message)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    try 
    {
      // A null instance is caught here and ignored, so a status message sent before the window
      // exists is dropped without error.
      pb.showStatus(message);      
    }
    catch(NullPointerException npe) {}
  } // showStatus

  
  /**
   * Adds a menu item in an existing group.<br>
   * Only the item and the icon resource are passed on to the application window.
   * 
   * @param menuName   the name of the menu where to add the item, e.g. 'File', 'Edit', etc.
   * @param groupName  the name of the group where to add the item, e.g. 'Open', 'Close', etc.
   * @param item       the item to add, a Poseidon action 
   * @param accel      the accelerator to identify the menu action
   * @param mnemonic   the short cut key
   * @param iconUrl    the name of the icon resource
   * @return true if action was executed, false if something went wrong 
   */
  public static boolean addMenuItem(String menuName, String groupName, Action item, 
                                    KeyStroke accel, char mnemonic, String iconUrl)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return(false);
    
    // menuName, groupName, accel and mnemonic have no effect; the window alone decides where the
    // item goes, and its answer is returned.
    return(pb.addMenuItem(item, iconUrl));            
  } // addMenuItem


  /**
   * Insert an item in an existing menu before a known item.
   * 
   * @param menuName   the name of the menu where to add the item, e.g. 'File', 'Edit', etc.
   * @param groupName  the name of the group where to add the item, e.g. 'Open', 'Close', etc.
   * @param item       the item to add, a Poseidon action 
   * @param accel      the accelerator to identify the menu action
   * @param mnemonic   the short cut key
   * @param before     the item for insertion
   * @param iconUrl    the name of the icon resource
   * @return true if action was executed, false if something went wrong 
   */
  public static boolean insertMenuItem(String menuName, String groupName, Action item, 
                                       KeyStroke accel, char mnemonic, String before, String iconUrl)
  { 
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return(false);

    // Only item, before and iconUrl reach the window; menuName, groupName, accel and mnemonic are
    // not used.
    return(pb.insertMenuItem(item, before, iconUrl));
  } // insertMenuItem

  
  /**
   * Adds a menu as a submenu to a known menu, identified by its name.
   * 
   * @param parentMenuId the name of the parent menu or group
   * @param submenu  the submenu to add to
   * @param mnemonic the short cut key
   */
  public static boolean addSubMenu(String parentMenuId, String submenu, char mnemonic, String iconUrl)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return(false);
    
    // The mnemonic is not passed on.
    return(pb.addSubMenu(parentMenuId, submenu, iconUrl));
  } // addSubMenu
  
  
  /**
   * Adds a menu separator at the end of a menu, identified by its name.
   * 
   * @param parentMenuId the name of the parent menu or group
   */
  public static void addMenuSeparator(String parentMenuId)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return;
    
    // Nothing is reported back, so a caller cannot tell whether the named menu was found.
    pb.addMenuSeparator(parentMenuId);
  } // addMenuSeparator
  
  
  /**
   * Removes an item from a known menu. 
   * 
   * @param menuName   the name of the menu where to remove the item, e.g. 'File', 'Edit', etc.
   * @param groupName  the name of the group where to remove the item, e.g. 'Open', 'Close', etc.
   */
  public static boolean removeMenuItem(String menuName, String groupName)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return(false);
    
    // Both names are passed through unchanged, and the window's answer is the result.
    return(pb.removeMenuItem(menuName, groupName));
  } // removeMenuItem

  
  /**
   * Adds an entry to the Poseidon toolbar.<br>
   * 
   * @param action the action to be added
   */ 
  public static void addToolbarEntry(Action action)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return;

    pb.addToolbarEntry(action);
  } // addToolbarEntry
    

  /**
   * Adds an entry to the Poseidon toolbar after another action.
   * 
   * @param action the action to be added
   * @param anotherAction the action for optional insertion
   */ 
  public static void addToolbarEntryAfterAnother(Action action, Action anotherAction)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb == null)
      return;

    // Where the entry lands relative to anotherAction is decided by the window.
    pb.addToolbarEntryAfterAnother(action, anotherAction);    
  } // addToolbarEntryAfterAnother
      

  /**
   * Removes an entry from the Poseidon toolbar.<br>
   *
   * @param action the action to be removed
   */ 
  public static void removeToolbarEntry(Action action)
  {
    ProjectBrowser pb = ProjectBrowser.getInstance();
    // check if application is started
    if(pb != null)
      pb.removeToolbarEntry(action);
  } // removeToolbarEntry
    

  /**
   * Adds the given tag to the list of hidden tags.
   * 
   * @param tag the tag to hide
   */
  public static boolean addHiddenTagDefinition(String tag)
  {
    // This does not consult the application window, so it does not depend on startup having
    // finished.
    return(UMLTaggedValueTableModel.addHiddenTag(tag));
  } // addHiddenTagDefinition
  

  /**
   * Removes the given tag from the list of hidden tags.
   * 
   * @param tag the tag name to remove
   */ 
  public static boolean removeHiddenTagDefinition(String tag)
  {
    // The result comes straight from the delegate, with no window check.
    return(UMLTaggedValueTableModel.removeHiddenTag(tag));
  } // removeHiddenTagDefinition


  /**
   * Adds a detail tab.
   * 
   * @param name name of the tab
   * @param tab  Component to show in the tab
   */
  public static void addDetailsTab(String name, Component tab)
  {
    // Requires the application window: unlike the menu methods there is no null check, so calling
    // this before startup throws NullPointerException.
    ProjectBrowser.getInstance().getDetailsPane().getTabs().addTab(name, tab);
  } // addDetailsTab
  
  
  /**
   * Adds a detail tab.
   * 
   * @param tab  Component to show in the tab
   */
  public static void addDetailsTab(Component tab)
  {
    // An XTab is labelled by its title rather than by its component name.
    String name = tab.getName();
    
    if (tab instanceof XTab)
    {
      name = ((XTab)tab).getTitle();
    }
    
    // Delegates so that both overloads add tabs the same way.
    PoseidonUIConnector.addDetailsTab(name, tab);
  } // addDetailsTab
  
  
  /**
   * Inserts a detail tab.
   * 
   * @param index the position where the tab will be added
   * @param component the component to show in the tab
   */
  public static void insertDetailsTab(int index, Component component) 
  {
    String name = component.getName();
    
    // The same naming rule as addDetailsTab applies, so a tab gets the same label whether added or
    // inserted.
    if (component instanceof XTab)
    {
      name = ((XTab)component).getTitle();
    }
    
    PoseidonUIConnector.insertDetailsTab(index, name, component);
  } // insertDetailsTab    
  
    
  public static void insertDetailsTab(int index, String name, Component tab) 
  {
    // Uses no icon and an empty tooltip. Index must be from 0 to the current tab count inclusive,
    // otherwise JTabbedPane throws IndexOutOfBoundsException.
    ProjectBrowser.getInstance().getDetailsPane().getTabs().insertTab(name, null, tab, "", index);
  } // insertDetailsTab


  /**
   * Removes a detail tab.
   *
   * @param tab Component representing the tab to remove
   */
  public static void removeDetailsTab(Component tab)
  {
    // Matched by component identity, not by name.
    ProjectBrowser.getInstance().getDetailsPane().getTabs().remove(tab);
  } // removeDetailsTab


  /**
   * Selects a given detail tab.
   * 
   * @param tab name of the tab to select
   */
  public static void selectDetailsTab(String tab)
  {
    // Selects by name, so it must be given the same label the tab was added under.
    ProjectBrowser.getInstance().getDetailsPane().selectTabNamed(tab);
  } // selectDetailsTab


  /**
   * Gets a reference to a detail tab.
   * 
   * @param name name of the tab
   * @return Component with the tab's content
   */
  public static Component getDetailsTab(String name)
  {
    // The callers below check the result for null.
    return(ProjectBrowser.getInstance().getDetailsPane().
           getNamedTab(name));
  } // getDetailsTab


  /**
   * Registers a property panel showing the properties of a certain model
   * element in the 'Properties' tab.
   * 
   * @param modelElementClass class of the model element (e.g. Class)
   * @param propPanel PropertyPanel to show this model element's properties
   */
  public static void putPropertyPanel(Class modelElementClass, 
                                      PropertyPanel propPanel)
  {
    // The tab is found by its localized title, so this only works if the Properties tab was added
    // under that same string. A tab of another type under that title fails the cast.
    TabProps tab = (TabProps)PoseidonUIConnector.
      getDetailsTab(PoseidonResourceConnector.localize("Menu", "Properties"));
    // When no such tab exists the registration is skipped silently.
    if(tab != null)
      tab.K().
        put(modelElementClass, propPanel);  
  } // putPropertyPanel


  /**
   * Removes a property panel for a certain model element from the 
   * 'Properties' tab.
   * 
   * @param modelElementClass class of the model element (e.g. Class)
   */
  public static void removePropertyPanel(Class modelElementClass)
  {
    TabProps tab = (TabProps)PoseidonUIConnector.
      getDetailsTab(PoseidonResourceConnector.localize("Menu", "Properties"));
    // As with putPropertyPanel, a missing Properties tab makes this a no-op.
    if(tab != null)
      tab.K().
        remove(modelElementClass);
  } // removePropertyPanel

  
  /**
   * Adds an entry to the navigator's popup menu.
   * 
   * @param action the action to perform on click on popup menu entry
   */ 
  public static void addNavigatorPopupmenuAction(ArgoAction action)
  {
    // No null check, so this requires the main window and its navigator to exist.
    ProjectBrowser.getInstance().getNavPane().addPopupmenuAction(action);
  } // addNavigatorPopupmenuAction
    

  /**
   * Removes an entry from the navigator's popup menu.
   *
   * @param action the action to perform on click on popup menu entry
   */ 
  public static void removeNavigatorPopupmenuAction(ArgoAction action)
  {
    ProjectBrowser.getInstance().getNavPane().removePopupmenuAction(action);
  } // removeNavigatorPopupmenuAction


  /**
   * Adding editor tabs is not supported; this method does nothing.
   * 
   * @param modelElementType the corresponding UML type of the tab's model element, e.g. CLASS
   * @param tab the tab to be added
   */
  public static void addEditorTab(String modelElementType, Component tab)
  {
  } // addEditorTab
  
  
  /**
   * Removing editor tabs is not supported; this method does nothing.
   * 
   * @param tab the tab to be removed
   */
  public static void removeEditorTab(Component tab)
  {
  } // removeEditorTab
  
  
  /**
   * Adds a tab to Poseidon's settings dialog.
   * 
   * @param settingsTab the tab to be added to the settings dialog
   */
  public static void addSettingsTab(SettingsTabPanel settingsTab)
  {
    // This goes to a static registry on the dialog and does not need the main window.
    com.belvidex.poseidon.ui.SettingsDialog.addSettingsTab(settingsTab);
  } // addSettingsTab

    
  /**
   * Removes a tab from Poseidon's settings dialog.
   *
   * @param settingsTab the tab to be removed from the settings dialog
   */
  public static void removeSettingsTab(SettingsTabPanel settingsTab)
  {
    com.belvidex.poseidon.ui.SettingsDialog.removeSettingsTab(settingsTab);
  } // removeSettingsTab
  
} // PoseidonUIConnector
