package com.belvidex.poseidon.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A non-editable text area that wraps text on word boundaries and uses
 * the colors, font, and background of Labels.
 */
public class WrappedTextArea extends JTextArea
{
	/**
	 * Default number of characters per line
	 */
	private static final int WRAP_COLUMNS = 40;

	/**
	 * Creates a new wrapped text area
	 */
	public WrappedTextArea()
	{
		configure();
	}

	/**
	 * Creates a new wrapped text area
	 *
	 * @param text Text to display
	 * @param rows Number of rows
	 * @param columns Number of columns
	 */
	public WrappedTextArea(String text, int rows, int columns) 
	{
		super(text, rows, columns);
		configure();
	}

	/**
	 * Creates an area to display the given text.
	 *
	 * @param text Text to display
	 */
	public WrappedTextArea(String text)
	{
		// Choose the number of rows based on the number of chars in the string.
		super(text, (text.length() / WRAP_COLUMNS) + 1, WRAP_COLUMNS);
		// Rows are length / 40 + 1, so 85 characters give 3 rows. A null text throws before this
		// call.
		configure();
	}
	
	/**
	 * Configures this component for this style of text field
	 */
	private void configure()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);

		// Use the same look as other components
		setOpaque(true);
		// Label colors and font are read from UIManager once, when the area is configured.
		setBackground((Color) UIManager.get("Label.background"));
		setForeground((Color) UIManager.get("Label.foreground"));
		setFont((Font) UIManager.get("Label.font"));
	}

	/*
	* @see java.awt.Component#isFocusTraversable()
	*/
	public boolean isFocusTraversable()
	{
		// Keeps the read-only text out of keyboard focus traversal.
		return false;
	}
}
