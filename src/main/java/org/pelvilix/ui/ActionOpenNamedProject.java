/*
 * An action that opens one fixed project file and labels itself with a shortened form of that
 * file's path. setFile stores the file, builds the label, and writes it as both the tooltip and
 * the name. The name is written through super.putValue because the overridden putValue drops the
 * "Name" key. When the action is triggered, it first checks whether the current project may be
 * left. It then, on the event thread, shows a wait cursor and opens the file in the project
 * browser, logging any IOException.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Action to open a given project file.
 */
public class ActionOpenNamedProject extends ArgoAction {

    private static final String fileSeparator = System.getProperty("file.separator");
    private File file = null;
    private String displayName = null;
    /**
     * Limit on path length plus name length before the path is shortened; the separator is not
     * counted in this check.
     */
    private int maxDisplayLength = 35;
    private ActionSaveProject saveProjectAction;

    public ActionOpenNamedProject() {
        super("OpenNamedProject");
    }

    /**
     * Ignores the name key; the name is set from the file in setFile.
     */
    public void putValue(String key, Object value) {
        // Dropping "Name" here stops other callers from overwriting the path label, so setFile is
        // the only place that sets the name.
        if("Name".equals(key)) {
            return;
        } else {
            super.putValue(key, value);
        }
    }

    public void setFile(File file) {
        this.file = file;
        updateDisplayName();
        putValue(SHORT_DESCRIPTION, getDisplayName());
        super.putValue(NAME, getDisplayName());
    }

    private void updateDisplayName() {
        if(file==null) return;
        String name = file.getName();
        String path = file.getParent();
        LogManager.log.debug("[ActionOpenNamedProject] name = "+path+" / "+name);
        StringBuffer sbName = new StringBuffer();
        LogManager.log.debug("[ActionOpenNamedProject] length = "+(name.length() + path.length()));
        if(path.length() + name.length() > maxDisplayLength) {
            // Room left for the path once the name, the separator and the "..." are reserved. For
            // example, name "model.zargo" (11 chars) and a 40-char path give offset 35-11-5 = 19,
            // so the label is the first 19 path chars, then "...", the separator and the name: 34
            // chars.
            int offset = maxDisplayLength - name.length() - 5;
            // A name of 30 or more chars leaves no room, so the whole path is replaced by "...".
            if(offset <= 0) {
                // Cut it all
                sbName.append("...");
            } else if(offset < path.length()) {
                // Partially cut
                sbName.append( path.substring(0,offset ) );
                sbName.append("...");
            } else {
                sbName.append(path);
            }
            sbName.append(fileSeparator);
            sbName.append(name);
        } else {
            sbName.append(path);
            sbName.append(fileSeparator);
            sbName.append(name);
        }
        displayName = sbName.toString();
        LogManager.log.debug("[ActionOpenNamedProject] getName = "+displayName);
    }

    public File getFile() {
        return file;
    }

    private String getDisplayName() {
        return displayName;
    }

    public String getName() {
        // Gives the shortened path once a file has been set, otherwise the name from the
        // superclass.
        if(displayName!=null && displayName!="") return displayName;
        return super.getName();
    }

    public Object getValue(String key) {
        // The "Default" key is answered with the path label instead of a stored value.
        if(key.equals("Default")) return displayName;
        return super.getValue(key);
    }

    public void actionPerformed(ActionEvent ae) {
        // If the user does not agree to leave the current project, nothing is opened.
        if(Utils.checkProjectSaved()==false) return;
        final ProjectBrowser pb = ProjectBrowser.getInstance();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    pb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Utils.openProjectFile(file,pb);
                } catch (IOException e) {
                    LogManager.log.warn("got an IOException in ActionOpenNamedProject",e);
                }
            }
        });
    }

}
