/*
 * Runs a registration task behind a modal status dialog. The constructor builds four progress
 * labels and one button, creates the task with a state listener, then shows the dialog. The first
 * button press starts the task. Each state the task reports either moves the bold arrow label
 * forward or ends in showResult, which records success or failure, turns the button into a close
 * button and may add a scrolling HTML message. The done and succeeded flags and finalKey carry the
 * outcome back to the caller.
 */
package com.belvidex.poseidon.licensing.ui;

import com.belvidex.poseidon.licensing.FinalKey;
import com.belvidex.poseidon.licensing.RegistrationKey;
import com.belvidex.poseidon.licensing.RegistrationTask;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.pelvilix.util.BrowserLauncher;
import org.pelvilix.util.SwingUtil;

/**
 * Modal dialog that shows the progress and outcome of registering a RegistrationKey.
 * Pressing the button starts the registration; once it has finished, the button
 * closes the dialog. After a successful online registration, getFinalKey() returns
 * the key obtained by the registration.
 */
public class RegistrationStatusDialog extends PoseidonDialog {

    /**
     * Set only when the task reports state 4; stays null for any other outcome.
     */
    private FinalKey finalKey;

    private RegistrationTask task;
    /**
     * Decides whether the button starts the task or closes the dialog; showResult sets it.
     */
    private boolean done = false;
    private boolean succeeded = false;

    /**
     * Label that currently shows the arrow icon and bold text; it is restyled as finished when
     * another label takes over.
     */
    private JLabel currentLabel;

    private JLabel contactGwLabel = SwingFactory.makeLabel("Registration", "contactGwMsg", null);
    private JLabel contactRegLabel = SwingFactory.makeLabel("Registration", "contactRegMsg", null);
    private JLabel registrationLabel = SwingFactory.makeLabel("Registration", "registrationMsg", null);
    private JLabel resultLabel = SwingFactory.makeLabel("Registration", "resultMsg", null);

    private JButton cancelButton = SwingFactory.makeButton("Registration", "RegistrationDialogCancel");
    private JEditorPane messagePane = new JEditorPane();

    private ImageIcon nullIcon = IconLoader.get("Null20");
    private ImageIcon rightIcon = IconLoader.get("Right20");
    private ImageIcon checkIcon = IconLoader.get("Check20");
    private ImageIcon errorIcon = IconLoader.get("Error20");

    private static final Dimension MAX_SIZE = new Dimension(600, 400);
    private JScrollPane messageScroll = new JScrollPane(messagePane);

    private static final String CLOSE_TEXT = Localizer.get("Registration", "RegistrationDialogClose");
    private static final String FAILED_MSG = Localizer.get("Registration", "resultFailedMsg");

    private static final String SUCCEEDED_ONLINE_MSG = Localizer.get("Registration", "resultSucceededOnlineMsg");
    private static final String SUCCEEDED_MAIL_MSG = Localizer.get("Registration", "resultSucceededMailMsg");

    private static final String CONTACT_MSG = Localizer.get("Registration", "contactMsg");
    private static final String NOT_PAID_TEXT = Localizer.get("Registration", "notPaidText");
    /**
     * CONTACT_MSG is declared above, so it already holds its text when this concatenation runs;
     * static fields initialize in text order, and one declared later would still be null here.
     */
    private static final String NO_MORE_LICENSES_TEXT =
            new StringBuffer()
            .append(Localizer.get("Registration", "noMoreLicensesText"))
            .append(RegistrationStatusDialog.CONTACT_MSG)
            .toString();
    private static final String FAILED_CONNECTION_TEXT = Localizer.get("Registration", "failedConnectionText");
    private static final String FAILED_OTHER_TEXT = Localizer.get("Registration", "failedOtherText");

    public RegistrationStatusDialog(Dialog parent, RegistrationKey infoKey) {
        super(parent, "Registration", "RegistrationDialogTitle", true);
        // The window's close control does nothing, so the dialog closes only through the button or
        // when the task reports state 11.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        messagePane.setEditable(false);
        // HTML content lets the details text carry links, which the hyperlink listener added below
        // opens in a browser.
        messagePane.setContentType("text/html");
        messagePane.setOpaque(false);

        // Every step label starts disabled with the empty icon until the task reaches it.
        initLabel(contactGwLabel);
        initLabel(contactRegLabel);
        initLabel(registrationLabel);
        initLabel(resultLabel);

        cancelButton.addActionListener(_cancelListener);

        buildLayout();
        initNames();

        messagePane.addHyperlinkListener(BrowserLauncher.g);

        // Creating the task does not run it; the first button press calls task.start().
        task = new RegistrationTask(infoKey, _taskListener);

        pack();
        setResizable(false);
        SwingUtil.centerOnScreen(this, (float)0.5, (float)0.3);
        // For a modal dialog show() blocks until hide(), so the constructor returns only after the
        // dialog is closed, and callers can then read getFinalKey() and isSucceeded().
        show();
    }

    private void initNames() {
        setName("RegistrationDialog");
        messagePane.setName("msgPane");
        messageScroll.setName("msgScrollPane");
    }

