/*
 * Table model for the parameters of the operation called by the container's current target, which
 * is taken as a CallAction. Each row is one parameter: column 0 shows "name:type" read-only, and
 * column 1 shows and edits the body of the action's argument for that parameter, creating the
 * argument when none exists. Row order is rebuilt on every read and write from the operation's
 * parameter list with the return parameter moved last, so both paths index the same rows. Target
 * changes fire a full structure change so that the table re-reads everything.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;

import java.util.Vector;

import org.pelvilix.uml.ProfileJava;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Argument;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;

// Referenced classes of package org.pelvilix.uml.ui:
//            UMLUserInterfaceContainer, UMLUserInterfaceComponent

public class OperationParameterTableModel extends javax.swing.table.AbstractTableModel
    implements UMLUserInterfaceComponent
{

    protected static final int COLUMN_PARAMETER = 0;
    protected static final int COLUMN_ARGUMENT = 1;
    private UMLUserInterfaceContainer container;
    private int row;
    private boolean initialized;
    private String name;

    public OperationParameterTableModel(UMLUserInterfaceContainer container, String name)
    {
        row = -1;
        this.container = container;
        this.name = name;
        initialized = true;
    }

    /**
     * Read on every call, so the model follows whatever the container currently targets.
     */
    final Object getTarget()
    {
        return container.getTarget();
    }

    final UMLUserInterfaceContainer getContainer()
    {
        return container;
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int c)
    {
        switch(c)
        {
        case 0: // '\0'
            return Localizer.get("Menu", "Parameter");

        case 1: // '\001'
            return Localizer.get("Menu", "Argument");
        }
        return "XXX";
    }

    public Class getColumnClass(int c)
    {
        return String.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        switch(col)
        {
        case 0: // '\0'
            return false;

        case 1: // '\001'
            return true;
        }
        return false;
    }

    public int getRowCount()
    {
        CallAction action = (CallAction)getTarget();
        // Returns zero rows when there is no target, no called operation or no parameter list.
        if(action == null || action.getOperation() == null || ((BehavioralFeature)action.getOperation()).getParameter() == null)
            return 0;
        else
            return ((BehavioralFeature)action.getOperation()).getParameter().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        CallAction a = (CallAction)getTarget();
        if(a == null || a.getOperation() == null || ((BehavioralFeature)a.getOperation()).getParameter() == null)
        {
            return null;
        } else
        {
            Operation o = a.getOperation();
            // For example, parameters [return, a, b] become rows a, b, return. setValueAt builds
            // the same order, and the two must stay in step or edits would land on the wrong
            // parameter.
            Vector v = new Vector(((BehavioralFeature)o).getParameter());
            Parameter pretparam = ModelElementAccessory.getInstance().getReturnParameter(o);
            if(pretparam != null)
            {
                v.remove(pretparam);
                v.add(pretparam);
            }
            Parameter p = (Parameter)v.elementAt(rowIndex);
            switch(columnIndex)
            {
            case 0: // '\0'
                String name = "";
                String type = "";
                // Missing names or types print as empty, so an unnamed, untyped parameter shows as
                // ":".
                if(((ModelElement)p).getName() != null)
                    name = ((ModelElement)p).getName();
                if(p.getType() != null && ((ModelElement)p.getType()).getName() != null)
                    type = ((ModelElement)p.getType()).getName();
                return (new StringBuffer()).append(name).append(":").append(type).toString();

            case 1: // '\001'
                // Yields null when the action has no argument for this parameter or the argument
                // has no value.
                Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(p, (Action)getTarget());
                if(arg != null && arg.getValue() != null)
                    return arg.getValue().getBody();
                break;
            }
            return null;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        CallAction a = (CallAction)getTarget();
        // Only String values in column 1 are accepted; any other column or value type is ignored.
        switch(columnIndex)
        {
        case 1: // '\001'
            if(!(aValue instanceof String))
                return;
            break;

        default:
            return;
        }
        if(a == null || a.getOperation() == null || ((BehavioralFeature)a.getOperation()).getParameter() == null)
            return;
        Vector v = new Vector(((BehavioralFeature)a.getOperation()).getParameter());
        Parameter pretparam = ModelElementAccessory.getInstance().getReturnParameter(a.getOperation());
        if(pretparam != null)
        {
            v.remove(pretparam);
            v.add(pretparam);
        }
        Parameter p = (Parameter)v.elementAt(rowIndex);
        Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(p, a);
        // An existing argument gets a fresh expression in ProfileJava's Java lowercase language.
        // Otherwise the factory creates an argument for this parameter and action from the text.
        if(arg != null)
            arg.setValue(ModelElementFactory.getInstance().createExpression(ProfileJava.getJavaLowercase(), (String)aValue));
        else
            ModelElementFactory.getInstance().createArgumentOfParameter(p, a, (String)aValue);
    }

    public void targetChanged()
    {
        // A structure change makes the table re-query columns, headers and rows, since the
        // parameter list can differ entirely between targets.
        fireTableStructureChanged();
    }

    public void targetReasserted()
    {
        fireTableStructureChanged();
    }

    public void change(MDRChangeEvent event)
    {
    }
}
