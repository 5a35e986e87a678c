package org.pelvilix.cognitive.ui.treeview;

import com.belvidex.poseidon.PoseidonProjectConnector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.treeview.UMLNamespaceFlatView;

/**
 * Root for the 'To Do' -> 'Diagram'-views.
 * <p>
 * Note - this still uses Poseidon code.
 *
 */
public class ToDoDiagramBaseView extends UMLNamespaceFlatView {
    /**
     * @return the project registered in the ArgoRegistry.
     */
    protected UMLProject getProject() {
        // Throws ClassCastException if the registered project is not a UMLProject.
        return
             (UMLProject) ArgoRegistry.getInstance().getProject();
    }

    /**
     * @see org.pelvilix.ui.treeview.TreeView#getViewedObject()
     */
    public Object getViewedObject() {
        // The viewed object is the model supplied by the connector class, not the registry project
        // above.
        return PoseidonProjectConnector.getModel();
    }
}
