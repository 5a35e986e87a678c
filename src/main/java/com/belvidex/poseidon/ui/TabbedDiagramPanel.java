package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.PoseidonProjectConnector;
import com.belvidex.poseidon.swingx.CloseableTabbedPane;
import com.belvidex.poseidon.swingx.XTab;
import com.belvidex.services.configuration.Configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.pelvilix.ui.TargetManager;

/**
 * Panel that contains one, or more diagrams in the main GUI panel.
 */
public class TabbedDiagramPanel extends JPanel
{
	/**
	 * Tab pane for if tabs are enabled.
	 */
	private CloseableTabbedPane tabbedPane 	= new CloseableTabbedPane(CloseableTabbedPane.TOP)
	{
		// Runs both when a tab is closed from the pane and when this class calls
		// tabbedPane.remove. With updateDepth > 0 the caller has already updated the maps, so only
		// the pane changes. The tabs list order must match the pane's tab order.
		public void removeTabAt(int i)
		{
			// Prevent an infinite recursion (keyToTab - tabbedPane)
			if (updateDepth == 0)
			{
				updateDepth++;
				XTab tab 		= (XTab) getComponent(i);
				tabs.remove(i);
				Object key 		= tabToKey.get(tab);
				keyToTab.remove(key);
				tabToKey.remove(tab);
				updateDepth--;
			}

			super.removeTabAt(i);
			if (getTabCount() == 0)
			{
				// Select the model when no tab is left
				TargetManager.get().setSelectedItem(PoseidonProjectConnector.getModel());
			}
		}
	};
	private boolean closeTabsEnabled;
	private boolean tabsMode;
	private int maxTabs;
	/**
	 * keyToTab and tabToKey are kept as inverses. tabs holds the same tabs oldest first, and
	 * trimming removes from the front.
	 */
	Map keyToTab 		= new HashMap();
	Map tabToKey 		= new HashMap();
	List tabs 			= new ArrayList();
	/**
	 * Greater than 0 while this panel rearranges its own tabs. addTab ignores calls then, and
	 * removeTabAt skips its bookkeeping.
	 */
	int updateDepth;


	public TabbedDiagramPanel()
	{
		super(new BorderLayout());
		tabbedPane.setHoverState(true,false);

		maxTabs 		= Configuration.getInteger(ConfigurationKeys.KEY_DIAGRAM_PANEL_TAB_MAX, 5);
		tabsMode 		= Configuration.getBoolean(ConfigurationKeys.KEY_DIAGRAM_PANEL_TABS, true);
		closeTabsEnabled	= Configuration.getBoolean(ConfigurationKeys.KEY_DIAGRAM_PANEL_CLOSE_TABS, true);

		if (tabsMode)
		{
			add(tabbedPane,BorderLayout.CENTER);
		}
	}
	

	/**
	 * Updates the settings of this diagram panel;
	 *
	 * @param t		Tabs mode
	 * @param c		Close/reuse tabs.
	 * @param max	Max number of open tabs.
	 */
	public void updateSettings(boolean t, boolean c, int max)
	{
		maxTabs					= max;
		closeTabsEnabled			= c;

		updateDepth++;
		if (closeTabsEnabled	)
		{
			// Trims to maxTabs when tabs stay on, or to 1 when switching to the single view.
			trimTabs(t?maxTabs:1);
		}

		if (t != tabsMode)
		{
			// The single view holds one diagram. Trimming runs while tabsMode still has its old
			// value, so tabs are removed from the right container.
			trimTabs(1);

			if (t)
			{
				if (getComponentCount() > 0)
				{
					// The one remaining diagram moves from the panel into the tab pane.
					XTab tab = (XTab) getComponent(0);
					remove(0);
					tabbedPane.addXTab(tab);
				}

				add(tabbedPane, BorderLayout.CENTER);
			}
			else
			{
				// In tab mode the tab pane is this panel's only child.
				remove(0); // tabbedPane is stored as first child at idx 0
				if (tabbedPane.getComponentCount() > 0)
				{
					XTab tab = (XTab) tabbedPane.getComponent(0);
					tabbedPane.removeAll();
					add(tab);
				}
			}

			tabsMode 					= t;
			repaint();
		}
		updateDepth--;
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(50,50);
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Returns the selected tab, or <code>null</code> if none.
	 *
	 * @return The tab.
	 */
	public XTab getSelectedTab()
	{
		XTab tab 	= null;
		if (tabsMode)
		{
			tab 	= (XTab) tabbedPane.getSelectedComponent();
		}
		else if (tabs.size() > 0)
		{
			// In the single view the only child is the shown tab.
			tab  	= (XTab) getComponent(0);
		}	
		return tab;
	}


	/**
	 * Selects the give tab key
	 *
	 * @param key 	The tab key.
	 * @return		<code>true</code> if the tab was found and made visible.
	 */
	public boolean selectTab(Object key)
	{
		boolean found 		= false;
		XTab tab 		= (XTab) keyToTab.get(key);

		if (tab != null)
		{
			found 			= true;
			if (tabsMode)
			{
				tabbedPane.setSelectedComponent(tab);
			}
		}
		return found;
	}

	/**
	 * Adds a tab to this panel.
	 *
	 * @param key		The key of the tab to add. The key is the unique identifier of the tab.
	 * @param tab		The tab to add
	 * @param select	Whether to immediately bring the tab into focus and make it visible.
	 */
	public void addTab(Object key, XTab tab, boolean select)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("key cannot be null");
		}
		if (tab == null)
		{
			throw new IllegalArgumentException("tab cannot be null");
		}

