package org.pelvilix.uml;

import com.belvidex.poseidon.model_management.TableResults;

import javax.jmi.reflect.RefObject;

import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.base.Diagram;

/**
 * The table of found UML elements: their metaclass, name and the diagram they were found in.
 * The rows are the elements; the columns list holds, row by row, the diagram each was found in.
 */
public class TMResults extends TableResults {

    public TMResults() {
    }

    public Object getValueAt(int row, int col) {
        if (rows == null || row < 0 || row >= rows.size()) return "";
        Object element = rows.get(row);
        switch (col) {
        case 0:
            if (element instanceof Diagram) return "Diagram";
            if (element instanceof RefObject) {
                Object name = ((RefObject) element).refMetaObject().refGetValue("name");
                return name == null ? "" : name.toString();
            }
            return element == null ? "" : element.getClass().getName();
        case 1:
            if (element instanceof ModelElement) {
                String name = ((ModelElement) element).getName();
                return (name == null || name.length() == 0) ? "(anon)" : name;
            }
            if (element instanceof Diagram) return ((Diagram) element).getName();
            return String.valueOf(element);
        case 2:
            if (columns != null && row < columns.size() && columns.get(row) instanceof Diagram) {
                return ((Diagram) columns.get(row)).getName();
            }
            return "";
        default:
            return "";
        }
    }
}
