package org.pelvilix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The file filters of the program, by file suffix.
 */
public class FileFilters {

    private static Map filters = new HashMap();

    static {
        initFilters();
    }

    private FileFilters() {
    }

    /** Sets up the filters for the project and model files. */
    public static void initFilters() {
        addFilter(new SuffixFilter("zargo", "Project file (compressed)"));
        addFilter(new SuffixFilter("argo", "Project file"));
        addFilter(new SuffixFilter("xmi", "XMI model file"));
        addFilter(new SuffixFilter("pgml", "Diagram file"));
    }

    public static void addFilter(SuffixFilter filter) {
        filters.put(filter.getSuffix(), filter);
    }

    /** The filter for the suffix (without the dot). */
    public static SuffixFilter getFilter(String suffix) {
        return (SuffixFilter) filters.get(suffix);
    }
}
