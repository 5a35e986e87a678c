package com.belvidex.poseidon.licensing.ui;

import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.poseidon.ui.WrappedTextArea;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.pelvilix.util.SwingUtil;

/**
 * Dialog to display a message to the user without needing all the plumbing of
 * Swing.
 */
public class MessageDialog extends PoseidonDialog {
    /**
     * Creates a new instance of this dialog.
     *
     * @param parent The parent dialog.
     * @param message The message to display.
     * @param title The title of the dialog.
     * @param showCancelButton {@code true} to display a "Cancel" button.
     */
    public MessageDialog(Dialog parent, String message, String title,
                         boolean showCancelButton) {
        super(parent, title, true);
        buildContent(message, showCancelButton);
    }

    /**
     * Creates a new instance of this dialog.
     *
     * @param parent The parent frame.
     * @param message The message to display.
     * @param title The title of the dialog.
     * @param showCancelButton {@code true} to display a "Cancel" button.
     */
    public MessageDialog(Frame parent, String message, String title,
                         boolean showCancelButton) {
        super(parent, title, true);
        buildContent(message, showCancelButton);
    }

    /**
     * Accepts the default action.
     */
    protected void accept() {
        // Both accept and cancel only dispose; subclasses override them to act on the user's
        // choice.
        dispose();
    }

    /**
     * Cancels the dialog.
     */
    protected void cancel() {
        dispose();
    }

    /**
     * Builds the content of the dialog.
     *
     * @param message The message to show to the user.
     * @param showCancelButton {@code true} to display a "Cancel" button.
     */
    private void buildContent(String message, boolean showCancelButton) {
        JButton okButton =
                new JButton(Localizer.get("Core", "OK"));
        JButton cancelButton =
                new JButton(Localizer.get("Core", "Cancel"));
        // One row with any number of columns and 8-pixel gaps; GridLayout makes OK and Cancel the
        // same size.
        Container buttonPanel = new JPanel(new GridLayout(1, 0, 8, 0));
        // FlowLayout keeps the button row at its preferred size, centered, instead of stretching
        // it across the dialog.
        JPanel buttonContainer =
                new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        Icon infoIcon = UIManager.getIcon("OptionPane.informationIcon");
        JLabel infoLabel = new JLabel(infoIcon);
        JTextArea textArea = new WrappedTextArea(message);
        JScrollPane scrollPane = new JScrollPane(textArea);

        // Set the component names
        okButton.setName("okButton");
        // These names do not depend on the localized labels, so lookups by name work in every
        // locale.
        cancelButton.setName("cancelButton");
        infoLabel.setName("iconLabel");
        textArea.setName("textArea");
        scrollPane.setName("textScrollPane");

        // Create the cancel listener in order to reuse it
        ActionListener cancel = new ActionListener() {
                    // Shared by the Cancel button and the Escape key.
                    public void actionPerformed(ActionEvent e) {
                        cancel();
                    }
                };

        okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        accept();
                    }
                });

        cancelButton.addActionListener(cancel);

        buttonPanel.add(okButton);

        // Without a Cancel button, the button is still created and gets its listener but is never
        // added.
        if (showCancelButton) {
            buttonPanel.add(cancelButton);
        }

        buttonContainer.add(buttonPanel);
        buttonContainer.setBorder(BorderFactory.createEmptyBorder(6,
                                                                  0, 0, 0));
        // Keeps the icon at the top, next to the first line of a long message.
        infoLabel.setVerticalAlignment(SwingConstants.TOP);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        // The left gap separates the text from the icon.
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

        // Closing the window disposes directly without calling cancel(), so overrides of cancel()
        // do not run then.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        content.add(infoLabel, BorderLayout.WEST);
        content.add(scrollPane, BorderLayout.CENTER);
        content.add(buttonContainer, BorderLayout.SOUTH);

        // Enter triggers OK.
        setDefaultButton(okButton);

        // Add the listener for Cancel to <ESC>
        content.registerKeyboardAction(cancel,
                                            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                                   0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setContentPane(content);
        pack();
        // Centering runs after this final resize, so the dialog, 20 pixels taller than packed, is
        // centered.
        setSize(getWidth(), getHeight() + 20);
        SwingUtil.centerOnScreen(this);
    }

}
