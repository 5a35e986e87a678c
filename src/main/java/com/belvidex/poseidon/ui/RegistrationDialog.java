/*
 * Modal-style message dialog telling the user that a chosen feature is only in other editions. The
 * constructor only creates the message area and close button; layoutFeatureMessage fills in the
 * text, adds both to the content pane and packs. showNearComponent calls layoutFeatureMessage
 * first, because the dialog's size is known only after packing, then centres the dialog over the
 * owner or on the screen and shows it.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.SwingUtil;

public class RegistrationDialog extends PoseidonDialog implements ActionListener
{
	private JTextArea messageArea;
	private JButton closeButton;
	private JPanel buttonPanel;
	private Font messageFont = new Font("dialog", Font.BOLD, 12);

	public RegistrationDialog(String title)
	{
		super(ProjectBrowser.getInstance(), "Registration", title);


		messageArea = new JTextArea("");
		messageArea.setBackground(getBackground());
		messageArea.setFont(messageFont);
		messageArea.setBorder(new CompoundBorder(
			new EmptyBorder(10, 10, 10, 10),
			new CompoundBorder(
				new EtchedBorder(),
				new EmptyBorder(10, 10, 10, 10))));
		messageArea.setEditable(false);

		getContentPane().setLayout(new BorderLayout());

		closeButton = new JButton(Localizer.get("Registration", "Close"));
		closeButton.addActionListener(this);

		buttonPanel = new JPanel();

		buttonPanel.setMinimumSize(
			new Dimension(
				closeButton.getBounds().width+10, closeButton.getBounds().height+10));
		buttonPanel.setLayout(new FlowLayout());

		setDefaultButton(closeButton);
	}



	public void layoutFeatureMessage(String featureKey)
	{
		// The message is built from three localized parts with the menu label of the feature
		// quoted in the middle.
		setMessageText(Localizer.get("Registration", "YouSelectedTheFeature") 
			+ " \"" + Localizer.get("Menu", featureKey) + "\" " 
			+ Localizer.get("Registration", "availableInCommercialVersions_InfoMsg"));

		// Arrange the components and pack.
		buttonPanel.add(closeButton);
		getContentPane().add(messageArea, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		// After pack, the size is pinned to the preferred size and resizing is turned off, so the
		// dialog keeps the size the text needs.
		setSize(getPreferredSize());
		setResizable(false);
	}

	public void showNearComponent(String featureKey, Component owner)
	{
		layoutFeatureMessage(featureKey);

		Rectangle dialogR = getBounds();
		
		if (owner != null)
		{
			Rectangle ownerR = owner.getBounds();
			if (owner.isShowing())
			{
				// getBounds gives a position relative to the owner's parent, so a showing owner's
				// location is replaced by its screen position before centring.
				ownerR.setLocation(owner.getLocationOnScreen());
			}
			// Centres the dialog over the owner; for an owner at x 100 and 400 wide with a dialog
			// 200 wide, x is 100 + (200 - 100) = 200.
			setLocation(
			ownerR.x + (((ownerR.width  / 2) - (dialogR.width  / 2))),
			ownerR.y + (((ownerR.height / 2) - (dialogR.height / 2))));
		}
		else
		{
			// Without an owner the dialog goes to the horizontal middle of the screen, a quarter
			// of the way down.
			SwingUtil.centerOnScreen(this,0.5f,0.25f);
		}

		setVisible(true);
	}
	
	public void close()
	{
		dispose();
	}

	public void setMessageText(String text)
	{
		messageArea.setText(text);
		repaint();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the close button is handled; it hides the dialog and then releases it.
		if (e.getSource() == closeButton)
		{
			setVisible(false);
			dispose();
		}
	}
}
