package com.belvidex.poseidon.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that limits user input to specified number of digits.
 */
public class DigitsOnlyDocument extends PlainDocument
{
	private final int maxLength;
	/**
	 * Constructs a <code>DigitsOnlyDocument</code>.
	 */
	public DigitsOnlyDocument()
	{
		maxLength = -1;
	}

	public DigitsOnlyDocument(int maxLength)
	{
		this.maxLength = maxLength;
	}

	/**
	 * Inserts the String <code>str</code> into the document.
	 */
	public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException
	{
		// Non-digits are dropped. Copying stops once the existing length plus the accepted digits
		// reaches maxLength, and -1 means no limit. For example, with maxLength 2 and one digit
		// present, inserting "a34" adds only "3".
		char[] c = str.toCharArray();
		char[] cc = new char[c.length];
		int j = 0;
		int l = getLength();
		for(int i = 0; i < cc.length && (maxLength < 0 || j + l < maxLength); i++)
		{
			if(Character.isDigit(c[i]))
			{
				cc[j++] = c[i];
			}
		}
		super.insertString(offs, new String(cc, 0, j), attr);
	}
}
