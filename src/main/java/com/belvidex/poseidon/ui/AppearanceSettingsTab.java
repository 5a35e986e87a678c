/*
 * Builds the appearance tab of the settings dialog and moves values between its controls and the
 * stored configuration. The constructor creates the controls, lays them out, then adds listeners
 * so that the close-tabs box and the tab limit are enabled only while tabs are on, and bird-view
 * adjust only while bird view is on. handleSettingsTabRefresh loads stored values into the
 * controls, and handleSettingsTabCancel reuses it to discard edits. handleSettingsTabSave writes
 * the controls back to the configuration and pushes the new values to the running project browser,
 * critic designer and open graphs.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.poseidon.util.LocaleSwitcher;
import com.belvidex.services.configuration.Configuration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SettingsTabPanel;
import org.tigris.gef.graph.presentation.JGraph;

public class AppearanceSettingsTab extends SettingsTabPanel
{
	private JLabel lafLabel;
	private JComboBox lafComboBox;
	private JLabel localeLabel;
	private JComboBox localeComboBox;
	private JCheckBox didYouKnowCheckBox;
	private JCheckBox birdViewCheckBox;
	private JCheckBox adjustBirdViewCheckBox;
	private JCheckBox toDoPaneCheckBox;
	private JCheckBox autoCritiqueCheckBox;
	private JCheckBox tabsCheckBox;
	private JCheckBox closeTabsCheckBox;
	private JTextField tabMaxField;
	private JTextField drawingWidthField;
	private JTextField drawingHeightField;
	private JLabel drawingSizeLabel;

	/**
	 * initComponents must run before layoutComponents and before the listeners are added, because
	 * both read the fields it assigns.
	 */
	public AppearanceSettingsTab()
	{
		super("Settings", "tab_appearance");
		initComponents();
		layoutComponents();

		// The listener reads the box's current state rather than the event, so it gives the same
		// result however often it fires.
		tabsCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				closeTabsCheckBox.setEnabled(tabsCheckBox.isSelected());
				tabMaxField.setEnabled(tabsCheckBox.isSelected());
			}
		});

		birdViewCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				adjustBirdViewCheckBox.setEnabled(birdViewCheckBox.isSelected());
			}
		});
	}

