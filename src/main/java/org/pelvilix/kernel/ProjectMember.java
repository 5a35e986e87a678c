package org.pelvilix.kernel;

import java.io.OutputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One part of a project that is kept in its own file beside the project file (or in its own
 * entry of the project archive): a model or a diagram. The member's name is that file's name.
 */
public abstract class ProjectMember {

    private String name;
    private Project project;

    public ProjectMember(String name, Project project) {
        this.name = name;
        this.project = project;
    }

    /** The file name: the plain name with the member's file extension. */
    public String getName() {
        if (name == null) return null;
        if (hasValidFileExtension(name)) return name;
        return name + getFileExtension();
    }

    /** The name without the file extension. */
    public String getPlainName() {
        String n = getName();
        if (n != null && n.endsWith(getFileExtension())) {
            return n.substring(0, n.length() - getFileExtension().length());
        }
        return n;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Project getProject() {
        return project;
    }

    /** The member's file, next to the project file. */
    public URL getURL() {
        URL base = project == null ? null : project.getURL();
        if (base == null) return null;
        try {
            return new URL(base, getName());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public boolean hasValidFileExtension(String fileName) {
        return fileName.endsWith(getFileExtension());
    }

    public abstract String getType();

    public abstract String getFileExtension();

    public abstract void load();

    public abstract void save(String basePath, boolean makeBackup);

    public abstract void save(String basePath, boolean makeBackup, OutputStream stream);

    public abstract void save(String basePath, boolean makeBackup, Writer writer);

    public void remove() {
        project = null;
    }

    public String toString() {
        return getName();
    }
}
