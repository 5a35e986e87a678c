package com.belvidex.poseidon.licensing.ui;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Button that takes its size from two other buttons, taking the maximum size
 * for both dimensions.
 */
class SizeMatchingButton extends JButton {
    /**
     * The dialog that this button is a part of.
     */
    private final RegistrationDialog dialog;

    /**
     * Creates a new button with the given label.
     *
     * @param dialog The dialog holding the reference buttons.
     * @param title The title for the button.
     */
    SizeMatchingButton(RegistrationDialog dialog, String title) {
        super(title);
        this.dialog = dialog;
    }

    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Each dimension is the larger of the apply and edit reference buttons, so swapping labels
        // never resizes this button; e.g. 80x25 and 70x27 give 80x27.
        Dimension d1 = dialog.applyButton.getPreferredSize();
        Dimension d2 = dialog.editButton.getPreferredSize();
        Dimension dim = super.getPreferredSize();
        dim.width = Math.max(d1.width, d2.width);
        dim.height = Math.max(d1.height, d2.height);
        return dim;
    }

}
