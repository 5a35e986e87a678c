/*
 * A JPanel meant as a JTabbedPane page whose title, tooltip, mnemonic, displayed mnemonic index,
 * icon and enabled state follow an Action. setAction copies the action's values into an
 * ActionProperties holder and applies them through the setters. Each setter stores its value and,
 * when the direct parent is a JTabbedPane holding this panel, updates the matching tab. A listener
 * registered on the action keeps the tab in step with later property changes. The show, hide and
 * setVisible overrides track visibility in a field and call onVisibilityChanged only when it
 * actually changes.
 */
package com.belvidex.poseidon.swingx;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.pelvilix.ui.ArgoAction;

import com.belvidex.poseidon.util.Compatibility;

public class XTab extends JPanel {

    /**
     * The single listener registered on the current action; setAction removes it from the old
     * action before a new one is attached.
     */
    private PropertyChangeListener listener;
    private boolean visible = false;
    private Action action;
    /**
     * Null until setAction runs; every constructor reaches setAction first through this(...), and
     * every getter and setter below dereferences it.
     */
    private ActionProperties properties;

    /**
     * Constructs a new Tab with no contents and with an empty action.
     */
    public XTab() {
        // A do-nothing action, so even an empty tab has a non-null action and properties.
        this(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        }, null);
    }

    /**
     * Constructs a Tab with no content.
     */
    public XTab(String text, String tooltip) {
        this(new ArgoAction(text, tooltip), null);
    }

    /**
     * Constructs a new Tab.
     */
    public XTab(String text, String tooltip, Container contents) {
        this(new ArgoAction(text, tooltip), contents);
    }

    /**
     * Constructs a new Tab with no contents.
     */
    public XTab(Action action) {
        this(action, null);
    }

    /**
     * With null contents the panel keeps JPanel's default FlowLayout and has no child.
     */
    public XTab(Action action, Container contents) {
        // contents may be null
        setAction(action);
        if (contents != null) {
            setLayout(new BorderLayout());
            add(contents);
        }
    }

    public void setAction(Action action) {
        // Runs when there is no current action or the new one is not equal to it; setting an equal
        // action again does nothing.
        if (this.action == null || !this.action.equals(action)) {
            Action oldValue = this.action;
            this.action = action;
            if (oldValue != null) {
                oldValue.removePropertyChangeListener(listener);
                listener = null;
            }
            // properties must be replaced before the setters run, because each setter writes into
            // it and then pushes the value to the tab.
            properties = new ActionProperties(this.action);
            setName(properties.key);
            setTitle(properties.text);
            setToolTipText(properties.tooltip);
            setMnemonic(properties.mnemonic);
            setDisplayedMnemonicIndex(properties.mnemonicIndex);
            setIcon(properties.icon);
            // The listener is registered only after all values are copied, and only for a non-null
            // action.
            if (this.action != null) {
                listener = new ActionPropertyListener(this, this.action);
                this.action.addPropertyChangeListener(listener);
            }

            firePropertyChange("action", oldValue, action);

            revalidate();
            repaint();
        }
    }

    public String getTitle() {
        return properties.text;
    }

    public String getToolTipText() {
        return properties.tooltip;
    }

    public Icon getIcon() {
        return properties.icon;
    }

    /**
     * Returns the mnemonic character
     */
    public int getMnemonic() {
        // A missing mnemonic is reported as 0.
        return (properties.mnemonic == null) ? 0
                : properties.mnemonic.intValue();
    }

    /**
     * Returns the mnemonic index character
     */
    public int getDisplayedMnemonicIndex() {
        // An explicit index wins; otherwise it is derived from the title and mnemonic by
        // SwingFactory.indexOfMnemonic.
        int index = -1;
        if (properties.mnemonicIndex == null) {
            index = SwingFactory.indexOfMnemonic(getTitle(),
                    properties.mnemonic);
        } else {
            index = properties.mnemonicIndex.intValue();
        }
        return index;
    }

    public void setDisplayedMnemonicIndex(Integer mnemonicIndex) {
        properties.mnemonicIndex = mnemonicIndex;
        JTabbedPane tabbedPane = getTabbedPane();
        if (tabbedPane != null) {
            int i = tabbedPane.indexOfComponent(this);
            if (i >= 0) {
                // The mnemonic is applied again with the index, since the two are set together on
                // the tab.
                Compatibility.setMnemonicAt(tabbedPane, i, getMnemonic());
                Compatibility.setTabMnemonicIndex(tabbedPane, i,
                        getDisplayedMnemonicIndex());
            }
        }
    }

    public void setIcon(ImageIcon icon) {
        properties.icon = icon;
        JTabbedPane tabbedPane = getTabbedPane();
        if (tabbedPane != null) {
            int i = tabbedPane.indexOfComponent(this);
            if (i >= 0) {
                tabbedPane.setIconAt(i, properties.icon);
            }
        }
    }

    public void setToolTipText(String tooltip) {
        properties.tooltip = tooltip;
        JTabbedPane tabbedPane = getTabbedPane();
        if (tabbedPane != null) {
            int i = tabbedPane.indexOfComponent(this);
            if (i >= 0) {
                tabbedPane.setToolTipTextAt(i, properties.tooltip);
            }
        }
    }

    public void setTitle(String title) {
        properties.text = title;
        JTabbedPane tabbedPane = getTabbedPane();
        if (tabbedPane != null) {
            int i = tabbedPane.indexOfComponent(this);
            if (i >= 0) {
                // A new title can move where the mnemonic appears, so mnemonic and index are
                // re-applied after it.
                tabbedPane.setTitleAt(i, properties.text);
                Compatibility.setMnemonicAt(tabbedPane, i, getMnemonic());
                Compatibility.setTabMnemonicIndex(tabbedPane, i,
                        getDisplayedMnemonicIndex());
            }
        }
    }

    public void setMnemonic(Integer mnemonic) {
        properties.mnemonic = mnemonic;

        JTabbedPane tabbedPane = getTabbedPane();
        if (tabbedPane != null) {
            int i = tabbedPane.indexOfComponent(this);
            if (i >= 0) {
                Compatibility.setMnemonicAt(tabbedPane, i, getMnemonic());
                Compatibility.setTabMnemonicIndex(tabbedPane, i,
                        getDisplayedMnemonicIndex());
            }
        }
    }

    /**
     * Only forwards the state to the tab; the panel's own enabled flag is not changed.
     */
    public void setEnabled(boolean enabled) {
        JTabbedPane tabbedPane = getTabbedPane();
        if (tabbedPane != null) {
            int i = tabbedPane.indexOfComponent(this);
            if (i >= 0) {
                tabbedPane.setEnabledAt(i, enabled);
            }
        }

    }

    private JTabbedPane getTabbedPane() {
        JTabbedPane tabbedPane = null;
        // Only the direct parent is checked; inside any other container this returns null and the
        // setters just store their values.
        Container parent = getParent();
        if (parent instanceof JTabbedPane) {
            tabbedPane = (JTabbedPane) parent;
        }
        return tabbedPane;
    }

    public void show(boolean visible) {
        super.show(visible);
        // The field changes and the hook fires only on a real transition, even though super.show
        // is always called.
        if (this.visible != visible) {
            this.visible = visible;
            onVisibilityChanged(this.visible);
        }
    }

    public void hide() {
        super.hide();
        // Fires the hook only when the panel was tracked as visible.
        if (visible) {
            visible = false;
            onVisibilityChanged(visible);
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.visible != visible) {
            this.visible = visible;
            onVisibilityChanged(this.visible);
        }
    }

    /**
     * Hook for subclasses, called after each visibility transition; it does nothing here.
     */
    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * A listener for reacting to changes in the Action's properties.
     */
    private static class ActionPropertyListener
            extends WeakActionPropertyListener {
        public ActionPropertyListener(XTab tab, Action action) {
            super(tab, action);
        }

        public void propertyChange(PropertyChangeEvent evt) {

            String pname = evt.getPropertyName();

            XTab tab = (XTab) getComponent();
            // With no tab to update, the listener unregisters itself from the action that fired
            // the event.
            if (tab == null) {
                ((Action) evt.getSource()).removePropertyChangeListener(this);
            } else {
                // Dispatches on property name and forwards each new value to the matching setter,
                // which updates the tab.
                if (pname.equals(Action.MNEMONIC_KEY)) {
                    Integer mnemonic = (Integer) evt.getNewValue();
                    tab.setMnemonic(mnemonic);
                } else if (pname.equals(Action.NAME)) {
                    String text = (String) evt.getNewValue();
                    tab.setTitle(text);
                } else if (pname.equals(Action.SHORT_DESCRIPTION)) {
                    String tooltip = (String) evt.getNewValue();
                    tab.setToolTipText(tooltip);
                } else if (pname.equals("enabled")) {
                    Boolean enabled = (Boolean) evt.getNewValue();
                    tab.setEnabled(enabled.booleanValue());
                } else if (evt.getPropertyName().equals(Action.SMALL_ICON)) {
                    // setIcon takes an ImageIcon, so the action's Icon is converted first.
                    ImageIcon icon = ActionProperties.toImageIcon((Icon) evt.getNewValue());
                    tab.setIcon(icon);
                } else if (evt.getPropertyName()
                        .equals("MnemonicIndex")) {
                    Integer index = (Integer) evt.getNewValue();
                    tab.setDisplayedMnemonicIndex(index);
                }
            }
        }
    }

}
