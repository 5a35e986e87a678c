package org.pelvilix.uml.ui;

import java.awt.Component;
import java.awt.Container;

import javax.jmi.reflect.RefBaseObject;

import com.belvidex.mdr_service.MDRepositoryCreator;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.ModelElement;

/**
 * Brings the widgets of a panel up to date on the Swing event thread: after a new target
 * (mode -1) every UMLUserInterfaceComponent in the panel gets targetChanged, after the same target
 * was set again (7) or a refresh (0) targetReasserted, and after a model event change.
 */
public class PanelUpdater implements Runnable {

    private Container container;
    private int mode;
    private MDRChangeEvent event;

    public PanelUpdater(Container container, int mode) {
        this.container = container;
        this.mode = mode;
    }

    public PanelUpdater(Container container, MDRChangeEvent event) {
        this.container = container;
        this.event = event;
    }

    public void run() {
        if (container instanceof UMLPropertyPanel
            && isDeleted(((UMLPropertyPanel) container).getTarget())) {
            // the panel still shows an element that was deleted before this update ran; the new
            // target's update follows
            return;
        }
        if (event == null && mode == -1 && container instanceof UMLPropertyPanel) {
            // The panel listens to the model element it now shows; setTarget stopped listening
            // to the one before.
            UMLPropertyPanel panel = (UMLPropertyPanel) container;
            if (panel.getTarget() instanceof ModelElement) {
                panel.addModelEventListener((ModelElement) panel.getTarget());
            }
        }
        update(container);
    }

    private void update(Container parent) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (child instanceof UMLUserInterfaceComponent) {
                UMLUserInterfaceComponent component = (UMLUserInterfaceComponent) child;
                if (event != null) {
                    component.change(event);
                } else if (mode == -1) {
                    component.targetChanged();
                } else {
                    component.targetReasserted();
                }
            } else if (child instanceof Container) {
                update((Container) child);
            }
        }
    }

    private static boolean isDeleted(Object target) {
        return target instanceof RefBaseObject
            && MDRepositoryCreator.getRepository().getByMofId(((RefBaseObject) target).refMofId()) == null;
    }
}
