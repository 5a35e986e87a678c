// Stand-in for the old NetBeans API class org.openide.TopManager: written from the project's calls, not from the library's source.
package org.openide;

import org.openide.loaders.DataFolder;

/**
 * The manager of the running platform. The module classes ask it for the places of the
 * system, of which the menus folder is used: the modules put their menu entries into its
 * sub-folders.
 */
public class TopManager {
    private static TopManager defaultManager;

    private final Places places = new Places() {
        private final DataFolder menus = new DataFolder("Menu");

        private final Places.Folders folders = new Places.Folders() {
            public DataFolder menus() {
                return menus;
            }
        };

        public Places.Folders folders() {
            return folders;
        }
    };

    /** The one manager of this program, created on first use. */
    public static synchronized TopManager getDefault() {
        if (defaultManager == null) {
            defaultManager = new TopManager();
        }
        return defaultManager;
    }

    public Places getPlaces() {
        return places;
    }

    /** The places of the system. */
    public interface Places {
        Folders folders();

        /** The folders of the system. */
        interface Folders {
            /** The folder whose sub-folders are the menus of the main window. */
            DataFolder menus();
        }
    }
}
