/*
 * A panel whose minimum, preferred and reported sizes are all fixed at w by h pixels, so a layout
 * can use it to hold empty space; the no-argument form gives 10 by 10.
 */
package org.pelvilix.ui;

import java.awt.Dimension;

import javax.swing.JPanel;


public class SpacerPanel extends JPanel {

    ////////////////////////////////////////////////////////////////
    // instance variables

    public int w = 10;
    public int h = 10;


    ////////////////////////////////////////////////////////////////
    // constructors

    public SpacerPanel() { }

    public SpacerPanel(int _w, int _h) { w = _w; h = _h; }


    ////////////////////////////////////////////////////////////////
    // accessors

    public Dimension getMinimumSize() { return new Dimension(w, h); }

    public Dimension getPreferredSize() { return new Dimension(w, h); }

    /**
     * Returns w by h whatever bounds the layout has actually assigned.
     */
    public Dimension getSize() { return new Dimension(w, h); }

}
