package org.pelvilix.uml.diagram.static_structure;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.kernel.TableModelComposite;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnClassKeyword;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnClassVisibility;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.table.ColumnExtends;
import org.pelvilix.uml.table.ColumnName;
import org.pelvilix.uml.table.ColumnStereotype;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlClass;

/**
 * Table of the classes and interfaces shown on a class diagram (or
 * owned by a namespace); the panel shows the attributes and operations
 * of the selected one beneath.
 */
public class ClassDiagramTableModel extends TableModelComposite {

    protected void initColumns() {
        addColumn(new ColumnName());
        addColumn(new ColumnClassVisibility());
        addColumn(new ColumnClassKeyword());
        addColumn(new ColumnExtends());
        addColumn(new ColumnStereotype());
    }

    protected Vector rowObjectsFor(Object target) {
        Vector rows = new Vector();
        for (Iterator it = elementsOf(target).iterator(); it.hasNext();) {
            Object o = it.next();
            if ((o instanceof UmlClass || o instanceof Interface) && !rows.contains(o)) rows.add(o);
        }
        return rows;
    }

    /** The elements shown on a diagram, or owned by a namespace. */
    static Collection elementsOf(Object target) {
        if (target instanceof UMLDiagram) {
            Object gc = ((UMLDiagram) target).getGraphController();
            if (gc instanceof ArgoPresentationController) {
                return ((ArgoPresentationController) gc).getAllReferrers();
            }
        } else if (target instanceof Namespace) {
            return ((Namespace) target).getOwnedElement();
        }
        return new Vector();
    }

    public String toString() { return "Classes"; }
}
