/*
 * Paints a thin etched frame around a component in the current Metal theme colours: a dark shadow
 * rectangle, a highlight line on the right and bottom, and two single control-coloured pixels.
 * getInstance hands out one lazily created instance, and every call to getBorderInsets returns the
 * same Insets object.
 */
package org.pelvilix.uml.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

class ControlShadowBorder extends AbstractBorder implements UIResource {
    /**
     * The right and bottom insets are 2 because the dark rectangle ends at w-2/h-2 and the
     * highlight sits one pixel further out at w-1/h-1.
     */
    private static final Insets insets = new Insets(1, 1, 2, 2);
    private static Border instance;

    private ControlShadowBorder() {}
    
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // The translation lets the drawing below use coordinates local to the border; the reverse
        // translation at the end restores the caller's Graphics origin.
        g.translate(x, y);
	    g.setColor(MetalLookAndFeel.getControlDarkShadow());
	    g.drawRect(0, 0, w - 2, h - 2);
	    g.setColor(MetalLookAndFeel.getControlHighlight());
	    g.drawLine(w - 1, 1, w - 1, h - 1);
	    g.drawLine(1, h - 1, w - 1, h - 1);
	    g.setColor(MetalLookAndFeel.getControl());
	    g.drawLine(w - 2, 2, w - 2, 2);
	    g.drawLine(1, h - 2, 1, h - 2);
        g.translate(-x, -y);
    }
    
    public Insets getBorderInsets(Component c) {
        return insets;
    }

    public static Border getInstance() {
        if(instance == null) instance = new ControlShadowBorder();
        return instance;
	  }
}

/* ends class ControlShadowBorder */
