package org.pelvilix.ui;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;

/**
 * Argo specific default toolbar, that is
 * transparent and prevents that toolbar is
 * undokkable.
 *
 */
public class ToolBarTransparent extends JToolBar {

    public ToolBarTransparent() {
        super();
        setFloatable(false);
    }

    /*
      * @see javax.swing.JComponent#updateUI()
      */
    public void updateUI() {
        super.updateUI();
        // Reapplied here because a look-and-feel change calls updateUI, which would bring back the
        // default border and opacity.
        putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
    }
}