		// Requests are ignored while the panel is rearranging tabs.
		if(updateDepth > 0)
		{
			return;
		}

		// Diagram is already available
		if (keyToTab.containsKey(key))
		{
			// Adding an existing key only selects it in tab mode, and the select argument is not
			// consulted.
			selectTab(key);
		}
		else
		{
			// Make room for the new tab.
			if (closeTabsEnabled  || !tabsMode)
			{
				// In tab mode this keeps maxTabs - 1 so the new tab brings the count to maxTabs.
				// For example, with 5 open and a limit of 5, the oldest closes. The single view
				// clears everything.
				trimTabs((tabsMode?maxTabs-1:0));
			}
			
			// 1.Store the mappings
			keyToTab.put(key, tab);
			tabToKey.put(tab, key);
			tabs.add(tab);

			// 2. Show the tab
			if (tabsMode)
			{
				tabbedPane.addXTab(tab);
				if (select)
				{
					tabbedPane.setSelectedComponent(tab);
				}
			}
			else
			{
				add(tab);
			}

		}
	}
	
	/**
	 * Closes the tab identified by the given key
	 * and removes it from the panel. This will not destroy the 
	 * data connected to the tab!
	 *
	 * @param key
	 */
	public void removeTab(Object key)
	{
		XTab tab 	= (XTab) keyToTab.get(key);
		if (tab != null)
		{			
			updateDepth++;
			tabs.remove(tab);
			keyToTab.remove(key);
			tabToKey.remove(tab);
			if (tabsMode)
			{
				tabbedPane.remove(tab);
			}	
			else
			{
				remove(tab);
			}
			updateDepth--;

			// Select the model when no tab is left
			if (tabs.size() == 0)
			{
				// When no tab is left, the model becomes the selection.
				TargetManager.get().setSelectedItem(PoseidonProjectConnector.getModel());
			}
		}
	}

	private void trimTabs(int max)
	{
		updateDepth++;
		while (tabs.size() > max   )
		{
			XTab tab 		= (XTab) tabs.remove(0);
			Object key 		= tabToKey.get(tab);
			keyToTab.remove(key);
			tabToKey.remove(tab);
			if (tabsMode )
			{
				tabbedPane.remove(tab);
			}
			else
			{
				remove(tab);
			}
		}
		updateDepth--;
	}

	/**
	 * Brings the next tab into focus, making it visible.
	 */
	public void selectNextTab()
	{
		if (tabsMode && tabbedPane.getTabCount() > 0)
		{
			int idx 		= tabbedPane.getSelectedIndex();
			// Wraps around after the last tab. With 3 tabs, index 2 goes to 0.
			idx 			= (idx == (tabs.size()-1)) ? 0 : idx +1;
			tabbedPane.setSelectedIndex(idx);
		}
	}

	/**
	 * Removes all tabs from the diagram panel.
	 */
	public void clearTabs()
	{
		trimTabs(0);
	}

	/**
	 * Returns a List of all tabs currently available. An unmodifiable list is returned.
	 *
	 * @return The tabs.
	 */
	public List getTabs()
	{
		// This is a read-only view, so it reflects later adds and removals.
		return Collections.unmodifiableList(tabs);
	}
}
