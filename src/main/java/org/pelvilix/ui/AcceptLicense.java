package org.pelvilix.ui;

import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.poseidon.util.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.pelvilix.util.SwingUtil;

/**
 * This dialog serves as licence agreement
 * for the CE version, shows the license,
 * can be accepted or declined.
 */
public class AcceptLicense
    extends PoseidonDialog
    implements ActionListener {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private JButton acceptButton;
    private JButton declineButton;
    /**
     * Only the accept button sets this to true; any other way of closing the dialog leaves it
     * false.
     */
    private boolean accepted;


    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor without arguments.
     */
    public AcceptLicense() {
        // No owner frame is given, so the dialog is not tied to any application window.
        super((JFrame) null, "POSEIDON LICENSE", true);
        //member initialization
        acceptButton = new JButton("Accept");
        declineButton = new JButton("Decline");
        accepted = false;

        //the main panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(Color.lightGray);
        mainPanel.setMaximumSize(new Dimension(300, 300));
        mainPanel.updateUI();

        JTextArea mainTextArea = null;

        //the license text area
        if ("CE".equals("CE")) {
			// The license text is loaded once, when the dialog is built.
			mainTextArea = new JTextArea(Utils.getCELicenseAsString());
        } else {
			mainTextArea = new JTextArea(Utils.getSELicenseAsString());
        }
        // Read-only with word wrap, so the license fits the 500x400 window width without a
        // horizontal scrollbar.
        mainTextArea.setEditable(false);
        mainTextArea.setLineWrap(true);
        mainTextArea.setWrapStyleWord(true);

        JScrollPane licenseTextAreaHolder = new JScrollPane(mainTextArea);

        // set the names
        setName("AcceptLicense");
        // Fixed component names let the widgets be found by name rather than by reference.
        acceptButton.setName("acceptButton");
        declineButton.setName("declineButton");
        mainTextArea.setName("licenseTextArea");

        //add license
        mainPanel.add(licenseTextAreaHolder, BorderLayout.CENTER);

        //add accept and decline buttons
        JPanel buttonsPanel = new JPanel();
        // A default GridLayout puts both buttons in a single row of equal-width cells.
        buttonsPanel.setLayout(new GridLayout());
        buttonsPanel.add(acceptButton);
        buttonsPanel.add(declineButton);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        // Both buttons share this dialog as their listener; actionPerformed tells them apart by
        // event source.
        acceptButton.addActionListener(this);
        declineButton.addActionListener(this);

        //put all together
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        setFont(new Font("Dialog", Font.PLAIN, 10));

        //set default size
        setSize(500, 400);
        //center on screen
        SwingUtil.centerOnScreen(this);
    }

    //==============================================
    //=========          METHODS          ==========
    //==============================================

    /**
     * returns, wether the user has accepted the agreement
     * or not.
     */
    public boolean wasAccepted() {
        // Read this only after the dialog has been hidden; before any button is pressed it is
        // false.
        return accepted;
    }

    //==============================================
    //=========    ACTION PERFORMED       ==========
    //==============================================

    /**
     * Action Listener
     * Marks the agreement as accepted if the accept-button
     * was clicked, and hides the dialog in any case.
     */
    public void actionPerformed(ActionEvent event) {

        // The decline button only hides the dialog, and accepted is never reset to false here.
        if (event.getSource() == acceptButton) {
            this.accepted = true;
        }

        //hide the dialog
        this.setVisible(false);
    }

}
