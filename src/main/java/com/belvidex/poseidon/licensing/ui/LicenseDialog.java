package com.belvidex.poseidon.licensing.ui;

import com.belvidex.poseidon.licensing.KeyManager;
import com.belvidex.poseidon.licensing.LicenseKey;
import com.belvidex.poseidon.licensing.LicenseTableModel;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.poseidon.ui.WrappedTextArea;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import org.pelvilix.util.SwingUtil;

/**
 * Shows the license keys found and lets the user add a key file, register interim keys, and
 * close the dialog or exit the program. The program may only go on when there is a valid license
 * key for it: otherwise isExitRequested() is true, however the dialog was closed.
 */
public class LicenseDialog extends PoseidonDialog {
    private boolean exitRequested = false;

    private final WrappedTextArea messageArea = new WrappedTextArea("");
    private final JButton addKeyButton = SwingFactory.makeButton("Registration", "addKeyButtonText");
    private final JButton registerButton = SwingFactory.makeButton("Registration", "registerButtonText");
    private final JButton closeButton = SwingFactory.makeButton("Registration", "RegistrationDialogClose");
    private final JButton exitButton = SwingFactory.makeButton("Registration", "exitButtonText");

    /**
     * Builds and shows the dialog; a modal dialog returns when it is closed.
     *
     * @param owner the owning frame
     * @param modal true for the check at start, which offers to exit the program
     */
    public LicenseDialog(Frame owner, boolean modal) {
        super(owner, "Registration", "licenseDialogTitle", modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JTable table = new JTable(new LicenseTableModel());
        JScrollPane tableScroll = new JScrollPane(table);
        tableScroll.setPreferredSize(new Dimension(520, 120));

        addKeyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addKeyFile();
            }
        });
        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RegistrationDialog.registerKeys(LicenseDialog.this);
                updateControls();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitRequested = true;
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        buttonPanel.add(addKeyButton);
        buttonPanel.add(registerButton);
        buttonPanel.add(closeButton);
        if (modal) {
            buttonPanel.add(exitButton);
        }

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(messageArea, BorderLayout.NORTH);
        content.add(tableScroll, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);

        updateControls();
        pack();
        SwingUtil.centerOnScreen(this);
        setVisible(true);
    }

    /**
     * Whether the program is to exit: the user asked for it, or there is no valid license key.
     */
    public boolean isExitRequested() {
        return exitRequested || !KeyManager.get().hasValidApplicationKey();
    }

    /**
     * Lets the user pick a key file and reads the key in it.
     *
     * @param parent the component the file chooser and messages belong to
     * @return the key, or null if none was picked or the file holds no key
     */
    public LicenseKey loadKey(Component parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || f.getName().endsWith(".key");
            }

            public String getDescription() {
                return Localizer.get("Registration", "keyFileDescription");
            }
        });
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        LicenseKey key = LicenseKey.newLicenseKey(file);
        if (key == null) {
            JOptionPane.showMessageDialog(parent,
                                          Localizer.get("Registration", "noKeyInFileText"),
                                          Localizer.get("Registration", "keyLoadErrorTitelText"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        return key;
    }

    /** Adds the key of a key file the user picks to the known keys. */
    private void addKeyFile() {
        LicenseKey key = loadKey(this);
        if (key != null) {
            KeyManager.get().addKey(key);
            updateControls();
        }
    }

    /** Sets the message and which buttons are usable from the keys now known. */
    private void updateControls() {
        KeyManager keyManager = KeyManager.get();
        boolean valid = keyManager.hasValidApplicationKey();
        messageArea.setText(Localizer.get("Registration",
                                          valid ? "validKeyText" : "noValidKeyText"));
        registerButton.setEnabled(keyManager.hasAnyInterimKey() || keyManager.hasAnyUpgradeKey());
    }
}
