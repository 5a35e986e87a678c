/*
 * A progress window with a message, a free text line, a progress bar and an optional cancel
 * button. The constructor only creates the components. initDialog assembles them, sets the bar
 * maximum and packs the window, and showProgressDialog calls it before reading the bounds it
 * positions by. While the window is shown, callers move the bar with showProgress or incProgress
 * and change the text with setConcreteText. hideProgressDialog closes the window.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.pelvilix.util.SwingUtil;

///////////////////////////////////////////////////////////////////////////////
//     To change the parameters of the progress monitor change the following 
// variables: 
//
//		private boolean cancellable     -  sets whether the cancel button will be displayed   
//		private JLabel messageLabel     -  the prompt for the progress monitor
//		private JLabel progressLabel    -  an empty JLabel place holder
//		private JLabel spacerLabel      -  a label to create some spaces
//		private JTextArea textArea      -  typically a concrete file name (WHERE)
//		private JProgressBar progressBar-  progress bar
//		private JButton cancelButton    -  cancel button  
//
//
/////////////////////////////////////////////////////////////////////////////////

public class ProgressDialog extends JDialog {
    
	/**
	 * Fixed at construction; decides both whether the cancel button is placed and whether
	 * listeners are attached to it.
	 */
	private boolean cancellable;
	private JLabel messageLabel;
	private JLabel progressLabel;
	private JLabel spacerLabel;
	private JTextArea textArea;
	private JProgressBar progressBar;
	private JButton cancelButton;
	private JPanel mainPanel;
	private JPanel textPanel;
	private JPanel buttonPanel;
	private JPanel contentPanel;
	private JPanel labelPanel;
	private JPanel progressPanel;
	/**
	 * Small bold font, applied to the text area only.
	 */
	private Font font = new Font("dialog", Font.BOLD, 10);

	public ProgressDialog(String iTitle) {
		this(iTitle, false);
	}

	/**
	 * The title is used as a key into the localized "Menu" texts rather than shown as given; the
	 * dialog's owner is the project browser instance.
	 */
	public ProgressDialog(String iTitle, boolean bCancelButtonNeeded) {
		super(ProjectBrowser.getInstance(), Localizer.get("Menu", iTitle));

		cancellable = bCancelButtonNeeded;

		textArea = new JTextArea();
		textArea.setBackground(getBackground());
		textArea.setFont(font);
		getContentPane().setLayout(new BorderLayout());

		mainPanel = new JPanel();
		mainPanel.setLayout(new FlowLayout());

		spacerLabel = new JLabel("");
		spacerLabel.setMinimumSize(new Dimension(10,10));
		spacerLabel.setMaximumSize(new Dimension(50,10));

		textPanel = new JPanel();
		textPanel.setLayout(new FlowLayout());
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		labelPanel = new JPanel();
		progressLabel = new JLabel("");
		

		cancelButton = new JButton(Localizer.get("Menu", "Cancel"));
		
		buttonPanel = new JPanel();
		buttonPanel.setMinimumSize(new Dimension(cancelButton.getBounds().width + 10,
											 cancelButton.getBounds().height + 10));
		buttonPanel.setLayout(new BorderLayout());
		progressPanel = new JPanel();
		progressPanel.setLayout(new FlowLayout());
		progressPanel.setMinimumSize(new Dimension(40,110));

		progressBar = new JProgressBar();
		progressBar.setMinimum(0);
		progressBar.setMinimumSize(new Dimension(100, 30));
		progressBar.setSize(new Dimension(100, 30));
	}


	/**
	 * Without a cancel button the listener is dropped silently, so callers can register one
	 * unconditionally.
	 */
	public void addActionListener (ActionListener actionListener) {
		if (cancellable) {
			cancelButton.addActionListener(actionListener);
		}
	}

	public void setMaximum (int initValue) {
		progressBar.setMaximum(initValue);
	}

	public void initDialog (String concreteFilename, int iMax) {

		progressLabel.setMinimumSize(new Dimension(50, 100));
		progressLabel.setMaximumSize(new Dimension(50, 100));
		progressBar.setMaximum(iMax);

		labelPanel.add (progressLabel, BorderLayout.CENTER);
		// The argument becomes the top message label; the text area below it is filled later
		// through setConcreteText.
		messageLabel = new JLabel(concreteFilename);

		contentPanel.add (messageLabel, BorderLayout.NORTH);
		progressPanel.add(progressBar);
		contentPanel.add (progressPanel, BorderLayout.SOUTH);

		if (cancellable) {
			buttonPanel.add (cancelButton, BorderLayout.CENTER);
		} 
		contentPanel.add (buttonPanel, BorderLayout.EAST);

		// add the textPanel in between
		textPanel.add(textArea);
		contentPanel.add(textPanel, BorderLayout.CENTER);

		mainPanel.add (labelPanel);
		mainPanel.add (contentPanel);
		mainPanel.add (buttonPanel);

		getContentPane().add (spacerLabel, BorderLayout.NORTH);
		getContentPane().add (spacerLabel, BorderLayout.SOUTH); 
		getContentPane().add (mainPanel, BorderLayout.CENTER);

		// Pack first to get the natural size, then enforce at least 400 by 150: a packed 320 by
		// 180 window becomes 400 by 180.
		pack();
		if (getWidth() < 400) {
			setSize(400, getHeight());
		}
		if (getHeight() < 150) {
			setSize(getWidth(), 150);
		}
	}


	public void showProgressDialog (String concreteFilename, Component c, int iMax) {
		initDialog(concreteFilename, iMax);    
		Rectangle r2d = getBounds();
		if (c != null) {
			Rectangle r1 = c.getBounds();
			// Centres the dialog horizontally over c and puts its centre at one third of c's
			// height. For example, c at (0,0,900,600) and a 400 by 150 dialog give the location
			// (250,125).
			setLocation(r1.x + r1.width / 2 - r2d.width / 2, 
					r1.y + r1.height / 3 - r2d.height / 2);
		} else {
			SwingUtil.centerOnScreen(this, 0.5f, 0.25f);
		}
		setVisible(true);
	}

	public void hideProgressDialog() {
		// Hides the window first, then disposes it so its native window resources are released.
		setVisible(false);
		dispose();
	}

	public void setConcreteText(String text) {
		textArea.setText(text);
		repaint();
	}

	public void showProgress(int value) {
		progressBar.setValue(value);
	}

	public void incProgress(int inc) {
		// Adds to the current value; the bar's model keeps the result between its minimum and
		// maximum, so overshooting stops at the maximum.
		int i = progressBar.getValue();
		i += inc;
		progressBar.setValue(i);
	}

    /**
     * Manual demo: 99 steps of one, each half a second apart, leave the bar at 99 of 100 before
     * the program exits.
     */
    public static void main (String[] args) {

        // test the functionality:
        ProgressDialog dialog = new ProgressDialog ("test dialog");

        dialog.showProgressDialog("this a test!" 
			+ "with more " 
			+ "than one line." 
			+ "11111 11111", 
            null,
            100);

	try {
		for (int i = 0; i < 99; i++) {
			Thread.currentThread().sleep(500); 
			dialog.incProgress(1);
		}
	} catch (Exception e) {}

	System.exit(0);
    }
}
