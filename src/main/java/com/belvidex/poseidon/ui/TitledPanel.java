/*
 * Shows a container framed by the look and feel's titled border, with an arbitrary component laid
 * over the top edge in place of a title string. The component sits on a higher layer than the
 * container. The private layout places both panels, and updateBorder sizes the border padding from
 * the component's preferred height, so it must run after the component panel exists.
 */
package com.belvidex.poseidon.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class TitledPanel extends JLayeredPane {

	private JPanel containerPanel;
	private JPanel componentPanel;
	
	public TitledPanel(JComponent component, Container container) {

		setLayout(new OverlayLayout());
		
		// build component panel
		componentPanel = new JPanel(new BorderLayout());
		componentPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		componentPanel.add(component);
		
		// build container panel
		containerPanel = new JPanel(new BorderLayout());
		containerPanel.add(container);
		
		updateBorder();
		
		// add to this layered pane
		add(componentPanel, JLayeredPane.PALETTE_LAYER, 0);
		add(containerPanel, JLayeredPane.DEFAULT_LAYER, 0);
	}
	
	/**
	 * Rebuilds the padding after a look and feel change, because the titled border is read from
	 * the current defaults.
	 */
	public void updateUI() {
		updateBorder();
	}
	
	private void updateBorder() {
		Dimension d = componentPanel.getPreferredSize();
		// Half the title height moves the border line to the title's middle; for example, a
		// 20-pixel component gives an outer top gap of 10.
		int offset = d.height / 2;
		int left = 5;
		int right = 5;
		int bottom = 5;
		int top = offset;
		Border emptyTop = BorderFactory.createEmptyBorder(top, left, bottom, right);
		Border titled = UIManager.getLookAndFeel().getDefaults().getBorder("TitledBorder.border");
		// The inner gap pushes the content below the title: for height 20, it is 20-10-1+2 = 11
		// pixels.
		top = d.height - offset - 1 + 2;
		Border emptyBottom = BorderFactory.createEmptyBorder(top, left, bottom, right);
		Border compound = BorderFactory.createCompoundBorder(emptyTop, titled);
		compound = BorderFactory.createCompoundBorder(compound, emptyBottom);
		containerPanel.setBorder(compound);
	}
	
	private class OverlayLayout implements LayoutManager {
		public void layoutContainer(Container parent) {
			Dimension parentSize = parent.getSize();
			Dimension componentSize = componentPanel.getPreferredSize();
			int x = 0;
			int y = 0;
			int w = parentSize.width;
			int h = parentSize.height;
			containerPanel.setBounds(x, y, w, h);
			// The container fills the whole pane, while the title component keeps its preferred
			// size and sits 12 pixels in from the left, over the border line.
			x = 12;
			y = 0;
			w = componentSize.width;
			h = componentSize.height;
			componentPanel.setBounds(x, y, w, h);
		}
		/**
		 * Sizes come from the container panel alone, because the title lies within that panel's
		 * top padding.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return containerPanel.getMinimumSize();		
		}
		public Dimension preferredLayoutSize(Container parent) {
			return containerPanel.getPreferredSize();
		}
		public void removeLayoutComponent(Component comp) { }
		public void addLayoutComponent(String name, Component comp) { }
	}
}
