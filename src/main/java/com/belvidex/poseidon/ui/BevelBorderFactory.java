/*
 * Creates one-pixel bevel borders whose colors come from the component's background each time they
 * paint, so they follow background changes. The factory picks raised or lowered and returns a
 * private AbstractBorder subclass that draws the four edges and reports matching one-pixel insets.
 */
package com.belvidex.poseidon.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Builds one pixel wide bevel borders painted in brighter and darker
 * shades of the component's background.
 *
 */
public class BevelBorderFactory {


	private static Border raisedBorder = null;
	private static Border loweredBorder = null;

	/**
	 * Each call builds a new painter and stores it in the matching static field. Any type other
	 * than RAISED or LOWERED throws IllegalArgumentException.
	 */
	public static Border createBevelBorder(int type){
		Border border = null;
		if(type == BevelBorder.RAISED){
			raisedBorder = new BevelBorderPainter(BevelBorder.RAISED);
			border = raisedBorder;
		} else if(type == BevelBorder.LOWERED) {
			loweredBorder = new BevelBorderPainter(BevelBorder.LOWERED);
			border = loweredBorder;
		} else {
			throw new IllegalArgumentException("type must be one of BevelBorder.RAISED or BevelBorder.LOWERED");
		}
		return border;
	}


	private static class BevelBorderPainter extends AbstractBorder {

		int bevelType;
		
		public BevelBorderPainter(int bevelType){
			this.bevelType = bevelType;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Color oldColor = g.getColor();
			Color bg = c.getBackground();
			Color lightColor = bg.brighter();
			Color shadowColor = bg.darker();

			// Raised puts the brighter shade on the top and left edges and the darker shade on the
			// bottom and right; lowered swaps them.
			Color highlight = ( bevelType == BevelBorder.RAISED) ? lightColor : shadowColor;
			Color shadow = ( bevelType == BevelBorder.RAISED) ? shadowColor : lightColor;

			g.setColor(highlight);
			g.drawLine(x + 1, y, x + width - 1, y);
			g.drawLine(x, y, x, y + height - 1);

			g.setColor(shadow);
			// With x=y=0, width 10 and height 5: top covers x 1..9, left covers y 0..4, bottom
			// covers x 1..9 at y 4, and right covers y 1..3 at x 9, so every frame pixel gets
			// painted.
			g.drawLine(x + 1 , y + height - 1, x + width - 1, y + height - 1 );
			g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2 );

			g.setColor(oldColor);
		}


		public Insets getBorderInsets(Component c) {
			return new Insets(1,1,1,1);
		}


		public Insets getBorderInsets(Component c, Insets newInsets) {
			newInsets.top = 1;
			newInsets.bottom = 1;
			newInsets.left = 1;
			newInsets.right = 1;
			return newInsets;
		}


		public boolean isBorderOpaque() {
			return true;
		}

	}

}