    private RegistrationTask.RegistrationListener _taskListener = new RegistrationTask.RegistrationListener() {
        // States 1 to 3 move the progress marker, states 4 to 10 each end with a result, and state
        // 11 closes the dialog; other values are ignored.
        public void onStateChanged(RegistrationTask source, int transition) {

            // Advance the progress labels or show the outcome for each task state
            switch (transition) {
                case 1:
                    highlightLabel(contactGwLabel);
                    break;

                case 2:
                    highlightLabel(contactRegLabel);
                    break;

                case 3:
                    highlightLabel(registrationLabel);
                    break;

                case 4:
                    // Taken before showResult so the key is already stored when the outcome
                    // appears.
                    finalKey = task.getFinalKey();
                    showResult(true, SUCCEEDED_ONLINE_MSG, null);
                    break;

                case 5:
                    showResult(true, SUCCEEDED_MAIL_MSG, null);
                    break;

                case 6:
                    // Here the failure details come from the task, while the other failures use
                    // fixed localized texts.
                    showResult(false, FAILED_MSG, task.getDisabledMessage());
                    break;

                case 7:
                    showResult(false, FAILED_MSG, NOT_PAID_TEXT);
                    break;

                case 8:
                    showResult(false, FAILED_MSG, NO_MORE_LICENSES_TEXT);
                    break;

                case 9:
                    showResult(false, FAILED_MSG, FAILED_CONNECTION_TEXT);
                    break;

                case 10:
                    showResult(false, FAILED_MSG, FAILED_OTHER_TEXT);
                    break;

                case 11:
                    hide();
                    break;
            }
        }
    };
    private ActionListener _cancelListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (done) {
                hide();
            } else {
                // Disabled while the task runs so it cannot be started twice; showResult enables
                // it again as a close button.
                cancelButton.setEnabled(false);
                task.start();
            }
        }
    };

    private void buildLayout() {

        JPanel imgPanel = new JPanel(new BorderLayout());
        imgPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // One column with 8 px gaps, one row per label in step order, with the result label last.
        JPanel outerPanel = new JPanel(new GridLayout(0, 1, 0, 8));
        outerPanel.add(contactGwLabel);
        outerPanel.add(contactRegLabel);
        outerPanel.add(registrationLabel);
        outerPanel.add(resultLabel);
        outerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);

        //
        // Wrap the button panel inside a vertical box
        //
        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
        boxPanel.add(buttonPanel);

        // The filler fixes a 400 px width for pack() and puts up to 40 px between the labels and
        // the button; its maximum equals its preferred size, so it never grows past that.
        Dimension minSize = new Dimension(400, 0);
        Dimension prefSize = new Dimension(400, 40);
        Box.Filler imgFiller = new Box.Filler(minSize, prefSize, prefSize);

        imgPanel.add(outerPanel, BorderLayout.NORTH);
        imgPanel.add(imgFiller, BorderLayout.CENTER);
        imgPanel.add(boxPanel, BorderLayout.SOUTH);

        setContentPane(imgPanel);
    }

    public FinalKey getFinalKey() {
        return finalKey;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    private void showResult(boolean success, String resultText, String details) {
        succeeded = success;
        resultLabel.setText(resultText);
        styleLabel(resultLabel, success);
        cancelButton.setText(CLOSE_TEXT);
        cancelButton.setEnabled(true);
        setDefaultButton(cancelButton);
        // From here on a button press hides the dialog instead of starting the task again.
        done = true;

        // Without details only the result label changes, and the dialog keeps its packed size.
        if (details != null) {
            messagePane.setText(details);
            setResizable(true);
            // The scroll pane goes into the centre of the BorderLayout content pane, between the
            // label column and the button.
            getContentPane().add(messageScroll, BorderLayout.CENTER);
            pack();

            // Deferred to the event queue so a second pack runs after events already queued; the
            // size is then capped to MAX_SIZE, e.g. a packed 700x900 becomes 600x400 and 500x300
            // stays as it is.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    pack();
                    Dimension dim = getSize();
                    dim.width = Math.min(dim.width, MAX_SIZE.width);
                    dim.height = Math.min(dim.height, MAX_SIZE.height);
                    setSize(dim);

                    // notify listeners of the new size
                    dispatchEvent(new ComponentEvent(RegistrationStatusDialog.this, ComponentEvent.COMPONENT_RESIZED));
                }
            });
        }
    }

    /**
     * Black foreground keeps the text colour fixed as the label later switches between enabled and
     * disabled.
     */
    private void initLabel(JLabel label) {
        label.setEnabled(false);
        label.setIcon(nullIcon);
        label.setForeground(Color.black);
    }

    /**
     * Finishes the previous step with a check icon, then moves the arrow icon and the bold HTML
     * prefix to the new label.
     */
    private void highlightLabel(JLabel label) {
        if ((currentLabel != null) && (currentLabel != label)) {
            styleLabel(currentLabel, true);
        }

        currentLabel = label;

        label.setIcon(rightIcon);
        label.setEnabled(true);
        label.setText("<html><b>" + label.getText());
    }

    /**
     * Strips the 9-character "<html><b>" prefix added by highlightLabel, then adds it back only
     * for the result label so the outcome stays bold. The first call finishes the previous step
     * label; inside that call the label is currentLabel, so it recurses only once.
     */
    private void styleLabel(JLabel label, boolean succeeded) {
        if ((currentLabel != null) && (currentLabel != label)) {
            styleLabel(currentLabel, true);
        }

        String text = label.getText();
        if (text.startsWith("<html><b>")) {
            label.setText(text.substring(9));
        }
        if (label == resultLabel) {
            label.setText("<html><b>" + label.getText());
        }
        label.setEnabled(true);
        label.setIcon(succeeded ? checkIcon : errorIcon);

        // Tells component listeners the dialog may need a new size, since the label text and icon
        // have changed.
        dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
    }
}
