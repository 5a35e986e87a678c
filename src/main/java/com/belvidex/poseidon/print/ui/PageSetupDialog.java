/*
 * Dialog, owned by the project browser, for choosing how many sheets wide and tall a printout
 * spans and for opening the printer's page format dialog. The two editable combo boxes offer 1 to
 * 4 but accept typed numbers, and onSheetsChanged replaces an entry that isn't a positive integer
 * with the controller's current value. Only OK writes the numbers to the shared PrintController,
 * which also stores them in the configuration. Cancel, Escape and closing the window set the boxes
 * back to the controller's values. The paper format button changes the controller's page format at
 * once, whether the dialog then ends with OK or Cancel.
 */
package com.belvidex.poseidon.print.ui;

import com.belvidex.poseidon.print.PrintController;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.CheckBoxEnabler;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.pelvilix.ui.ProjectBrowser;

/**
 * Shows the Page-Setup dialog.
 *
 */
public class PageSetupDialog extends PoseidonDialog {

	/**
	 * Starts checked; layoutComponents hands it to a CheckBoxEnabler together with the panel of
	 * sheet controls.
	 */
	private JCheckBox scaleCheckBox;
	/**
	 * Entries are strings, so values are read with toString and written back as text such as "2".
	 */
	private JComboBox horizontalCombo;
	private JComboBox verticalCombo;


	private JButton cancelButton;
	private JButton okButton;
	private JButton paperFormatButton;
	private JLabel verticalLabel;
	private JLabel horizontalLabel;



