/*
 * Keeps a project's model as an XMI project member. load reads the member's URL through the XMI
 * loader into the project and then takes the project's model. The save overloads write the
 * project's whole metamodel extent as XMI. The file overload can first move the old file to a "~"
 * backup and then hands an open stream to the stream overload. The writer overload also uses the
 * stream overload, through an in-memory buffer. The model field is set only by the model
 * constructor or a successful load, and is read by getModel and toString.
 */
package org.pelvilix.uml;

import com.belvidex.mdr_service.MdrUtil;
import com.belvidex.poseidon.uml.xmi.XmiLoader;
import com.belvidex.services.logging.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.kernel.Project;
import org.pelvilix.kernel.ProjectMember;

/**
 * The project member that holds the model. It is kept as XMI, written and read through the
 * repository's XMI writer and reader.
 */
public class ProjectMemberModel extends ProjectMember {

    public static final String TYPE_NAME = "xmi";
    public static final String FILE_EXT = ".xmi";

    private Model model = null;

    public ProjectMemberModel(String name, Project project) {
        super(name, project);
    }

    /** The member is named after the project, e.g. "Model.xmi" for the project "Model". */
    public ProjectMemberModel(Model model, Project project) {
        super(project.getName(), project);
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    public String getType() {
        return TYPE_NAME;
    }

    public String getFileExtension() {
        return FILE_EXT;
    }

    /** Reads the model from the member's file into the project. */
    public void load() {
        Project project = getProject();
        URL url = getURL();
        LogManager.log.debug("[ProjectMemberModel] reading " + url);
        // The project is marked as loading before the read. On failure the flag is cleared here;
        // on success this method leaves it set.
        project.setWaitForLoading(true);
        if (XmiLoader.instance.loadFromUrl(project, project.getMetamodel(), url)) {
            // The loader's UUID index becomes the project's reference table, and the model is then
            // taken from the project as the loader left it.
            project.setRefs(XmiLoader.instance.getUuidIndex());
            model = (Model) project.getModel();
        } else {
            project.setWaitForLoading(false);
            LogManager.log.error("[ProjectMemberModel] could not read " + url);
        }
    }

    public void save(String basePath, boolean makeBackup) {
        File file = new File(basePath, getName());
        // An old "name~" is deleted first, because renameTo can fail on some platforms when the
        // target exists. Then the current file is moved aside as the backup.
        if (makeBackup && file.exists()) {
            File backup = new File(file.getPath() + "~");
            if (backup.exists()) backup.delete();
            file.renameTo(backup);
        }
        try {
            // The file stream is closed here because the stream overload leaves its stream open.
            // An I/O error is logged, not thrown.
            OutputStream out = new FileOutputStream(file);
            try {
                save(basePath, makeBackup, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogManager.log.error("[ProjectMemberModel] could not write " + file, e);
        }
    }

    /** Writes the project's model extent as XMI; the stream is left open. */
    public void save(String basePath, boolean makeBackup, OutputStream stream) {
        // Wraps the stream so the XMI writer can't close it: close only flushes. The array write
        // passes through in one call instead of FilterOutputStream's default of one call per byte.
        OutputStream unclosable = new FilterOutputStream(stream) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
            public void close() throws IOException {
                flush();
            }
        };
        // This writes the project's whole metamodel extent, not just the model held in the field.
        MdrUtil.writeModelToXmi(unclosable, getProject().getMetamodel());
        try {
            unclosable.flush();
        } catch (IOException e) {
            LogManager.log.error("[ProjectMemberModel] could not write the model", e);
        }
    }

    public void save(String basePath, boolean makeBackup, Writer writer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The XMI is collected in memory and decoded as UTF-8 before it is written, so the whole
        // document is held both as bytes and as a string.
        save(basePath, makeBackup, bytes);
        try {
            writer.write(bytes.toString("UTF-8"));
        } catch (IOException e) {
            LogManager.log.error("[ProjectMemberModel] could not write the model", e);
        }
    }

    public String toString() {
        // Before a model has been set or loaded, the member's name is shown instead.
        return model == null ? getName() : ((ModelElement) model).getName();
    }
}
