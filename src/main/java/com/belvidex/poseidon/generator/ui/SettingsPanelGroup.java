/*
 * Keeps a named group of panels keyed by string. The map is created on the first addPanel, so
 * getPanels returns null until then and removals on an empty group do nothing. Equality compares
 * names only.
 */
package com.belvidex.poseidon.generator.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

public class SettingsPanelGroup
{
  private Map panels;
  private String name;

  public SettingsPanelGroup(String name)
  {
    // Null is rejected here because equals dereferences name.
    if(name == null) {
      throw new NullPointerException();
    }
    
    this.name = name;
  }

  protected void addPanel(JPanel panel, String key)
  {
    if(panels == null)
    {
      panels = new HashMap();  
    }
    
    this.panels.put(key, panel);
  }

  protected void removePanel(String key)
  {
    if(panels == null) {
      return;
    }
    
    this.panels.remove(key);
  }
  
  protected void removePanelInstance(JPanel p)
  {
    if(this.panels == null)
    { 
      return;
    }
    
    Iterator it = this.panels.keySet().iterator();
    while(it.hasNext())
    {
      Object key = it.next();
      
      if(this.panels.get(key) == p)
      {
        this.panels.remove(key);
        // Only the first key found mapping to this exact instance is removed.
        break;
      }
    }
  }
  
  protected Map getPanels()
  {
    return this.panels;
  }

  protected String getName()
  {
    return this.name;
  }

  public boolean equals(Object obj)
  {
    if(!(obj instanceof SettingsPanelGroup))
    {
      return false;
    }
    
    return this.name.equals(((SettingsPanelGroup)obj).getName());
  }

}