	public PageSetupDialog() {
        super(ProjectBrowser.getInstance(), true);

        // The components must exist before layoutComponents places them and before
        // setDefaultButton refers to okButton.
        initComponents();
		layoutComponents();

		setTitle(Localizer.get("Core", "PageSetup"));

        // Closing from the window frame goes through resetAndClose, so the boxes are set back just
        // as with Cancel.
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent winEvt) {
				resetAndClose();
        	}
        });

		setDefaultButton(okButton);

        // pack sizes the dialog to the content pane that layoutComponents has already set.
        pack();

    }






    /**
     * Creates the components and registers their listeners
     *
     */
    private void initComponents() {

    	// layout: 1+2 | ok, paperFormat, cancel



		DefaultComboBoxModel verticalCombo_Model = new DefaultComboBoxModel(new String[] { "1", "2", "3", "4" });
		// Each combo gets its own model, because a shared model would make both boxes show the
		// same selection.
		DefaultComboBoxModel horizontalCombo_Model = new DefaultComboBoxModel(new String[] { "1", "2", "3", "4" });

        okButton = SwingFactory.makeButton("Core", "OK");
        paperFormatButton= SwingFactory.makeButton("Core", "SetPaperFormat");
        cancelButton = SwingFactory.makeButton("Core", "Cancel");

        horizontalCombo = new JComboBox(horizontalCombo_Model);
        horizontalLabel = SwingFactory.makeLabel("Core", "HorizontalPapers", horizontalCombo);
        verticalCombo = new JComboBox(verticalCombo_Model);
        verticalLabel = SwingFactory.makeLabel("Core", "VerticalPapers", verticalCombo);

        okButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
	            applySettings();
	        }
        });

        paperFormatButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				showPaperFormatDialog();
	        }
        });

		// One listener serves both the Cancel button and the Escape key binding, so both reset the
		// boxes and close the dialog.
		final ActionListener cancelListener = new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
				cancel();
	        }
        };
        cancelButton.addActionListener(cancelListener);

		// resets the data on ESC
		cancelButton.registerKeyboardAction(
				cancelListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);


        scaleCheckBox = SwingFactory.makeCheckBox("Core", "ScaleToPapers");
        scaleCheckBox.setSelected(true);


		// An editable box accepts any typed text, and committing it fires the action listener that
		// checks it.
		horizontalCombo.setEditable(true);
		horizontalCombo.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				onSheetsChanged(e);
	        }
		});
		verticalCombo.setEditable(true);
		verticalCombo.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				onSheetsChanged(e);
	        }
		});


	}



	private void layoutComponents() {
		Container cancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT) );
        JPanel buttonsPanel;
        buttonsPanel = new JPanel();
        buttonsPanel.setLayout( new GridLayout(1, 0, 6, 0) );
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(1, 30, 1, 1));

        buttonsPanel.add(okButton);
        buttonsPanel.add(paperFormatButton);
        buttonsPanel.add(cancelButton);

		cancelPanel.add(buttonsPanel);



		final JPanel innerPanel = new JPanel(new GridBagLayout());


		// innerPanel is passed before the labels and combos are added to it, and it is the
		// enabler, not innerPanel, that goes into the content pane.
		CheckBoxEnabler cb = new CheckBoxEnabler(scaleCheckBox, innerPanel);

		GridBagConstraints c = new GridBagConstraints();

		// Labels go in column 0 on rows 0 and 1 with 6 pixels to their right, and the combos go in
		// column 1 on the same rows.
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 0, 0, 6);

		innerPanel.add(horizontalLabel, c);

		c.gridy = 1;
		innerPanel.add(verticalLabel, c);

		c.insets = new Insets(0, 0, 0, 0);

		c.gridx = 1;
		c.gridy = 0;
		innerPanel.add(horizontalCombo, c);

		c.gridy = 1;
		innerPanel.add(verticalCombo, c);

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		contentPane.add(cb, BorderLayout.CENTER);
		contentPane.add(cancelPanel, BorderLayout.SOUTH);

		setContentPane(contentPane);

	}




	/**
	 * Example: "abc" leaves value at 0 and "-2" is below 1, so either box falls back to the
	 * controller's count, such as "1"; "03" parses to 3 and the box is set to "3".
	 */
	private void onSheetsChanged(ActionEvent e) {
		final JComboBox combo = ((JComboBox) e.getSource());
		final String stringValue = combo.getSelectedItem().toString();

		int value = 0;

		try {
			value = Integer.parseInt(stringValue);
		}
		// prevent,that an invalid number-value was set
		catch (NumberFormatException ex) {
			// ignore, value remains 0
		}

		PrintController printController = PrintController.getInstance();
		// value invalid? use the current value from the print controller
		if (value <= 0) {
			// The vertical box takes getVerticalSheets, and any other box takes
			// getHorizontalSheets.
			value = combo == verticalCombo ? printController.getVerticalSheets() : printController.getHorizontalSheets();
		}

		combo.setSelectedItem(value + "");
	}






	/**
	 * Closes the Dialog without applying the values
	 */
	private void cancel() {
		// Putting the controller's values back matters because PageSetupAction keeps this dialog
		// and shows it again.
		final PrintController printController = PrintController.getInstance();
		horizontalCombo.setSelectedItem(printController.getHorizontalSheets() + "");
		verticalCombo.setSelectedItem(printController.getVerticalSheets() + "");

		setVisible(false);
		dispose();
	}

	/**
	 * Closes the Dialog and applies the values
	 */
	private void applySettings() {

		final PrintController printController = PrintController.getInstance();

		try {
			// A parse failure skips only that axis, and the other axis is still stored.
			printController.setHorizontalSheets(Integer.parseInt(horizontalCombo.getSelectedItem().toString()));
		}
		// prevent,that an invalid number-value was set
		catch (NumberFormatException ex) {
			// ignore, the old value is kept
		}

		try {
			printController.setVerticalSheets(Integer.parseInt(verticalCombo.getSelectedItem().toString()));
		}
		// prevent,that an invalid number-value was set
		catch (NumberFormatException ex) {
			// ignore, the old value is kept
		}

		setVisible(false);
		dispose();
	}



	private void showPaperFormatDialog() {
		PrinterJob printJob = PrinterJob.getPrinterJob();

		final PrintController printController = PrintController.getInstance();
		// pageDialog starts from the controller's format and returns the same object if the user
		// cancels it, so storing the result then leaves the format as it was.
		final PageFormat newPageFormat = printJob.pageDialog(printController.getPageFormat());
		printController.setPageFormat(newPageFormat);
	}


	/**
	 * Discards all settings, which has been made, closes and disposes the dialog
	 */
	final void resetAndClose()
    {
		// Close the dialog
		final PrintController printController = PrintController.getInstance();
		// Takes the same steps as cancel and is reached from the window-closing listener.
		horizontalCombo.setSelectedItem(printController.getHorizontalSheets() + "");
		verticalCombo.setSelectedItem(printController.getVerticalSheets() + "");

		setVisible(false);
		dispose();
    }



}
