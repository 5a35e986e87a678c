/*
 * The constructor builds the whole dialog and makes it visible as its last step. For a modal
 * dialog that call blocks until the user closes it, so the caller gets the object back only then.
 * frameOf supplies the owner frame that super needs.
 */
package org.pelvilix.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window that shows a message with an OK button. The constructor shows it; a modal one
 * returns when it is closed.
 */
public class MessageFrame extends JDialog {

    public MessageFrame(Component parent, String message, String title, boolean modal) {
        // frameOf is static because it must run before the superclass constructor.
        super(frameOf(parent), title, modal);
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // Not opaque, so the dialog background shows through and the text reads like a label.
        text.setOpaque(false);
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JScrollPane scroll = new JScrollPane(text);
        scroll.setBorder(null);
        // A fixed preferred size of 400 by 150 makes long messages scroll instead of stretching
        // the dialog.
        scroll.setPreferredSize(new Dimension(400, 150));

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The Enter key presses OK.
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack comes before centring because centerOnScreen uses the window's current size.
        pack();
        SwingUtil.centerOnScreen(this);
        setVisible(true);
    }

    private static Frame frameOf(Component c) {
        // A null parent gives null, which means no owner, and a Frame is its own owner. Otherwise
        // the nearest Frame ancestor is used, which is null if there is none.
        if (c == null || c instanceof Frame) return (Frame) c;
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
    }
}
