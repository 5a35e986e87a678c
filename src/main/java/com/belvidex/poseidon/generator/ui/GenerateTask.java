/*
 * Runs one code generation pass in two steps that share the field old. construct disables the
 * generate button, saves the current target and turns bulk updates on. It then either registers a
 * new progress dialog or clears the registered one before calling DialogController.generateCode
 * with the text area and tree root. finished hides whatever progress dialog is registered, turns
 * bulk updates off, re-enables the button and restores the saved target, so it relies on construct
 * having run first.
 */
package com.belvidex.poseidon.generator.ui;

import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.services.i18n.Localizer;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ProgressDialog;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.util.SwingWorker;

public class GenerateTask extends SwingWorker
{
  private JTextArea area = null;
  private CheckNode root = null;
  private JButton generateButton = null;
  private Target old = null;

  public GenerateTask(JTextArea area, CheckNode root, JButton generateButton)
  {
    this.area = area;
    this.root = root;
    this.generateButton = generateButton;
  }

  public Object construct()
  {
    generateButton.setEnabled(false);

    ProjectBrowser parent = ProjectBrowser.getInstance();
    
    // remember the current target and turn on bulk updates while generating
    old = TargetManager.get().getTarget();
    TargetManager.get().setBulkUpdate(true);
    
    if(DialogController.getInstance().getShowProgressBar())
    {
      ProgressDialog progressDialog = new ProgressDialog(Localizer.get("Generation","Generate") + " ...");
      ArgoRegistry.getInstance().setProgressDialog(progressDialog);
      // The root's direct child count is passed to the progress dialog together with the parent
      // window.
      progressDialog.showProgressDialog(Localizer.get("Generation","Generating") + " ", parent, ((DefaultMutableTreeNode)root).getChildCount());
    }
    else
    {
      // Clearing the entry keeps finished from hiding a dialog left registered by an earlier run.
      ArgoRegistry.getInstance().setProgressDialog(null);
    }
    
    
    DialogController.getInstance().generateCode(area, root);
    
    return DialogController.getInstance();
  }
  
  public void finished()
  {
    Component progressDialog = (Component)ArgoRegistry.getInstance().getProgressDialog();
    if(progressDialog != null)
    {
      progressDialog.setVisible(false);
    }
    
    TargetManager.get().setBulkUpdate(false);
    generateButton.setEnabled(true);
    
    // Restores the target captured in construct before bulk updates began.
    TargetManager.get().setTarget(old);
  }
}
