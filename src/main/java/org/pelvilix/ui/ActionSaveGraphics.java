/*
 * Exports the current diagram to a file of the user's choosing. The chooser offers one suffix
 * filter per supported format and preselects the format that was saved last. After the user
 * approves, the chosen filter's suffix decides both the file's extension and which CmdSaveGraphics
 * subclass writes it. That command gets an open stream, and errors are logged and shown in a
 * dialog.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.util.Compatibility;
import com.belvidex.poseidon.util.ProjectOclExpander;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.pelvilix.util.SuffixFilter;
import org.tigris.gef.base.CmdSaveGraphics;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.ocl.TemplateReader;
import org.tigris.gef.util.Util;

/**
 * Exports the current diagram as a graphics file. The user picks the file and, by the chooser's
 * filter, its format; the format is kept under KEY_EXPORT_FORMAT and offered first the next time.
 */
public class ActionSaveGraphics extends ArgoAction {

    /** the formats offered, by file suffix, with their descriptions */
    private static final String[][] FORMATS = {
        { "gif", "GIF image" },
        { "png", "PNG image" },
        { "jpg", "JPEG image" },
        { "svg", "Scalable Vector Graphics" },
        { "eps", "Encapsulated PostScript with Windows Metafile preview" },
        { "wmf", "Windows Metafile" },
    };

    /**
     * Shared instance created on first use by getInstance.
     */
    private static ActionSaveGraphics instance;

    public static synchronized ActionSaveGraphics getInstance() {
        if (instance == null) {
            instance = new ActionSaveGraphics();
        }
        return instance;
    }

    private ActionSaveGraphics() {
        super("SaveGraphics");
    }

    public boolean shouldBeEnabled() {
        // The menu item is enabled only while a diagram is open.
        return ProjectBrowser.getInstance().getCurrentDiagram() != null;
    }

    public void actionPerformed(ActionEvent e) {
        ArgoDiagram diagram = ProjectBrowser.getInstance().getCurrentDiagram();
        if (diagram == null) {
            return;
        }
        // The format saved by the last export; "gif" when none has been saved.
        String format = Configuration.getString(ConfigurationKeys.KEY_EXPORT_FORMAT, "gif");
        JFileChooser chooser = new JFileChooser(Globals.getLastDirectory());
        chooser.setName("SaveGraphics");
        chooser.setDialogTitle(Localizer.get("Menu", "SaveGraphics"));
        // Without the accept-all filter, every filter the chooser holds is a SuffixFilter added
        // below, which the casts further down depend on.
        chooser.setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < FORMATS.length; i++) {
            String suffix = FORMATS[i][0];
            // the bitmap formats are those an image writer is there for
            if (i < 3 && !Compatibility.canWriteFormat(suffix)) {
                continue;
            }
            SuffixFilter filter = new SuffixFilter(suffix, FORMATS[i][1]);
            chooser.addChoosableFileFilter(filter);
            if (suffix.equals(format)) {
                chooser.setFileFilter(filter);
            }
        }
        // The suggested name follows the preselected filter, e.g. with "png" stored it is the
        // diagram name passed through Util.stripJunk, plus ".png".
        format = ((SuffixFilter) chooser.getFileFilter()).getSuffix();
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
            Util.stripJunk(diagram.getName()) + "." + format));

        if (chooser.showSaveDialog(ProjectBrowser.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The user may switch filters in the dialog, so the suffix is read again.
        format = ((SuffixFilter) chooser.getFileFilter()).getSuffix();
        File file = chooser.getSelectedFile();
        // The suffix check ignores case, so "Chart.PNG" is kept, while "chart" becomes
        // "chart.png".
        if (!file.getName().toLowerCase().endsWith("." + format)) {
            file = new File(file.getPath() + "." + format);
        }
        if (file.getParent() != null) {
            Globals.setLastDirectory(file.getParent());
        }
        // The format is stored only after approval, so cancelling keeps the earlier choice; it is
        // stored before writing, so a failed write still remembers it.
        Configuration.setString(ConfigurationKeys.KEY_EXPORT_FORMAT, format);

        CmdSaveGraphics command;
        // EPS, WMF and SVG each have their own command; any other suffix is written as a bitmap by
        // the image writer.
        if ("eps".equals(format)) {
            command = new CmdSaveEpsWmf();
        } else if ("wmf".equals(format)) {
            command = new CmdSaveWMF();
        } else if ("svg".equals(format)) {
            command = new CmdSaveSVG();
        } else {
            command = new CmdSaveImage(format);
        }
        // The stream is closed in the finally block even when the command throws, and both I/O and
        // runtime failures end in the same error dialog.
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                command.setStream(out);
                command.doIt();
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException ex) {
            LogManager.log.error("[ActionSaveGraphics] cannot write " + file, ex);
            JOptionPane.showMessageDialog(ProjectBrowser.getInstance(),
                "Cannot write " + file.getPath() + ": " + ex.getLocalizedMessage(),
                Localizer.get("Menu", "SaveGraphics"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Writes the drawing as a bitmap in one of the formats the image writers know. */
    private static class CmdSaveImage extends CmdSaveGraphics {
        private String format;

        CmdSaveImage(String format) {
            super("SaveGraphics");
            this.format = format;
        }

        protected void saveGraphics(OutputStream stream, Editor ed, Rectangle r) {
            // The image rendered for the editor and rectangle is passed, with the chosen suffix as
            // its format name, to Compatibility.writeImage.
            Compatibility.writeImage(renderImage(ed, r), format, stream);
        }
    }

    /**
     * Writes the diagram through the SVG template of the diagram members, which draws each figure
     * and keeps the diagram in the attributes the SVG reader reads back.
     */
    private static class CmdSaveSVG extends CmdSaveGraphics {
        CmdSaveSVG() {
            super("SaveGraphics");
        }

        protected void saveGraphics(OutputStream stream, Editor ed, Rectangle r) {
            // The template is read from ProjectMemberDiagram.SVG_TEMPLATE on each export and
            // expanded over the editor's diagram straight into the stream.
            new ProjectOclExpander(TemplateReader.readFile(ProjectMemberDiagram.SVG_TEMPLATE))
                .expand(stream, ed.getDiagram(), "", "");
        }
    }
}
