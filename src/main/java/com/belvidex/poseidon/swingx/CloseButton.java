/*
 * An icon button tied to a CloseableTabbedPane that always reports itself as not
 * focus-traversable, so focus traversal skips it.
 */
package com.belvidex.poseidon.swingx;

import javax.swing.Icon;
import javax.swing.JButton;

class CloseButton extends JButton {

    private final CloseableTabbedPane pane;

    CloseButton(CloseableTabbedPane pane, Icon icon) {
        super(icon);
        this.pane = pane;
    }

    @Override
    public boolean isFocusTraversable() {
        return false;
    }
}
