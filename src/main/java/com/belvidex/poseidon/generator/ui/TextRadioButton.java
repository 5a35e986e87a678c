/*
 * Radio button that counts as equal to any JRadioButton whose label text matches its own.
 */
package com.belvidex.poseidon.generator.ui;

import javax.swing.JRadioButton;

public class TextRadioButton extends JRadioButton {
	public TextRadioButton(String text) {
		super(text);
	}

	public boolean equals(Object obj) {
		if (! (obj instanceof JRadioButton))
			return false;
		return this.getText().equals(((JRadioButton)obj).getText());
	}
}
