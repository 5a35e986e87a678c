package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.swingx.CloseableTabbedPane;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.services.logging.LogManager;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.bedouin.BedouinTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SettingsTabEnvironment;
import org.pelvilix.ui.SettingsTabGeneral;
import org.pelvilix.ui.SettingsTabPanel;
import org.pelvilix.ui.SettingsTabUser;
import org.pelvilix.ui.SettingsTabView;

public class SettingsDialog extends PoseidonDialog implements ActionListener {
    private static String title = "Settings";
    private static SettingsDialog instance = null;
    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;
    private CloseableTabbedPane tabs;
    private int themeIndex;

    /**
     * The single dialog is created on first use. This call is reached from showDialog and also
     * from addSettingsTab and removeSettingsTab.
     */
    private static SettingsDialog getInstance() {
        if (SettingsDialog.instance == null) {
            SettingsDialog.instance = new SettingsDialog();
        }
        return SettingsDialog.instance;
    }

    public static synchronized void showDialog() {
        // Refreshing after show makes each tab reload the current settings every time the dialog
        // is opened.
        SettingsDialog.getInstance().show();
        SettingsDialog.instance.refreshTabs();
    }

    private SettingsDialog() {
        super(ProjectBrowser.getInstance(), SettingsDialog.title, "caption_settings", false);
        ProjectBrowser pb = ProjectBrowser.getInstance();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // create the GUI elements (buttons, tabs, etc)
        getContentPane().setLayout(new BorderLayout());

        tabs = new CloseableTabbedPane();
        getContentPane().add(tabs, BorderLayout.CENTER);

        final JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 6, 0));
        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 6));

        okButton = SwingFactory.makeButton(SettingsDialog.title, "button_ok");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        applyButton = SwingFactory.makeButton(SettingsDialog.title, "button_apply");
        applyButton.addActionListener(this);
        buttonPanel.add(applyButton);

        cancelButton = SwingFactory.makeButton(SettingsDialog.title, "button_cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        // WHEN_IN_FOCUSED_WINDOW makes Escape anywhere in the dialog act as Cancel. The event's
        // source is cancelButton, so actionPerformed takes the cancel branch.
        cancelButton.registerKeyboardAction(this,	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        bottomPanel.add(buttonPanel, BorderLayout.EAST);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        setDefaultButton(okButton);

        addTabPanel(new SettingsTabGeneral());
        addTabPanel(new AppearanceSettingsTab());
        addTabPanel(new ModelingSettingsPanel());
        addTabPanel(new SettingsTabView());
        addTabPanel(new SettingsTabEnvironment());
        addTabPanel(new SettingsTabUser());

        pack();
        setLocation(pb.getLocation().x + 100, pb.getLocation().y + 100);

        final AlloyTheme[] alloyThemes = new AlloyTheme[] { new BedouinTheme(), new GlassTheme(), new AcidTheme(), new DefaultAlloyTheme()
        };

        // cycle through the Alloy themes with a keyboard shortcut
        getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent event) {
                    LookAndFeel laf = UIManager.getLookAndFeel();
                    if (laf instanceof AlloyLookAndFeel) {
                        AlloyLookAndFeel alaf = (AlloyLookAndFeel) laf;
                        // themeIndex starts at 0, so the first Ctrl+Shift+NumPad0 press selects
                        // index 1, the GlassTheme, and the fourth press wraps back to index 0.
                        themeIndex = (themeIndex + 1) % alloyThemes.length;
                        AlloyTheme theme = alloyThemes[themeIndex];
                        alaf.setTheme(theme, false);
                        ProjectBrowser.getInstance().getStatusBar().setStatusText(theme.getClass().getName());
                        // Components already showing are updated after the theme change so that it
                        // becomes visible.
                        LafManager.get().updateComponentUIs();
                    }
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Allows adding another tabs to the settings dialog from outside 
     * Still has to follow some simple rules to work.
     * See SettingsTabPanel interface documentation.
     */
    public static void addSettingsTab(final SettingsTabPanel tab) {
        SettingsDialog s = getInstance();
        s.addTabPanel(tab);
    }

    /**
     * Adds the given tab panel to the tabbed pane.
     */
    private void addTabPanel(final SettingsTabPanel tab) {
        tabs.addXTab(tab);
    }

    /**
     * Selects the settings tab with the given title
     * @param tabName the tabname
     */
    public void selectTab(final String tabName) {
        // The loop does not stop at the first match, so when several tabs share a title the last
        // one is selected. A null tabName throws NullPointerException.
        for (int i = 0; i < tabs.getTabCount(); ++i) {
            if (tabName.equals(tabs.getTitleAt(i))) {
                tabs.setSelectedIndex(i);
            }
        }
    }

    /**
     * Allows removing an existing tab from the settings dialog from outside 
     * Still has to follow some simple rules to work.
     * See SettingsTabPanel interface documentation.
     */
    public static void removeSettingsTab(final SettingsTabPanel tab) {
        SettingsDialog s = getInstance();
        s.removeTabPanel(tab);
    }

    /**
     * Removes the given tab panel from the tabbed pane, logging an error
     * if it is not there.
     */
    private void removeTabPanel(final SettingsTabPanel tab) {
        // indexOfComponent returns -1 when the panel is not in the tabbed pane.
        int idx = tabs.indexOfComponent(tab);
        if (idx == -1) {
            LogManager.log.error("SettingsDialog: Tried to remove non-existing tab: " + tab.getTitle());
        } else {
            tabs.removeTabAt(idx);
        }
    }

    /**
     * Catches button clicks.
     */
    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        if (src.equals(okButton) && tabs != null) {
            // All tabs save before the dialog is disposed, so the values entered are stored first.
            saveTabs();
            dispose();
        } else if (src.equals(applyButton) && tabs != null) {
            saveTabs();
        } else if (src.equals(cancelButton) && tabs != null) {
            cancelTabs();
            dispose();
        }

    }

    /**
     *  This method traverses the tabbed pane and refresh the components
     */
    private void refreshTabs() {
        // Only children that implement SettingsTabPanel are handled, and any other components in
        // the tabbed pane are skipped.
        for (int i = 0; i < tabs.getComponentCount(); ++i) {
            Component comp = tabs.getComponent(i);
            if (comp instanceof SettingsTabPanel) {
                ((SettingsTabPanel) comp).handleSettingsTabRefresh();
            }
        }
    }

    /**
     * This method traverses the tabbed pane and cancels all changes for the settings tab panel components
     */
    private void cancelTabs() {
        for (int i = 0; i < tabs.getComponentCount(); ++i) {
            Component comp = tabs.getComponent(i);
            if (comp instanceof SettingsTabPanel) {
                ((SettingsTabPanel) comp).handleSettingsTabCancel();
            }
        }
    }

    /**
     *  This method traverses the tabbed pane and saves all changes for the settings tab panel components
     */
    private void saveTabs() {
        for (int i = 0; i < tabs.getComponentCount(); ++i) {
            Component comp = tabs.getComponent(i);
            if (comp instanceof SettingsTabPanel) {
                ((SettingsTabPanel) comp).handleSettingsTabSave();
            }
        }
    }
}
