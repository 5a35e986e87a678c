/*
 * Selection for compartment text lines that allows only moving and, instead of drawing handles,
 * recolors the selected line.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.tigris.gef.base.SelectionResize;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

public class CompartmentSelectionResize extends SelectionResize {
	public CompartmentSelectionResize(Fig f) {
		super(f);
	}

	/**
	 * Index -1 is set for any hit position, so no resize handle is ever taken, and only the
	 * localized move hint is shown.
	 */
	public void hitHandle(Rectangle range, Handle h) {
		h.index = -1;
		h.instructions = Localizer.get("GefBase", "MoveObjects");
	}

	/**
	 * Assumes the content Fig is a CompartmentTextLine; any other type fails with
	 * ClassCastException.
	 */
	public void paint(Graphics g) {
		((CompartmentTextLine) _content).setTextFillColor(((CompartmentTextLine) _content).getSelectionColor());
		((CompartmentTextLine) _content).setTextColor(((CompartmentTextLine) _content).getSelectionTextColor());
	}
}
