package com.belvidex.poseidon.print;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;

/**
 * Singleton that lays out figs on a Book of pages and prints it.
 */
public class PrintController {


	/** minimum page size. only required, if bounds of a printed object is too small */
	private static final Dimension minPageSize = new Dimension(512, 512);

	private static PrintController instance;


	private PageFormat	pageFormat;


	/**
	 * Both counts must be at least 1, because layoutPages divides the bounds by them.
	 */
	private int verticalSheets = Configuration.getInteger(ConfigurationKeys.KEY_PRINT_SHEETS_VERTICAL, 1);
	private int horizontalSheets = Configuration.getInteger(ConfigurationKeys.KEY_PRINT_SHEETS_HORIZONTAL, 1);


	public static PrintController getInstance() {
		if (instance == null) {
			instance = new PrintController();
		}
		return instance;

	}




	private PrintController() {
		pageFormat = new PageFormat();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
	}

	/**
	 * Sets the printers page format
	 */
	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * Defines, how many sheets have to be used for a horizontal axis.
	 */
	public void setHorizontalSheets(int horizontalSheets) {
		this.horizontalSheets = horizontalSheets;
		// Persisted at once, so a new controller starts from the stored value.
		Configuration.setInteger(ConfigurationKeys.KEY_PRINT_SHEETS_HORIZONTAL, this.horizontalSheets);
	}

	/**
	 * Returns, how many sheets have to be used for a horizontal axis.
	 */
	public int getHorizontalSheets() {
		return horizontalSheets;
	}

	/**
	 * Defines, how many sheets have to be used for a vertical axis.
	 */
	public void setVerticalSheets(int verticalSheets) {
		this.verticalSheets = verticalSheets;
		Configuration.setInteger(ConfigurationKeys.KEY_PRINT_SHEETS_VERTICAL, this.verticalSheets);
	}

	/**
	 * Returns, how many sheets have to be used for a vertical axis.
	 */
	public int getVerticalSheets() {
		return verticalSheets;
	}






	public void printMap(Map elements) {
		/* create a pageable */
		Pageable pageable = createPageable(elements);

		/* print it onto a printer */
		printPageable(pageable);

	}

	public void printDiagram(Diagram diagram) {


		/* create a pageable */
		Pageable pageable = createPageable(diagram);

		/* print it onto a printer */
		printPageable(pageable);

	}


	protected void printPageable(Pageable pageable) {

		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPageable(pageable);

		// Nothing prints unless the user confirms; a failure is only logged.
		final boolean ok = printJob.printDialog();
		try {
			if (ok) {
				printJob.print();
			}
		}
		catch (PrinterException e) {
			LogManager.log.info(e);
		}
	}






	protected Pageable createPageable(Diagram diagram) {

		final Book book = new Book();

		// A list of its own, shared by every page of this diagram.
		List list = new ArrayList();
		list.addAll(diagram.getLayer().getContents());

		layoutPages(book, list);

		return book;
	}

	protected Pageable createPageable(Map elements) {

		final Book book = new Book();

		final Set entrySet = elements.entrySet();
		// Each value must be a List of Figs and gets its own pages; keys are ignored.
		for (Iterator i = entrySet.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();

			List list = (List) entry.getValue();

			layoutPages(book, list);
		}

		return book;
	}

	protected void layoutPages(Book book, List list) {
		
		final Rectangle b = computeBounds(list);

		// Widened around the center: a 200 wide region moves left by 156 and becomes 512 wide.
		if (b.width < minPageSize.width) {
			b.x -= (minPageSize.width - b.width) / 2;
			b.width = minPageSize.width;
		}
		if (b.height < minPageSize.height) {
			b.y -= (minPageSize.height - b.height) / 2;
			b.height = minPageSize.height;
		}

		LogManager.log.debug("[ActionPrint:createPageable] BBox:" + b);

		// Integer division: 1000 over 3 sheets gives 333.
		final int pW = b.width / horizontalSheets;
		final int pH = b.height / verticalSheets;

		// we produce for every diagram a number of single sheets. One for every row/column
		for (int iCol = 0; iCol < horizontalSheets; iCol++) {
			for (int iRow = 0; iRow < verticalSheets; iRow++) {
				int x = b.x + iCol * pW;
				int y = b.y + iRow * pH;
				final Rectangle r = new Rectangle(x, y, pW, pH);
				book.append(new PagePrintable(r, list), pageFormat);
			}
		}
	}

	protected Rectangle computeBounds(List list) {
		// Starts from the first fig's bounds, so the origin is only included when a fig covers it;
		// an empty list gives 0x0 at the origin.
		Rectangle r = null;
		
		for (Iterator i = list.iterator(); i.hasNext();) {
			Fig	currentFig = (Fig) i.next();
			if (r == null) r = new Rectangle(currentFig.getBounds()); else r.add(currentFig.getBounds());
		}
		return r == null ? new Rectangle() : r; 
	}





}
