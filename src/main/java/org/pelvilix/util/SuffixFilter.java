/*
 * Extends Swing's FileFilter and implements java.io.FileFilter, so one object serves both a
 * JFileChooser and File.listFiles, since both call accept(File).
 */
package org.pelvilix.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and files ending in "." + suffix, in any case.
 */
public class SuffixFilter extends FileFilter implements java.io.FileFilter {

    protected String suffix;
    protected String description;

    public SuffixFilter(String suffix, String description) {
        this.suffix = suffix;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) return false;
        if (f.isDirectory()) return true;
        // Case is ignored and the dot is required: suffix "Zargo" accepts "model.ZARGO" but
        // rejects a file named just "zargo".
        return f.getName().toLowerCase().endsWith("." + suffix.toLowerCase());
    }

    public String getSuffix() {
        return suffix;
    }

    public String getDescription() {
        // For example, "Project file" with suffix "argo" gives "Project file (*.argo)".
        return description + " (*." + suffix + ")";
    }
}
