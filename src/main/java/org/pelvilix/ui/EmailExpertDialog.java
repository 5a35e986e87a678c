/*
 * Shows To, Cc and Subject fields above a word-wrapping message area, with Send and Cancel buttons
 * below. setTarget may prefill the subject and message from a to-do item. Pressing Send builds a
 * mailto URI from the fields, percent-encoding each one, and hands it to the desktop mail program.
 * Either button, and a failed send too, hides and disposes the dialog.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.pelvilix.cognitive.ToDoItem;

/**
 * Lets the designer write to an expert about a to-do item. The message is
 * handed to the desktop's mail program as a mail link.
 */
public class EmailExpertDialog extends PoseidonDialog implements ActionListener {

  protected JTextField to = new JTextField(30);
  protected JTextField cc = new JTextField(30);
  protected JTextField subject = new JTextField(30);
  protected JTextArea body = new JTextArea(10, 30);
  protected JButton sendButton = new JButton(Localizer.get("Cognitive", "Send"));
  protected JButton cancelButton = new JButton(Localizer.get("Core", "Cancel"));

  public EmailExpertDialog() {
    super(ProjectBrowser.getInstance(), "Cognitive", "EmailExpertDialog");
    // The grid holds one row per header field, rows 0 to 2. The label column has weight 0, so the
    // text field column takes all extra width.
    JPanel fields = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.ipadx = 3;
    c.ipady = 3;
    addRow(fields, c, 0, Localizer.get("Cognitive", "To"), to);
    addRow(fields, c, 1, Localizer.get("Cognitive", "Cc"), cc);
    addRow(fields, c, 2, Localizer.get("Cognitive", "Subject"), subject);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(sendButton);
    buttons.add(cancelButton);
    sendButton.addActionListener(this);
    cancelButton.addActionListener(this);

    body.setLineWrap(true);
    body.setWrapStyleWord(true);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fields, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(body), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultButton(sendButton);
    setSize(450, 350);
    setLocationRelativeTo(ProjectBrowser.getInstance());
  }

  /**
   * All rows share one constraints object. Each call resets only gridy, gridx and weightx, so the
   * fill and padding set in the constructor carry over to every row; GridBagLayout copies the
   * constraints when a component is added.
   */
  private void addRow(JPanel p, GridBagConstraints c, int row, String label,
                      JTextField field) {
    c.gridy = row;
    c.gridx = 0;
    c.weightx = 0.0;
    p.add(new JLabel(label), c);
    c.gridx = 1;
    c.weightx = 1.0;
    p.add(field, c);
  }

  /** Fills the message from the item: its headline and description. */
  public void setTarget(Object t) {
    if (!(t instanceof ToDoItem)) return;
    ToDoItem item = (ToDoItem) t;
    subject.setText(item.getHeadline());
    body.setText(item.getDescription());
  }

  private static String encode(String s) throws java.io.UnsupportedEncodingException {
    // URLEncoder writes a space as '+', which a mailto URI keeps as a literal plus; so "a b"
    // becomes "a+b" and then "a%20b".
    return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == sendButton) {
      try {
        StringBuffer q = new StringBuffer("mailto:");
        // Only the address fields are trimmed; the subject and body are sent as typed. The cc
        // parameter is added only when it is not blank.
        q.append(encode(to.getText().trim()));
        q.append("?subject=").append(encode(subject.getText()));
        if (cc.getText().trim().length() > 0)
          q.append("&cc=").append(encode(cc.getText().trim()));
        q.append("&body=").append(encode(body.getText()));
        // If the platform has no desktop mail support, the resulting exception is caught below and
        // logged, and the dialog still closes.
        Desktop.getDesktop().mail(URI.create(q.toString()));
      }
      catch (Exception ex) {
        LogManager.log.error("cannot hand the mail to the mail program", ex);
      }
    }
    setVisible(false);
    dispose();
  }

} /* end class EmailExpertDialog */
