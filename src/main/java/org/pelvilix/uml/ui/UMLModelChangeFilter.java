/*
 * Decides whether a model change should refresh a panel. Only a change to an attribute called
 * "name", on a source whose class is accepted, sets the update flag. Matching association and
 * instance events are checked but leave the flag unset. When the flag is set, a PanelUpdater built
 * from the container and the event is queued on the Swing event thread.
 */
package org.pelvilix.uml.ui;

import java.awt.Container;
import java.util.EventObject;

import javax.jmi.reflect.RefObject;
import javax.swing.SwingUtilities;

import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;

public class UMLModelChangeFilter implements MDRChangeListener {

    private Container container;
    
    /**
     * A null array accepts every class; otherwise a class matches through isAssignableFrom, so
     * subclasses and implementations of a listed type count too.
     */
    private Class[] acceptedClasses;
    
    public UMLModelChangeFilter(Container container, Class[] acceptedClasses) {
        this.container = container;
        this.acceptedClasses = acceptedClasses;
    }
    
    /**
     * @see org.netbeans.api.mdr.events.MDRChangeListener#change(org.netbeans.api.mdr.events.MDRChangeEvent)
     */
    public void change(MDRChangeEvent ev) {
        boolean updatePanel = false;
        if (ev instanceof AttributeEvent) {
            if (((AttributeEvent) ev).getAttributeName().equals(
                    "name")) {
                Object p = ev.getSource();
                boolean b = acceptedClasses == null;
                // The loop stops at the first match because !b is part of its condition; with a
                // null array, b starts true and the array is never indexed.
                for (int i = 0; !b && i < acceptedClasses.length; ++i)
                    b |= acceptedClasses[i].isAssignableFrom(p
                            .getClass());
                updatePanel = b;
            }
        } else if (ev instanceof AssociationEvent) {
            String a = ((AssociationEvent) ev).getEndName();
            // Only an add event on the ownedElement end counts here, while a baseClass end is
            // taken for any event type.
            boolean newda = ("ownedElement".equals(a) && AssociationEvent.EVENT_ASSOCIATION_ADD == ev
                    .getType());
            if (newda || a.equals("baseClass")) {
                RefObject ne = ((AssociationEvent) ev).getNewElement();
                // the result of this check does not trigger an update
                boolean b = acceptedClasses == null;
                for (int i = 0; !b && i < acceptedClasses.length; ++i) {
                    b |= acceptedClasses[i].isAssignableFrom(ne
                            .getClass());
                }
            }
        } else if (ev instanceof InstanceEvent) {
            if (InstanceEvent.EVENT_INSTANCE_DELETE == ev.getType()) {
                RefObject ne = ((InstanceEvent) ev).getInstance();
                // the result of this check does not trigger an update
                boolean b = acceptedClasses == null;
                for (int i = 0; !b && i < acceptedClasses.length; ++i) {
                    b |= acceptedClasses[i].isAssignableFrom(ne
                            .getClass());
                }
            }
        }
        
        if (updatePanel) {
            // invokeLater runs the update later on the event dispatch thread rather than in the
            // thread delivering the model event.
            SwingUtilities.invokeLater(new PanelUpdater(container,ev));
        }
    }
}
