package org.pelvilix.ui;

import com.belvidex.poseidon.ui.RegistrationDialog;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import org.tigris.gef.base.CmdSaveGraphics;

/**
 * This action runs a little Windows application (C.E.) that reads
 * an WMF-file from disk and puts it to the windows clipboard. afterwards,
 * it can be pasted in a standard windows application (e.g. MS Word).
 */
public class ActionCopyToWindowsClipboard
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionCopyToWindowsClipboard instance;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionCopyToWindowsClipboard getInstance() {
        if (instance == null) {
            instance = new ActionCopyToWindowsClipboard();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used
     */
    private ActionCopyToWindowsClipboard() {
        super("CopyToWindowsClipboard");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * overrides method in command action. Returns
     * if this action should be enabled according to
     * some properties.
     */
    public boolean shouldBeEnabled() {
        // Enabled only when the current target has a diagram; getTarget() must not return null
        // here.
        return TargetManager.get().getTarget().getDiagram() != null;
    }

    /**
     * Action-method
     */
    public void actionPerformed(ActionEvent ae) {
        if("CE".equals("CE")){
			 // In this branch nothing is copied; the user only sees a dialog saying the feature is
			 // not available.
			 RegistrationDialog diag =
				new RegistrationDialog("FeatureNotAvailable");
			 diag.showNearComponent("Copy WMF to Windows Clipboard", null);
        }else{
           //hand over the event to the command object
           //setter for stream, output, ...
           CmdSaveGraphics  command = null;
           command = new CmdSaveWMF();

           //create filename and path from current installation directory
           File  temp = new File(Utils.getInstallationDirectory()+"/bin/tmp.wmf");
           String path =temp.getParent();
           String filename = temp.getName();

           try {
               FileOutputStream  wholeFile = new FileOutputStream(temp);

               LogManager.log.debug("temporary WMF-File opened"+temp.getName());

               //let the command save the diagram graphics
               command.setStream(wholeFile);
               // The stream has to be set before doIt, which writes the diagram graphics into it.
               command.doIt();

               //close the file
               wholeFile.close();

           } catch (Exception e) {
               // Failures are only logged, and the clipboard helper below is still started.
               LogManager.log.debug("exception in opening temporary file",e);
           }

           //run the external windows application to move the
           //wmf file to clipboard
           try{
               //create command
               String[] cmd = { path + File.separatorChar+"Clipboard.exe",filename};
               LogManager.log.debug("Windows command: " + cmd);

               //windows application takes some time, so "waiting" for it to finish
               Process result = Runtime.getRuntime().exec(cmd);
               // Blocks until Clipboard.exe exits, so the clipboard is filled before the action
               // returns.
               result.waitFor();

           } catch(Exception ex){
               LogManager.log.debug("exception in running external command",ex);
           }

        }

        // Reached on both branches.
        super.actionPerformed(ae);
    }

}
