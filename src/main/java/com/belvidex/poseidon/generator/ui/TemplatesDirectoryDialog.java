/*
 * Modal dialog for picking a templates directory from a file tree that starts at the path in
 * directoryField. On OK the selection is passed through the optional TemplatesLocator. A non-null
 * result is written as an absolute path to the field, stored under configKey if one is given,
 * reported to the optional updater, and the dialog then closes. A null result shows an error and
 * keeps the dialog open. Cancel just closes.
 */
package com.belvidex.poseidon.generator.ui;

import com.belvidex.poseidon.ui.FileTree;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.configuration.ConfigurationKey;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

public class TemplatesDirectoryDialog extends PoseidonDialog 
{
  
  public TemplatesDirectoryDialog(JDialog owner, 
                                  String title, 
                                  ActionListener updater, 
                                  ConfigurationKey configKey, 
                                  JTextField directoryField,
                                  TemplatesLocator locator)
  {
    super(owner, "Generation", title, true);
    // Inside the anonymous listener "this" is the listener, so the dialog is reached through this
    // reference.
    final TemplatesDirectoryDialog selfReference = this;
    getContentPane().setLayout(new BorderLayout());

    final FileTree tree = new FileTree(directoryField.getText());

    getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);

    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    final JButton ok = new JButton(Localizer.get("Settings", "button_ok"));
    final JButton cancel = new JButton(Localizer.get("Settings", "button_cancel"));

    // One listener serves both buttons and tells them apart by event source.
    ActionListener l = new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        
        if (e.getSource() == ok) 
        {
          // get path of selection from file tree
          TreePath path = tree.getSelectionPath();
          String selectionPath = tree.getPathName(path);
          
          String templateRoot = selectionPath;
          // Without a locator the raw selection is accepted as the template root.
          if (locator != null)
          {
            templateRoot = locator.findTemplateRoot(selectionPath);
          }
          
          if (templateRoot != null)
          {
            File file = new File(templateRoot);
            directoryField.setText(file.getAbsolutePath());
            if (configKey != null)
              Configuration.setString(configKey, file.getAbsolutePath());

            // The updater receives the OK button's event, not a new one.
            if (updater != null)
              updater.actionPerformed(e);

            selfReference.setVisible(false);
            selfReference.dispose();
          }
          else 
          {
            // The owner, not this dialog, parents the error box, and the dialog stays open for
            // another choice.
            String message = Localizer.get("Generation", "TemplatesNotFound");
            JOptionPane.showMessageDialog(
              owner, 
              message, 
              "",
              JOptionPane.ERROR_MESSAGE);  
          }
        } 
        else if (e.getSource() == cancel) 
        {
          selfReference.setVisible(false);
          selfReference.dispose();
        }
      }
    };

    ok.addActionListener(l);
    cancel.addActionListener(l);

    panel.add(ok);
    panel.add(cancel);
    // Pressing Enter triggers OK.
    this.setDefaultButton(ok);
    getContentPane().add(panel, BorderLayout.SOUTH);

    this.setSize(300, 300);
    this.setLocation(300,300);
    // Closing the window disposes the dialog just like Cancel, without touching the field or
    // configuration.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

}
