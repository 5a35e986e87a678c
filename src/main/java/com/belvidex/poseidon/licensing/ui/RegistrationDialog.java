package com.belvidex.poseidon.licensing.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.licensing.FinalKey;
import com.belvidex.poseidon.licensing.InterimKey;
import com.belvidex.poseidon.licensing.KeyManager;
import com.belvidex.poseidon.licensing.LicenseKey;
import com.belvidex.poseidon.licensing.RegistrationKey;
import com.belvidex.poseidon.licensing.UpgradeKey;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.poseidon.ui.WrappedTextArea;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.pelvilix.util.BrowserLauncher;
import org.pelvilix.util.SwingUtil;

/**
 * Dialog to register the keys of a product.
 */
public class RegistrationDialog extends PoseidonDialog {
    /**
     * Used to refresh the controls to reflect a user interaction.
     */
    private ActionListener refreshListener = new ActionListener() {
                // Rebuilds the enabled states after any choice, because whether OK is usable
                // depends on which radio button is selected.
                public void actionPerformed(ActionEvent e) {
                    updateControls();
                }
            };


    /**
     * Listener for the "Apply"-button.
     */
    private ActionListener applyListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // In editing mode the button applies the data; otherwise it switches back to
                    // editing once the user confirms.
                    if (editingUserData) {
                        if (validateUserInput()) {
                            editingUserData = false;
                            // The settings are saved before the key file is regenerated, and
                            // openRegistrationPage reads the e-mail back from the configuration
                            // rather than from the field.
                            Configuration.setString(ConfigurationKeys.KEY_USER_FULLNAME,
                                                    userNameField.getText());
                            Configuration.setString(ConfigurationKeys.KEY_USER_EMAIL,
                                                    userEmailField.getText());
                            Configuration.save();
                            // Rewrites the key file and its path once the data is stored, so the
                            // browser description shows the new path.
                            createKeyFile();
                            updateControls();
                        }
                    } else {
                        // Cancelling this warning keeps the current data, mode and key file
                        // unchanged.
                        String title =
                                Localizer.get("Registration",
                                              "warning_invalidate_keys_title");
                        String msg =
                                Localizer.get("Registration",
                                              "warning_invalidate_keys_message");

                        if (JOptionPane.showConfirmDialog(RegistrationDialog.this,
                                                          msg,
                                                          title,
                                                          JOptionPane.OK_CANCEL_OPTION,
                                                          JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                            // Only the mode changes here; the key file on disk is rewritten only
                            // after the next successful apply.
                            editingUserData = true;
                            updateControls();
                        }
                    }
                }
            };


    /**
     * Listener for the "OK"-button.
     */
    private ActionListener submitListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The ButtonGroup keeps exactly one choice selected, starting with online
                    // registration, so exactly one branch runs.
                    if (registerOnlineButton.isSelected()) {
                        saveFinalKey();
                    } else if (openBrowserButton.isSelected()) {
                        openRegistrationPage();
                    } else if (haveKeyButton.isSelected()) {
                        loadKeyFromFile();
                    } else if (doNotRegisterButton.isSelected()) {
                        // Hiding without a final key leaves hasFinalKey false, so registerKeys
                        // adds nothing for this key.
                        hide();
                    }
                }
            };


    /**
     * {@code true} while the user data is being edited.
     */
    private boolean editingUserData;

    /**
     * Parent dialog, also used to pick and load a key file.
     */
    private LicenseDialog licenseDialog;

    /**
     * The key used for registration.
     */
    private InterimKey interimKey;

    /**
     * A potential key file to submit user info and the interim key to the
     * registration server.
     */
    private RegistrationKey keyFile;

    /**
     * A key returned from the registration server, that has a valid signature.
     */
    private FinalKey finalKey;

    /**
     * The path to the file used for registration.
     */
    private String keyFilePath;

    /**
     * The button to select when the user already has a key file.
     */
    private JRadioButton haveKeyButton =
            new JRadioButton(haveKeyButtonLabel);

    /**
     * The button to select in order to register online.
     */
    private JRadioButton registerOnlineButton =
            new JRadioButton(registerOnlineButtonLabel);

    /**
     * The button to select in order to open the registration URL in a browser
     * instead of registering online.
     */
    private JRadioButton openBrowserButton =
            new JRadioButton(openBrowserButtonLabel);

    /**
     * The button to select in order to close this dialog without registering.
     */
    private JRadioButton doNotRegisterButton =
            SwingFactory.makeRadioButton("Registration",
                                         "doNotRegisterButtonText");

    /**
     * The button to submit the user choice.
     */
    private JButton okButton = SwingFactory.makeButton("Registration",
                                                       "okText");

    /**
     * Reference button carrying the apply label, used for sizing.
     */
    JButton applyButton = new JButton(userDataApplyLabel);

    /**
     * Reference button carrying the edit label, used for sizing.
     */
    JButton editButton = new JButton(userDataEditLabel);

    /**
     * A button to apply or edit the customer data.
     */
    private JButton userDataButton =
            new SizeMatchingButton(this, userDataApplyLabel);

    /**
     * The area that describes how to get a key.
     */
    private JTextArea getKeyArea =
            new WrappedTextArea(getKeyText
                                + ("CE".equals("CE")
                                   ? ceMailText
                                   : ""));

    /**
     * The area describing what having a key means.
     */
    private JTextArea haveKeyArea = new WrappedTextArea(haveKeyText);

    /**
     * The area describing automatic online registration.
     */
    private JTextArea registerOnlineArea =
            new WrappedTextArea(registerOnlineText);

    /**
     * The area that describes what to do to get a registration key.
     */
    private JTextArea openBrowserArea = new WrappedTextArea(openBrowserText);

    /**
     * The area that describes what not registering means.
     */
    private JTextArea doNotRegisterArea =
            new WrappedTextArea(doNotRegisterText);

    /**
     * The field where the user enters his name.
     */
    private JTextField userNameField = new JTextField();

    /**
     * The field where the user enters his e-mail.
     */
    private JTextField userEmailField = new JTextField();

    /**
     * The label showing the name of the product being registered.
     */
    private JLabel productNameLabel = new JLabel();

    /**
     * The label showing the text to describe the user name field.
     */
    private JLabel userNameLabel = new JLabel(userNameLabelText);

    /**
     * The label showing the text to describe the user email field.
     */
    private JLabel userEmailLabel = new JLabel(userEmailLabelText);

    /**
     * The text on the label that signals that the user has a key.
     */
    private static final String haveKeyButtonLabel =
            Localizer.get("Registration", "haveKeyButtonText");

    /**
     * The text on the label that signals that the user wants to register
     * online.
     */
    private static final String registerOnlineButtonLabel =
            Localizer.get("Registration", "registerOnlineButtonText");

    /**
     * The text on the label that signals that the user wants to get a key.
     */
    private static final String openBrowserButtonLabel =
            Localizer.get("Registration", "openBrowserButtonText");

    /**
     * The text on the label that signals that the user does not want to
     * register.
     */
    private static final String doNotRegisterButtonLabel =
            Localizer.get("Registration", "doNotRegisterButtonText");

    /**
     * The text on the label that signals submitting the user's choice.
     */
    private static final String okButtonLabel =
            Localizer.get("Registration", "okText");

    /**
     * The text on the label next to the field that the user uses to enter his
     * name.
     */
    private static final String userNameLabelText =
            Localizer.get("Registration", "userNameText");

    /**
     * The text on the label next to the field that the user uses to enter his
     * e-mail.
     */
    private static final String userEmailLabelText =
            Localizer.get("Registration", "userEmailText");

    /**
     * The text on the label that signals that the user has edited his data and
     * wants to apply it.
     */
    private static final String userDataApplyLabel =
            Localizer.get("Registration", "userDataApplyText");

    /**
     * The text on the label that signals that the user has validated his data
     * and wants to edit it again.
     */
    private static final String userDataEditLabel =
            Localizer.get("Registration", "userDataEditText");

    /**
     * The text explaining how to get a key.
     */
    private static final String ceMailText =
            Localizer.get("Registration", "ceMailText");

    /**
     * The text explaining how to get a key.
     */
    private static final String getKeyText =
            Localizer.get("Registration", "getKeyText");

    /**
     * The text describing what having a key means.
     */
    private static final String haveKeyText =
            Localizer.get("Registration", "haveKeyText");

    /**
     * The text describing what automatic online registration means.
     */
    private static final String registerOnlineText =
            Localizer.get("Registration", "registerOnlineText");

    /**
     * The text explaining what to do to get a key.
     */
    private static final String openBrowserText =
            Localizer.get("Registration", "openBrowserText");

    /**
     * The text explaining what not registering means.
     */
    private static final String doNotRegisterText =
            Localizer.get("Registration", "doNotRegisterText");

    /**
     * The title of the dialog used to display an error message.
     */
    private static final String keyLoadErrorTitle =
            Localizer.get("Registration", "keyLoadErrorTitelText");

    /**
     * This message is displayed when the user selects a file that does not
     * contain a final key.
     */
    private static final String notAFinalKeyText =
            Localizer.get("Registration", "notAFinalKeyText");

    /**
     * This message is displayed if the user selects a key for the wrong
     * product.
     */
    private static final String wrongProductText =
            Localizer.get("Registration", "wrongProductText");

    /**
     * This message is displayed when the specified file does not exist or
     * cannot be accessed for some other reason.
     */
    private static final String fileAccessErrorText =
            Localizer.get("Registration", "fileAccessErrorText");

    /**
     * Opens a registration dialog for every interim key that is valid for
     * this application.
     *
     * @param parent The parent frame of the dialogs.
     */
    public static void registerKeys(LicenseDialog parent) {
        KeyManager keyManager = KeyManager.get();
        // The count is fixed before the loop, so final keys added below are not visited in this
        // pass.
        int total = keyManager.getKeyCount();
        for (int i = 0; i < total; i++) {
            LicenseKey key = keyManager.getKey(i);
            LicenseKey interimKey = null;
            // An upgrade key is checked through its base key, but the dialog still receives the
            // upgrade key itself so its own type is shown.
            if (key instanceof InterimKey) {
                interimKey = (InterimKey) key;
            } else if (key instanceof UpgradeKey) {
                interimKey =
                        ((UpgradeKey) key).getBaseKey();
            }

            if (interimKey != null && interimKey.isValidForCurrentApplication()) {
                // Once the parent is closed, all remaining keys are skipped.
                if (!parent.isVisible()) {
                    return;
                }
                // The dialog is modal and shows itself in its constructor, so this call returns
                // only after the user has closed it.
                RegistrationDialog dialog =
                        new RegistrationDialog(parent, key);

                if (dialog.hasFinalKey()) {
                    FinalKey finalKey = dialog.getFinalKey();
                    KeyManager.get().addKey(finalKey);
                }
            }
        }
    }


    /**
     * Shows the path to the registration file in the browser text field.
     */
    private void updateBrowserText() {
        String browserText;
        // The pattern takes one argument: the key file path in parentheses, e.g. "
        // (/tmp/key.txt)", or nothing before a key file exists.
        if (keyFilePath != null) {
            browserText =
                    MessageFormat.format(openBrowserText,
                                         " (" + keyFilePath + ")");
        } else {
            browserText = MessageFormat.format(openBrowserText, "");
        }

        openBrowserArea.setText(browserText);
    }


    /**
     * Creates a new modal instance of this dialog.
     *
     * @param parent The parent dialog.
     * @param key The interim that needs registration.
     */
    public RegistrationDialog(LicenseDialog parent, LicenseKey key) {
        // Modal dialog whose title comes from the "Registration" resources.
        super(parent, "Registration", "titleText", true);
        this.licenseDialog = parent;
        // For any key type the interim key supplies the product name, the expiration date and the
        // data for the key file.
        interimKey = key.getInterimKey();

        String text =
                getKeyText
                + ("CE".equals("CE")
                   ? ceMailText
                   : "");

        // The displayed type comes from the passed key, which may be an upgrade key, while the
        // other arguments come from the interim key.
        String keyType =
                Localizer.get("Registration", key.getKeyType());

        // Pattern arguments: {0} localized key type, {1} product name, {2} expiration date.
        text =
                MessageFormat.format(text, new Object[] { keyType,
                                                          interimKey.getProductName(),
                                                          interimKey.getExpirationDate() });

        getKeyArea.setText(text);

        updateBrowserText();

        productNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        productNameLabel.setText(interimKey.getProductName());
        Font labelFont = productNameLabel.getFont();

        if (labelFont != null) {
            // The product name is 4 points larger than the default label font, e.g. 12 pt becomes
            // 16 pt.
            productNameLabel.setFont(labelFont.deriveFont(labelFont.getSize2D()
                                                          + 4.0f));
        }

        // Now really build the dialog
        buildLayout();
        onCreated();

        okButton.addActionListener(submitListener);
        userDataButton.addActionListener(applyListener);

        // Set the selection button
        ButtonGroup choiceGroup = new ButtonGroup();
        choiceGroup.add(haveKeyButton);
        choiceGroup.add(registerOnlineButton);
        choiceGroup.add(openBrowserButton);
        choiceGroup.add(doNotRegisterButton);
        // Online registration is the default choice; updateControls decides which choices stay
        // usable.
        registerOnlineButton.setSelected(true);

        // Every mnemonic resource must be non-empty, since charAt(0) throws on an empty string and
        // the dialog would not be built.
        haveKeyButton.setMnemonic(Localizer.get("Registration",
                                                "haveKeyButtonText_mnemonic").charAt(0));

        registerOnlineButton.setMnemonic(Localizer.get("Registration",
                                                       "registerOnlineButtonText_mnemonic").charAt(0));
        openBrowserButton.setMnemonic(Localizer.get("Registration",
                                                    "openBrowserButtonText_mnemonic").charAt(0));
        doNotRegisterButton.setMnemonic(Localizer.get("Registration",
                                                      "doNotRegisterButtonText_mnemonic").charAt(0));
        okButton.setMnemonic(Localizer.get("Registration",
                                           "okText_mnemonic").charAt(0));
        userDataButton.setMnemonic(Localizer.get("Registration",
                                                 "userDataApplyText_mnemonic").charAt(0));

        userNameLabel.setLabelFor(userNameField);
        userNameLabel.setDisplayedMnemonic(Localizer.get("Registration",
                                                         "userNameLabel_mnemonic").charAt(0));
        userEmailLabel.setLabelFor(userEmailField);
        userEmailLabel.setDisplayedMnemonic(Localizer.get("Registration",
                                                          "userEmailLabel_mnemonic").charAt(0));

        // Keeps OK's enabled state in step with the selected choice.
        haveKeyButton.addActionListener(refreshListener);
        registerOnlineButton.addActionListener(refreshListener);
        openBrowserButton.addActionListener(refreshListener);
        doNotRegisterButton.addActionListener(refreshListener);

        // Clicking a description selects its radio button; each selector registers itself as a
        // mouse listener, so no reference is kept.
        new TextAreaSelector(this, haveKeyArea, haveKeyButton);
        new TextAreaSelector(this, registerOnlineArea, registerOnlineButton);
        new TextAreaSelector(this, openBrowserArea, openBrowserButton);
        new TextAreaSelector(this, doNotRegisterArea, doNotRegisterButton);

        // Closing the window hides the dialog like "do not register", leaving no final key.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        userNameField.setText(Configuration.getString(ConfigurationKeys.KEY_USER_FULLNAME));
        userEmailField.setText(Configuration.getString(ConfigurationKeys.KEY_USER_EMAIL));

        // With a valid stored name and e-mail the dialog starts in the applied state and writes
        // the key file at once; otherwise the user must enter the data first.
        editingUserData = !isUserInfoValid();

        if (!editingUserData) {
            createKeyFile();
        }

        // Sets the initial enabled states and the Apply/Edit label before the dialog is packed.
        updateControls();

        pack();
        setResizable(true);
        SwingUtil.centerOnScreen(this, 0.5f, 0.6f);
        // A modal show blocks until the dialog is hidden or disposed, so all setup must come
        // before this call.
        show();
    }


    /**
     * Returns the final key, if any.
     *
     * @return A key that contains a valid signature for the application for
     *         which registration was requested.
     */
    public FinalKey getFinalKey() {
        return finalKey;
    }


    /**
     * Tells the caller whether this dialog has received a final key.
     *
     * @return {@code true} if a final key is available.
     */
    public boolean hasFinalKey() {
        return finalKey != null;
    }


    /**
     * Creates the key file and stores it in the configuration directory.
     */
    private void createKeyFile() {
        try {
            // Any failure here is logged and then ends the whole application with exit status 0.
            keyFile = new RegistrationKey(interimKey);
            String keyDir = Utils.getConfigDir();
            String keyFileName = keyFile.getDefaultFileName();
            File destinationFile = new File(keyDir, keyFileName);
            // The path is recorded before saving; it appears in the browser description and in the
            // upload URL.
            keyFilePath = destinationFile.getAbsolutePath();
            keyFile.save(destinationFile);
            updateBrowserText();
        } catch (Exception ex) {
            LogManager.log.fatal("Illegal Key operation: key creation stopped",
                                 ex);
            System.exit(0);
        }
    }


    /**
     * Registers online to obtain a final key and saves it if one was received.
     * <p>
     * Closes this registration dialog when the online registration reports
     * that it is finished.
     * </p>
     */
    private void saveFinalKey() {
        // keyFile is set here, because this choice is enabled only outside editing mode and
        // reaching that mode always runs createKeyFile.
        OnlineRegistrationDialog dlg = new OnlineRegistrationDialog(this, keyFile);
        // null means no final key was received.
        finalKey = dlg.requestFinalKey();
        if (finalKey != null) {
            try {
                String dir = Utils.getConfigDir();
                String fileName = finalKey.getDefaultFileName();
                File file = new File(dir, fileName);
                // If saving fails, the key stays in finalKey and registerKeys still adds it; the
                // failure is only logged.
                finalKey.save(file);
            } catch (Exception e) {
                LogManager.log.fatal("Cannot write final key", e);
            }
        }

        // The dialog stays open when online registration did not finish, so the user can pick
        // another choice; a received key is kept.
        if (dlg.isFinished()) {
            hide();
        }
    }


    /**
     * Opens the registration page in a browser and closes this dialog if the
     * browser could be launched.
     */
    private void openRegistrationPage() {
        // Spaces become '+' as in form encoding; keyFilePath is non-null because this choice is
        // enabled only after createKeyFile.
        String urlArgs = "?keyfilename=" +
                         keyFilePath.replace(' ', '+');
        // The e-mail comes from the configuration, where Apply stored it.
        urlArgs += "&email=" +
                   Configuration.getString(ConfigurationKeys.KEY_USER_EMAIL).replace(' ',
                                                                                     '+');
        String upload =
                "http://www.registration.example/registration/upload.php3";
        // If the browser cannot be launched, the dialog stays open.
        if (BrowserLauncher.a(upload + urlArgs)) {
            hide();
        }
    }


    /**
     * Loads a key from a file and makes it available to the outside world.
     */
    private void loadKeyFromFile() {
        // null means nothing was loaded; the dialog then stays as it is.
        LicenseKey key = licenseDialog.loadKey(this);
        if (key != null) {
            try {
                FinalKey finalKey =
                        key instanceof FinalKey
                        ? (FinalKey) key
                        : null;

                if (finalKey == null) {
                    // Looks up the localized type and its indefinite article, keyed
                    // "indefArticleAccusative_" plus the raw type.
                    String oldKype = key.getKeyType();
                    String keyType = Localizer.get("Registration", oldKype);

                    String accusativeKey = "indefArticleAccusative_" + oldKype;
                    String indefArticleAccusative =
                            Localizer.get("Registration", accusativeKey);

                    // Arguments: {0} the article, {1} the localized key type.
                    String text = MessageFormat.format(notAFinalKeyText,
                                                       new Object[] { indefArticleAccusative,
                                                                      keyType });
                    JOptionPane.showMessageDialog(this, text,
                                                  keyLoadErrorTitle,
                                                  JOptionPane.ERROR_MESSAGE);
                } else if (!interimKey.getProductName().equals(finalKey.getProductName())) {
                    // Product names must match exactly; arguments are {0} the loaded key's product
                    // and {1} the required product.
                    String curKey = finalKey.getProductName();
                    String reqKey = interimKey.getProductName();

                    String text = MessageFormat.format(wrongProductText,
                                                       new Object[] { curKey,
                                                                      reqKey });
                    JOptionPane.showMessageDialog(this, text,
                                                  keyLoadErrorTitle,
                                                  JOptionPane.ERROR_MESSAGE);
                } else {
                    // The local variable shadows the field, hence the qualified assignment; unlike
                    // online registration, the loaded key is not written to the configuration
                    // directory here.
                    RegistrationDialog.this.finalKey = finalKey;

                    // Disposing ends the modal show, after which registerKeys reads the key.
                    dispose();
                }
            } catch (Exception ex) {
                // Any exception during these checks is reported as a file access error.
                JOptionPane.showMessageDialog(this, fileAccessErrorText,
                                              keyLoadErrorTitle,
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Called after the layout of the dialog has been built.
     */
    private void onCreated() {
    }


    /**
     * Builds the GUI of this dialog.
     */
    private void buildLayout() {
        // Column 0 holds labels and radio buttons, column 1 fields and descriptions; rows are 0
        // product name, 1 key text, 2 name, 3 e-mail, 4 Apply/Edit button, 5 spacer, 6 to 9
        // choices.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel mainPanel = new JPanel(new BorderLayout());
        Container contentPane = new JPanel(gridbag);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridwidth = 2;

        contentPane.add(productNameLabel);
        gridbag.setConstraints(productNameLabel, c);

        // RELATIVE with a fixed gridx places each component directly below the last one in that
        // column.
        c.gridy = GridBagConstraints.RELATIVE;
        contentPane.add(getKeyArea);
        gridbag.setConstraints(getKeyArea, c);

        // Add the user data fields
        c.gridwidth = 1;
        contentPane.add(userNameLabel);
        gridbag.setConstraints(userNameLabel, c);

        contentPane.add(userEmailLabel);
        gridbag.setConstraints(userEmailLabel, c);

        c.gridwidth = 2;
        Container userButtonPanel = new JPanel(new BorderLayout());
        userButtonPanel.add(userDataButton, BorderLayout.EAST);
        contentPane.add(userButtonPanel);
        gridbag.setConstraints(userButtonPanel, c);

        // Add a spacer
        JComponent spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(1, 20));
        spacer.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
        spacer.setMinimumSize(new Dimension(1, 20));
        spacer.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        contentPane.add(spacer);
        gridbag.setConstraints(spacer, c);

        c.gridwidth = 1;
        contentPane.add(registerOnlineButton);
        gridbag.setConstraints(registerOnlineButton, c);

        contentPane.add(openBrowserButton);
        gridbag.setConstraints(openBrowserButton, c);

        contentPane.add(haveKeyButton);
        gridbag.setConstraints(haveKeyButton, c);

        contentPane.add(doNotRegisterButton);
        gridbag.setConstraints(doNotRegisterButton, c);

        c.gridx = 1;
        // Only column 1 takes extra width and height when the dialog is resized.
        c.weightx = 1.0;
        c.weighty = 1.0;

        // Rows 2 and 6 must match the rows of the column 0 entries; adding or removing a row there
        // means changing these numbers.
        c.gridy = 2;
        contentPane.add(userNameField);
        gridbag.setConstraints(userNameField, c);

        c.gridy = GridBagConstraints.RELATIVE;
        contentPane.add(userEmailField);
        gridbag.setConstraints(userEmailField, c);

        // Descriptions fill their cells both ways so wrapped text gets the space.
        c.fill = GridBagConstraints.BOTH;

        c.gridy = 6;
        contentPane.add(registerOnlineArea);
        gridbag.setConstraints(registerOnlineArea, c);

        c.gridy = GridBagConstraints.RELATIVE;
        contentPane.add(openBrowserArea);
        gridbag.setConstraints(openBrowserArea, c);

        contentPane.add(haveKeyArea);
        gridbag.setConstraints(haveKeyArea, c);

        contentPane.add(doNotRegisterArea);
        gridbag.setConstraints(doNotRegisterArea, c);

        Container buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(okButton, BorderLayout.EAST);

        mainPanel.add(contentPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }


    /**
     * Enables the controls depending on the state of the radio buttons etc.
     */
    private void updateControls() {
        // While editing, only the user data, "do not register" and an already selected "have key"
        // stay usable; the "do not register" controls are never disabled.
        userNameField.setEnabled(editingUserData);
        userEmailField.setEnabled(editingUserData);
        registerOnlineButton.setEnabled(!editingUserData);
        openBrowserButton.setEnabled(!editingUserData);
        haveKeyButton.setEnabled(!editingUserData);
        haveKeyArea.setEnabled(!editingUserData);
        registerOnlineArea.setEnabled(!editingUserData);
        openBrowserArea.setEnabled(!editingUserData);
        // Enter triggers Apply while editing and OK otherwise.
        setDefaultButton(editingUserData ? userDataButton : okButton);
        // While editing, OK works only for choices that need no key file.
        okButton.setEnabled(!editingUserData || haveKeyButton.isSelected()
                            || doNotRegisterButton.isSelected());
        // SizeMatchingButton keeps the width constant when this label changes.
        userDataButton.setText(editingUserData ? userDataApplyLabel : userDataEditLabel);
    }


    /**
     * Checks whether the user's name and email are present and legal.
     *
     * @return {@code true} if all input data is correct.
     */
    private boolean isUserInfoValid() {
        String name = userNameField.getText();
        String email = userEmailField.getText();
        // Same rules as validateUserInput, so both must change together.
        int atIndex = email.indexOf('@');

        return !"".equals(name) && atIndex > 0
               && atIndex <= email.length() - 4;
    }


    /**
     * Checks whether the user's name and email are present and legal, and
     * tells the user what is wrong otherwise.
     *
     * @return {@code true} if all input data is correct.
     */
    private boolean validateUserInput() {
        String name = userNameField.getText();
        String email = userEmailField.getText();
        int atIndex = email.indexOf('@');
        // Only an exactly empty name fails; a name made of spaces passes.
        boolean nameOk = !"".equals(name);
        boolean emailOk = atIndex > 0 && atIndex <= email.length() - 4;

        String title =
                Localizer.get("Registration", "user_info_error_title");

        // Only the first problem is reported, name before e-mail, and focus moves to that field.
        if (!nameOk) {
            String message =
                    Localizer.get("Registration", "user_info_error_name");

            JOptionPane.showMessageDialog(this, message, title,
                                          JOptionPane.ERROR_MESSAGE);
            userNameField.requestFocus();
        } else if (!emailOk) {
            String message =
                    Localizer.get("Registration", "user_info_error_email");

            JOptionPane.showMessageDialog(this, message, title,
                                          JOptionPane.ERROR_MESSAGE);
            userEmailField.requestFocus();
        }

        return nameOk && emailOk;
    }


    /**
     * Allows the user to select a radio button by clicking on related text
     * area.
     */
    private static class TextAreaSelector extends MouseAdapter {
        private JRadioButton radioButton;

        private JTextArea textArea;

        private final RegistrationDialog dialog;

        /**
         * Creates a selector making the given text area select the given button.
         *
         * @param dialog The dialog whose controls are refreshed.
         * @param area The area to use.
         * @param button The button to select.
         */
        public TextAreaSelector(RegistrationDialog dialog, JTextArea area,
                                JRadioButton button) {
            this.dialog = dialog;
            this.textArea = area;
            this.radioButton = button;

            textArea.addMouseListener(this);
        }


        /**
         * Selects the button attached to this selector.
         *
         * @param e The event that caused this selection.
         */
        public void mouseClicked(MouseEvent e) {
            // Disabled descriptions ignore clicks, so choices locked while editing cannot be
            // selected this way.
            if (textArea.isEnabled()) {
                radioButton.setSelected(true);
                // setSelected fires no action event, so the controls are refreshed explicitly.
                dialog.updateControls();
            }
        }
    }

}
