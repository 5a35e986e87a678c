/*
 * Renders one rectangular region of a diagram onto one page. print moves the origin to the page's
 * printable area and scales so that the region's longer side fits the printable area's shorter
 * side. It then shifts the region's corner onto that origin and lets each fig in the list draw
 * itself.
 */
package com.belvidex.poseidon.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Iterator;
import java.util.List;

import org.tigris.gef.presentation.Fig;

/**
 * A Printable which just prints some objects
 *
 */
public class PagePrintable implements Printable {

    private Rectangle bounds;
    private List figs;


    public PagePrintable(Rectangle bounds, List list) {
        // The rectangle is copied, while the list is kept by reference.
        this.bounds = new Rectangle(bounds);
        this.figs = list;
    }

    
	public int print(Graphics graphics, PageFormat pageformat, int pageIndex) {

		PrinterJob printJob = PrinterJob.getPrinterJob();

		double scale;

		Graphics2D	g2d = (Graphics2D) graphics;

		g2d.translate(pageformat.getImageableX(), pageformat.getImageableY());

		//
		// Scales the rectangle that will be printed to the size of the paper format
		//
		double d = 1.0D;
		double d1;
		if (pageformat.getImageableWidth() < pageformat.getImageableHeight()) {
			d1 = pageformat.getImageableWidth();
		}
		else {
			d1 = pageformat.getImageableHeight();
		}

		// Example: bounds 1000x500 on a 468x648 printable area give d1 = 468 and scale 468/1000 =
		// 0.468, so 1000 becomes 468 and 500 becomes 234.
		if (bounds.width < bounds.height) {
			scale = d1 / (double) bounds.height;
		}
		else {
			scale = d1 / (double) bounds.width;
		}

		g2d.scale(scale, scale);

		g2d.translate(-bounds.x, -bounds.y);

		for (Iterator i = figs.iterator(); i.hasNext();) {
			Fig currentFig = (Fig) i.next();
			currentFig.print(graphics);

		}

		return PAGE_EXISTS;
	}



}
