/*
 * A command that brings the details pane's "Properties" tab to the front. A shared INSTANCE is
 * available, and undoing the command does nothing.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.kernel.Cmd;

import org.pelvilix.ui.ProjectBrowser;

public class PropertiesCmd extends Cmd
{
    public static PropertiesCmd INSTANCE = new PropertiesCmd();

    public PropertiesCmd()
    {
        super("Properties");
        this.putValue("Default", "Properties");
    }
    
    public void doIt()
    {
        ProjectBrowser pb = ProjectBrowser.getInstance();
        // With no project browser, the command returns quietly.
        if ( pb == null ) return;
        pb.getDetailsPane().selectTabNamed("Properties");
    }
    
    public void undoIt()
    {
    }
}

/* ends class PropertiesCmd */
