/*
 * Shows a light gray panel with an hourglass icon centered both ways, loading the icon through
 * IconLoader on the first construction and reusing it afterwards.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WaitPanel extends JPanel {
	private static ImageIcon hourglassIcon;

	public WaitPanel() {
		super(new BorderLayout());
		setBackground(Color.lightGray);
		// the icon is loaded once and shared by all instances
		synchronized (WaitPanel.class) {
			// If the load yields null, the field stays null and the next construction tries again.
			if (hourglassIcon == null) hourglassIcon = IconLoader.get("Hourglass");
		}
		JLabel waitPanelLabel = new JLabel(hourglassIcon);
		waitPanelLabel.setHorizontalAlignment(SwingConstants.CENTER);
		waitPanelLabel.setVerticalAlignment(SwingConstants.CENTER);
		this.add(waitPanelLabel, BorderLayout.CENTER);
	}
}
