// Stand-in for the old NetBeans API class org.openidex.util.Utilities2: written from the project's calls, not from the library's source.
package org.openidex.util;

import java.io.IOException;

import org.openide.loaders.DataFolder;
import org.openide.loaders.InstanceDataObject;

/**
 * Puts actions into menu folders and takes them out again. An action stands in the folder as
 * an instance named after its class.
 */
public final class Utilities2 {

    private Utilities2() {
    }

    public static InstanceDataObject createAction(Class actionClass, DataFolder folder)
        throws IOException {
        return InstanceDataObject.create(folder, actionClass.getName(), actionClass);
    }

    public static boolean removeAction(Class actionClass, DataFolder folder) {
        return InstanceDataObject.remove(folder, actionClass.getName(), actionClass);
    }
}