private void layoutComponents()
{
	setBorder(BorderFactory.createEmptyBorder(6,6,6,6));

	setLayout(new XTableLayout(4, 2));
	// The concatenation yields "0 + 1 1 left center"; R_TOP yields "+ . 2 1 fill center 1 0" and
	// FULL_TOP yields "0 + 3 1", the same form as the literal strings used below.
	final String L_TOP 		= 0 + " + " + 1 + " " + 1 + " left center";
	final String R_TOP 		= "+"  		+ " "+ "."+ " " + 2 + " " + 1 + " fill center 1 0";
	final String FULL_TOP	= 0 + " + " + 3 + " " + 1;

	add(lafLabel, L_TOP);
	add(lafComboBox, R_TOP);
	add(localeLabel, L_TOP);
	add(localeComboBox, R_TOP);
	add(didYouKnowCheckBox, FULL_TOP);
	add(birdViewCheckBox, "0 + 1 1");
	add(adjustBirdViewCheckBox, "+ . 3 1 fill center 1 0");
	add(toDoPaneCheckBox,FULL_TOP);
	add(autoCritiqueCheckBox,FULL_TOP);
	add(tabsCheckBox,"0 + 1 1");
	add(closeTabsCheckBox,"+ . 1 1 left center");
	add(tabMaxField,"+ .");
	
	add(drawingSizeLabel,L_TOP);
	
	// Width field, " x " label and height field share one cell of the outer table, so the size row
	// reads like "3000 x 2500".
	JPanel size = new JPanel(new XTableLayout(4, 0));
	size.add(drawingWidthField,"0 0");
	size.add(new JLabel(" x "),"+ .");
	size.add(drawingHeightField,"+ .");
	add(size,"+ . 2 1");
}

	private void initComponents()
	{
		// Items are built in the order of getAvailableLocales(), which the index-based selection
		// in handleSettingsTabRefresh depends on.
		Locale[] locales 	= LocaleSwitcher.getAvailableLocales();
		Object[] localeItems 	= new Object[locales.length];
		for (int i = 0; i < LocaleSwitcher.getAvailableLocales().length; i++)
		{
			Locale locale    	= locales[i];
			localeItems[i] 	 	= new LocaleItem(locale);
		}
		localeComboBox 		= new JComboBox(localeItems);
		localeLabel 			= SwingFactory.makeLabel(_bundle, "label_language", localeComboBox);

		

		lafLabel 				= new JLabel("Look and Feel");
		LafManager.LafAction[] lafItems     		= LafManager.get().getAll();
		LafComboBoxModel lafModel 	= new LafComboBoxModel(lafItems);
		lafComboBox 			= new JComboBox(lafModel);
		lafLabel 				= SwingFactory.makeLabel(_bundle, "Look And Feel", lafComboBox);

		didYouKnowCheckBox        = SwingFactory.makeCheckBox(_bundle, "label_showDidYouKnow");
		birdViewCheckBox          = SwingFactory.makeCheckBox(_bundle, "label_showBirdView");
		adjustBirdViewCheckBox    = SwingFactory.makeCheckBox(_bundle, "label_adjustBirdView");
		toDoPaneCheckBox          = SwingFactory.makeCheckBox(_bundle, "label_showToDoPane");
		toDoPaneCheckBox.setName("showToDoPaneCB");
		autoCritiqueCheckBox      = SwingFactory.makeCheckBox(_bundle, "label_enableAutoCritique");
		autoCritiqueCheckBox.setName("autoCritiqueCB");
		tabsCheckBox 	= SwingFactory.makeCheckBox(_bundle, "Settings.MainPanelTabs.CheckBox");
		closeTabsCheckBox 	= SwingFactory.makeCheckBox(_bundle, "Settings.MainPanelCloseTabs.CheckBox");

		
		// The document keeps only digits, at most two, so the tab limit can hold 0 to 99 and
		// Integer.parseInt in handleSettingsTabSave receives only digits.
		tabMaxField 		= new JTextField(3);
		tabMaxField.setDocument(new DigitsOnlyDocument(2));
		
		// Five digits allow at most 99999, which always fits in an int.
		drawingWidthField  	= new JTextField(6);
		drawingWidthField.setDocument(new DigitsOnlyDocument(5));

		drawingHeightField    = new JTextField(6);
		drawingHeightField.setDocument(new DigitsOnlyDocument(5));
		
		drawingSizeLabel 		= SwingFactory.makeLabel(_bundle, "label_diagramSize", drawingWidthField);
		
		
	}

	/**
	 * Loads the current settings into the controls.
	 */
	public void handleSettingsTabRefresh()
	{
		// Selection goes through LafComboBoxModel.setSelectedItem, which swaps in the model's own
		// equal element when there is one.
		LafManager.LafAction selectedLaf 	= LafManager.get().getCurrentLafAction();
		lafComboBox.setSelectedItem(selectedLaf);
		// The items stand in the order of LocaleSwitcher.getAvailableLocales(); -1 selects none.
		localeComboBox.setSelectedIndex(LocaleSwitcher.getCurrentLocaleIndex());

		// Behaviour
		didYouKnowCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED, true));
		birdViewCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_BIRDVIEW_ENABLED, true));
		adjustBirdViewCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_BIRDVIEW_ADJUST, true));
		toDoPaneCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_TODOPANE_ENABLED, true));
		autoCritiqueCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_AUTOCRITIQUE_ENABLED, true));

		// With nothing stored, tabs and close-tabs default to on and the limit to 5, the same
		// defaults TabbedDiagramPanel reads.
		tabsCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_DIAGRAM_PANEL_TABS, true));
		closeTabsCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_DIAGRAM_PANEL_CLOSE_TABS, true));
		tabMaxField.setText(Integer.toString(Configuration.getInteger(ConfigurationKeys.KEY_DIAGRAM_PANEL_TAB_MAX, 5)));
		// setSelected fires an item event only when the state actually changes, so the enabled
		// states are set here explicitly instead of relying on the listeners.
		closeTabsCheckBox.setEnabled(tabsCheckBox.isSelected());
		tabMaxField.setEnabled(tabsCheckBox.isSelected());
		adjustBirdViewCheckBox.setEnabled(birdViewCheckBox.isSelected());
		
		// Diagrams
		int w 					= Configuration.getInteger(ConfigurationKeys.KEY_DRAWING_WIDTH, 3000);
		// With nothing stored the fields show 3000 and 2500.
		int h 					= Configuration.getInteger(ConfigurationKeys.KEY_DRAWING_HEIGHT, 2500);
		drawingWidthField.setText(Integer.toString(w));
		drawingHeightField.setText(Integer.toString(h));

		
	}

	/**
	 * Reads every control before writing anything. An empty tab limit, width or height field
	 * keeps the stored value.
	 */
	public void handleSettingsTabSave()
	{
		// Get the values
		LafManager.LafAction selectedItem 	= (LafManager.LafAction) lafComboBox.getSelectedItem();
		// Null when no locale is selected, for example after the refresh selected index -1.
		LocaleItem localeItem 		= (LocaleItem) localeComboBox.getSelectedItem();

		// Behaviour
		boolean birdViewEnabled		= birdViewCheckBox.isSelected();
		boolean adjustBirdViewEnabled	= adjustBirdViewCheckBox.isSelected();
		boolean showToDoPane       		= toDoPaneCheckBox.isSelected();
		boolean autoCritique       		= autoCritiqueCheckBox.isSelected();
		
		boolean tabsEnabled 			= tabsCheckBox.isSelected();
		boolean closeTabsEnabled 			= closeTabsCheckBox.isSelected();
		// An empty field falls back to the stored limit; with no stored value that is 5.
		int tabMax						= tabMaxField.getText().length() == 0
			? Configuration.getInteger(ConfigurationKeys.KEY_DIAGRAM_PANEL_TAB_MAX, 5)
			: Integer.parseInt(tabMaxField.getText());
		
		// For example, clearing the width field with no stored width saves 3000.
		int w							= drawingWidthField.getText().length() == 0
			? Configuration.getInteger(ConfigurationKeys.KEY_DRAWING_WIDTH, 3000)
			: Integer.parseInt(drawingWidthField.getText());
		int h							= drawingHeightField.getText().length() == 0
			? Configuration.getInteger(ConfigurationKeys.KEY_DRAWING_HEIGHT, 2500)
			: Integer.parseInt(drawingHeightField.getText());
		
		
		// 1. Look and feel
		if (selectedItem != null &&
			selectedItem != LafManager.get().getCurrentLafAction())
		{
			// activate runs only when the choice differs from the current look and feel, so saving
			// without a change does not reapply it.
			selectedItem.activate();
		}

		// The language is stored in the configuration and read by initLocalization at the next start.
		if (localeItem != null)
		{
			LocaleSwitcher.setLocale(localeItem.locale);
		}
		
		// 2. Behaviour
		Configuration.setBoolean(ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED, 	didYouKnowCheckBox.isSelected());
		// The did-you-know box is read here rather than earlier, because nothing after this needs
		// it.
		Configuration.setBoolean(ConfigurationKeys.KEY_BIRDVIEW_ENABLED, 	birdViewEnabled);
		Configuration.setBoolean(ConfigurationKeys.KEY_BIRDVIEW_ADJUST, 	adjustBirdViewEnabled);
		Configuration.setBoolean(ConfigurationKeys.KEY_TODOPANE_ENABLED, 	showToDoPane);
		Configuration.setBoolean(ConfigurationKeys.KEY_AUTOCRITIQUE_ENABLED, autoCritique);
		Configuration.setBoolean(ConfigurationKeys.KEY_DIAGRAM_PANEL_TABS, tabsEnabled);
		Configuration.setBoolean(ConfigurationKeys.KEY_DIAGRAM_PANEL_CLOSE_TABS, closeTabsEnabled);
		Configuration.setInteger(ConfigurationKeys.KEY_DIAGRAM_PANEL_TAB_MAX, tabMax);
		Configuration.setInteger(ConfigurationKeys.KEY_DRAWING_WIDTH, w);
		Configuration.setInteger(ConfigurationKeys.KEY_DRAWING_HEIGHT, h);
		
		// The perspective pane stays visible while either bird view or the to-do pane is on, and
		// is hidden only when both are off.
		ProjectBrowser.getInstance().getPerspectivePane().setBirdViewEnabled(birdViewEnabled);
		ProjectBrowser.getInstance().getPerspectivePane().setToDoPaneEnabled(showToDoPane);
		if (birdViewEnabled || showToDoPane)
		{
			ProjectBrowser.getInstance().showPerspectivePane();
		}
		else
		{
			ProjectBrowser.getInstance().hidePerspectivePane();
		}

		Designer.getInstance().setAutoCritique(autoCritique);
		ProjectBrowser.getInstance().updateCritiqueMenu();
		
		ProjectBrowser pb 	= ProjectBrowser.getInstance();
		// Passes the tab mode, close-tabs flag and limit to the main panel, which may close open
		// tabs to fit the new limit.
		pb.getMainPanel().updateSettings(tabsEnabled,closeTabsEnabled,tabMax);
		
		List<JGraph> graphs = pb.getAllGraphs();
		// The new drawing size is applied to every open graph, not only to diagrams opened later.
		for (JGraph graph : graphs)
		{
			graph.setDrawingSize(w, h);
		}
		
		// Action enablement is recomputed because the settings above can affect it.
		ArgoAction.updateAllEnabled();
		revalidate();
	}

	public void handleSettingsTabCancel()
	{
		// Reloading from the configuration throws away any unsaved edits in the controls.
		handleSettingsTabRefresh();
	}
	

	/**
	 * Wraps a Locale so the combo box shows its display name instead of the Locale's own toString.
	 */
	private static class LocaleItem
	{
		Locale locale;
		public LocaleItem(Locale locale)
		{
			this.locale = locale;
		}

		public String toString()
		{
			String lang         = locale.getDisplayLanguage();
			String country      = locale.getDisplayCountry();
			// A locale without a country shows just the language name; otherwise the country
			// follows after a comma.
			return lang + (country.length() > 0 ? ", " + country : "");
		}
	}
}
