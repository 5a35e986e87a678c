/*
 * Keeps a button in step with its action: each property change from the action is matched by name
 * and copied onto the weakly held button, and text, icon and enablement changes are followed by a
 * repaint. If the button has been garbage collected, the listener removes itself from the action
 * instead. updateMnemonic rereads the mnemonic key and index from the action and from the button's
 * current text, so it must run after any text change.
 */
package com.belvidex.poseidon.swingx;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.pelvilix.util.SwingUtil;

import com.belvidex.poseidon.util.Compatibility;

/**
 A PropertyChangeListener for a component bound to an action.
 Takes care of properly updating the bound button when a change happens
 to any of the supported properties of the action:
 <ul>
 <li>MNEMONIC_KEY</li>
 <li>NAME</li>
 <li>SHORT_DESCRIPTION</li>
 <li>enabled</li>
 <li>ACTION_COMMAND_KEY</li>
 <li>SMALL_ICON</li>
 <li>MnemonicIndex</li>
 </ul>
 */
public class ActionButtonSync extends WeakActionPropertyListener {

    /**
     * The superclass holds the component only through a weak reference, so this listener does not
     * keep the button alive.
     */
    public ActionButtonSync(JComponent component, Action action) {
        super(component, action);
    }

    public void propertyChange(PropertyChangeEvent e) {

        String propertyName = e.getPropertyName();
        final AbstractButton button = (AbstractButton) getComponent();
        // A null component means the weakly referenced button was collected; removing this
        // listener from the source action stops further events from reaching it.
        if (button == null) {
            ((Action) e.getSource()).removePropertyChangeListener(this);
            return;
        }


        // The literals equal the values of the Action key constants, for example Action.NAME is
        // "Name".
        if (propertyName.equals("MnemonicKey")) {
            updateMnemonic();
        } else {
            if (propertyName.equals("Name")) {
                Boolean hideProp = (Boolean) button.getClientProperty("hideActionText");
                // A hideActionText client property of TRUE blocks the name update. The text is set
                // before updateMnemonic because the index search reads the button's text.
                if (hideProp == null || hideProp == Boolean.FALSE) {
                    button.setText((String) e.getNewValue());
                    updateMnemonic();
                    // Repaint the button
                    button.repaint();
                }
            } else {
                if (propertyName.equals("ShortDescription")) {
                    SwingUtil.setToolTipText(button, (String) e.getNewValue());
                } else {
                    if (propertyName.equals("enabled")) {
                        button.setEnabled(((Boolean) e.getNewValue()).booleanValue());
                        // Repaint the button
                        button.repaint();
                    } else {
                        if (propertyName.equals("ActionCommandKey")) {
                            button.setActionCommand((String) e.getNewValue());
                        } else {
                            if (e.getPropertyName().equals("SmallIcon")) {
                                button.setIcon((Icon) e.getNewValue());
                                // Invalidating lets layout pick up the new icon's size.
                                button.invalidate();
                                button.repaint();
                            } else {
                                if (e.getPropertyName().equals("MnemonicIndex")) {
                                    updateMnemonic();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateMnemonic() {
        Action action = getAction();
        final AbstractButton button = (AbstractButton) getComponent();

        Boolean hideProp = (Boolean) button.getClientProperty("hideActionText");
        boolean globalTextHide = hideProp != null && hideProp == Boolean.TRUE;

        Integer mnemonicKey = (Integer) action.getValue(Action.MNEMONIC_KEY);
        Integer mnemonicIndex = (Integer) action.getValue("MnemonicIndex");

        int mnemonic;
        // When MnemonicIndex is absent, the index is searched for in the button text using the
        // key. An explicit index, such as 3, is used as given.
        if (mnemonicIndex == null) {
            mnemonic = SwingFactory.indexOfMnemonic(button.getText(), mnemonicKey);
        } else {
            mnemonic = mnemonicIndex.intValue();
        }

        // Hidden text or a missing key gives mnemonic 0, which clears it. Hidden text also passes
        // index -1.
        button.setMnemonic(globalTextHide || mnemonicKey == null ? 0 : mnemonicKey
                .intValue());
        Compatibility.setButtonMnemonicIndex(button, globalTextHide ? -1 : mnemonic);
    }
}
