/*
 * Lists stimuli for a table: either those of a given link or those found on a diagram or in a
 * namespace. elementsOf is also used by the other sequence table models to collect objects and
 * links the same way, filtering by type.
 */
package org.pelvilix.uml.diagram.sequence;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.sequence.columns.ActionColumnDescriptor;
import org.pelvilix.uml.diagram.sequence.columns.StimulusFigFactory;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.table.ColumnName;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.foundation.core.Namespace;

/**
 * Table of the stimuli sent along a link, or of all stimuli on a
 * sequence diagram.
 */
public class StimuliTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ActionColumnDescriptor());
        addColumn(new StimulusFigFactory());
    }

    protected Vector rowObjectsFor(Object target) {
        // A link's stimuli are copied into a new vector of their own.
        if (target instanceof Link) return new Vector(ModelElementAccessory.getStimulus((Link) target));
        return elementsOf(target, Stimulus.class);
    }

    /** The elements of the given type shown on a diagram, or owned by a namespace. */
    static Vector elementsOf(Object target, Class type) {
        Collection all = null;
        if (target instanceof UMLDiagram) {
            Object gc = ((UMLDiagram) target).getGraphController();
            // A diagram whose controller is not an ArgoPresentationController yields no rows, as
            // does any target that is neither a diagram nor a namespace.
            if (gc instanceof ArgoPresentationController) all = ((ArgoPresentationController) gc).getAllReferrers();
        } else if (target instanceof Namespace) {
            all = ((Namespace) target).getOwnedElement();
        }
        Vector rows = new Vector();
        if (all == null) return rows;
        for (Iterator it = all.iterator(); it.hasNext();) {
            Object o = it.next();
            // Keeps only elements of the requested type and drops repeats, in first-seen order.
            if (type.isInstance(o) && !rows.contains(o)) rows.add(o);
        }
        return rows;
    }

    public String toString() { return "Stimuli"; }
}
