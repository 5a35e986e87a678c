package org.pelvilix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;

/**
 * Listens to the diagrams (graph events) and figures (property changes) and marks the current
 * project as needing a save when one of them changes.
 */
public class ChangeRegistry implements GraphListener, PropertyChangeListener {

    protected boolean changed = false;

    public ChangeRegistry() {
    }

    /** Records a change and marks the current project. */
    public void registerChange() {
        changed = true;
        Project project = ArgoRegistry.getInstance().getProject();
        if (project != null && !project.needsSave()) {
            project.setNeedsSave(true);
        }
    }

    public boolean hasChanged() {
        return changed;
    }

    public void clearChanges() {
        changed = false;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        registerChange();
    }

    public void nodeAdded(GraphEvent e) {
        registerChange();
    }

    public void nodeRemoved(GraphEvent e) {
        registerChange();
    }

    public void edgeAdded(GraphEvent e) {
        registerChange();
    }

    public void edgeRemoved(GraphEvent e) {
        registerChange();
    }

    public void graphChanged(GraphEvent e) {
        registerChange();
    }
}
