/*
 * Builds one shared tab panel that asks how duplicates should be handled on import, and lets
 * callers read which choice is selected. Everything is static. getComponent creates the panel on
 * its first call and returns the same instance afterwards. The four query methods read the radio
 * buttons that getComponent created, so it must run before any of them, or those fields are still
 * null.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class ProjectImportPanel {
    private static JComponent component = null;
    private static JRadioButton importRadio;
    private static JRadioButton originalRadio;
    private static JRadioButton mergeRadio;
    private static JRadioButton askRadio;
    private static JLabel headerLabel;
    private static ButtonGroup buttonGroup;

    /**
     * Holds no state; all members are static, so every caller shares the one panel.
     */
    public ProjectImportPanel() {
    }
    
    public static JComponent getComponent() {
	if (component == null) {
	    Container container = new JPanel();
	    container.setLayout(new BorderLayout());
	    
 	    headerLabel = new JLabel(
 		Localizer.get("Menu", "HandleDuplicates"));
	    importRadio = new JRadioButton(
		Localizer.get("Menu", "UseImport"));
	    originalRadio = new JRadioButton(
		Localizer.get("Menu", "UseOriginal"));
	    mergeRadio = new JRadioButton(
		Localizer.get("Menu", "MergeBoth"));
	    askRadio = new JRadioButton(
		Localizer.get("Menu", "AskUser"));
	    // Only "use original" starts selected and enabled; the other three are disabled, so the
	    // user cannot move the selection away from it.
	    importRadio.setSelected(false);
	    originalRadio.setSelected(true);
	    mergeRadio.setSelected(false);
	    askRadio.setSelected(false);
	    importRadio.setEnabled(false);
	    mergeRadio.setEnabled(false);
	    askRadio.setEnabled(false);
	    // The group makes the four options mutually exclusive, so at most one query method returns
	    // true.
	    buttonGroup = new ButtonGroup();
	    buttonGroup.add(importRadio);
	    buttonGroup.add(originalRadio);
	    buttonGroup.add(mergeRadio);
	    buttonGroup.add(askRadio);

	    JPanel buttons = new JPanel();
	    buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
	    buttons.add(importRadio);
	    buttons.add(originalRadio);
	    buttons.add(mergeRadio);
	    buttons.add(askRadio);
	    buttons.setPreferredSize(new Dimension(200, 100));
	    
	    container.add(headerLabel, BorderLayout.NORTH);
	    container.add(buttons, BorderLayout.CENTER);
	    
	    JTabbedPane projectTab = new JTabbedPane();
 	    projectTab.add(container, Localizer.get("Menu", "General"));
	    
	    component = projectTab;
	    
	    // assure the only tab is selected
	    projectTab.setSelectedIndex(projectTab.getTabCount() - 1);
	}
	return component;
    }

    public static boolean isImportSelected() {
	return importRadio.isSelected();
    }
    
    public static boolean isOriginalSelected() {
	return originalRadio.isSelected();
    }

    public static boolean isMergeSelected() {
	return mergeRadio.isSelected();
    }

    public static boolean isAskSelected() {
	return askRadio.isSelected();
    }
}
