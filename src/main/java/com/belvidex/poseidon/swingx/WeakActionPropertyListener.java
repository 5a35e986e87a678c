package com.belvidex.poseidon.swingx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 A WeakActionPropertyListener will listen to changes in the given Action
 object while holding its component only weakly.
 <p> It needs to be implemented for each component type since
 it needs to listen for each property type and deal with it properly.
 */
public abstract class WeakActionPropertyListener implements PropertyChangeListener {
    /**
     * One queue shared by all instances, created lazily on the first setComponent.
     */
    private static ReferenceQueue queue;
    private WeakReference reference;
    private Action action;

    public WeakActionPropertyListener(JComponent component, Action action) {
        setComponent(component);
        this.action = action;
    }

    public void setComponent(JComponent component) {
        if (queue == null) {
            queue = new ReferenceQueue();
        }

        // detach listeners whose components have been collected
        CleanupReference cleanupRef;
        // Stale listeners are detached only here, so collected components are cleaned up when some
        // listener is created or rebound.
        while ((cleanupRef = (CleanupReference) queue.poll()) != null) {
            WeakActionPropertyListener wal =
                    (WeakActionPropertyListener) cleanupRef.getListener();
            Action action = wal.getAction();
            if (action != null) {
                action.removePropertyChangeListener(wal);
            }
        }

        // The reference holds the listener strongly, so it can still be found and removed from its
        // action once the component is gone.
        reference = new CleanupReference(component, queue, this);
    }

    public JComponent getComponent() {
        // Null once the component has been collected.
        return (JComponent) reference.get();
    }

    public Action getAction() {
        return action;
    }

    public abstract void propertyChange(PropertyChangeEvent evt);

    private static class CleanupReference extends WeakReference {

        private Object listener;

        CleanupReference(Object comp,
                         ReferenceQueue queue,
                         Object listener) {
            super(comp, queue);
            this.listener = listener;
        }

        public Object getListener() {
            return listener;
        }
    }
}
