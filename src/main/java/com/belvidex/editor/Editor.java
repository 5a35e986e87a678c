package com.belvidex.editor;

import com.belvidex.services.logging.LogManager;

import javax.swing.JEditorPane;

/**
 * Sets up the editor kits of the source tab with Swing: each content type name ("Java") stands
 * for a MIME type and the kit that edits it, and installing a content type registers that kit
 * for its MIME type, so that a JEditorPane set to the MIME type gets the kit.
 */
public final class Editor {
    /** Content type name, MIME type, kit class. */
    private static final String[][] KITS = {
        { "Java", "text/x-poseidon-java", "com.belvidex.editor.JavaKit" }
    };

    private static boolean installed = false;

    private Editor() {
    }

    /**
     * Registers the default kits; later calls do nothing.
     */
    public static synchronized void install() {
        if (!installed) {
            for (int i = 0; i < KITS.length; i++) {
                reinstall(KITS[i][0]);
            }
            installed = true;
        }
    }

    /**
     * Registers the kit of the content type for its MIME type again.
     */
    public static void reinstall(String contentType) {
        reinstall(contentType, null);
    }

    /**
     * Registers the kit of the content type for its MIME type and, if it is not null, for
     * dbMimeType as well.
     */
    public static void reinstall(String contentType, String dbMimeType) {
        for (int i = 0; i < KITS.length; i++) {
            if (KITS[i][0].equals(contentType)) {
                ClassLoader loader = Editor.class.getClassLoader();
                JEditorPane.registerEditorKitForContentType(KITS[i][1], KITS[i][2], loader);
                if (dbMimeType != null) {
                    JEditorPane.registerEditorKitForContentType(dbMimeType, KITS[i][2], loader);
                }
                return;
            }
        }
        LogManager.log.error("[Editor] no editor kit for content type " + contentType);
    }
}
