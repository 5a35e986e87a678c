/*
 * A status panel with a message label filling the centre and a 0 to 100 progress bar on the right.
 * Callers set text through a Core bundle lookup or verbatim, and move the bar to a value or by a
 * step. When run as a Runnable, it animates the bar upward, shows a done message, then clears
 * both.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EtchedBorder;

public class StatusBar
    extends JPanel
    implements Runnable {

    ////////////////////////////////////////////////////////////////
    // instance variables

    protected JLabel statusLabel = new JLabel();
    protected JProgressBar progressBar = new JProgressBar();
    protected String statusText;


    ////////////////////////////////////////////////////////////////
    // constructor

    public StatusBar() {
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setMinimumSize(new Dimension(100, 20));
        progressBar.setSize(new Dimension(100, 20));
        statusLabel.setMinimumSize(new Dimension(300, 20));
        statusLabel.setSize(new Dimension(300, 20));
        statusLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        statusLabel.setForeground(Color.black);
        setLayout(new BorderLayout());
        setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        add(statusLabel, BorderLayout.CENTER);
        add(progressBar, BorderLayout.EAST);

    }

    ////////////////////////////////////////////////////////////////
    // instance methods


    public void setStatus(String status ) {
        statusLabel.setText(Localizer.get("Core",status));
        // paintImmediately redraws at once instead of queuing a repaint, so the new text shows
        // even while the calling thread stays busy.
        paintImmediately(getBounds());
    }

    /**
     * Shows the text as it is, without looking it up in the resources.
     */
    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    public void setProgress(int i) {
        progressBar.setValue(i);
    }

    public void advanceProgress(int mod) {
        // JProgressBar keeps the value within the 0 to 100 range set in the constructor.
        progressBar.setValue(progressBar.getValue() + mod);
    }

    public synchronized void run() {
        // simulate progress bar.
        int maxTime = progressBar.getMaximum();
        // With maximum 100 and a 10 ms wait per step, the bar fills in about one second; the done
        // message then holds for about one second before being cleared.
        for (int i = 0; i < maxTime; i++) {
            progressBar.setValue(i);
            repaint();
            try {
                wait(10);
            } catch (Exception ex) {}
        }
        setStatus(statusText + "done");
        repaint();
        try {
            wait(1000);
        } catch (Exception ex) {}
        progressBar.setValue(0);
        setStatus("");
        repaint();
    }
}
