package com.belvidex.poseidon.ui;

import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WaitPanel extends JPanel {
	private static ImageIcon hourglassIcon;

	public WaitPanel() {
		super(new BorderLayout());
		setBackground(Color.lightGray);
		// the icon is loaded once and shared by all instances
		synchronized (WaitPanel.class) {
			if (hourglassIcon == null) hourglassIcon = IconLoader.get("Hourglass");
		}
		JLabel waitPanelLabel = new JLabel(hourglassIcon);
		// 0 is SwingConstants.CENTER, so the hourglass is centered both ways.
		waitPanelLabel.setHorizontalAlignment(0);
		waitPanelLabel.setVerticalAlignment(0);
		this.add(waitPanelLabel, "Center");
	}
}
