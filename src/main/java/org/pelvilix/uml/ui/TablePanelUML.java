/*
 * Adds UML-specific behaviour to a table panel: it registers dropdown cell editors for
 * enumeration-typed columns and builds the title and row-count labels from the current target.
 * Both methods use state inherited from TablePanel (tableFont, target, table, and the labels).
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.AttrKeyword;
import com.belvidex.poseidon.uml.model_management.MMVisibility;
import com.belvidex.poseidon.uml.model_management.MUmlClassKeyword;
import com.belvidex.poseidon.uml.model_management.MUmlClassVisibility;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.OperKeyword;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.TablePanel;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.base.Diagram;

public class TablePanelUML extends TablePanel {

	public TablePanelUML(String name) {
		super(name);
    }
	

    /**
     * Editors are keyed by column class, so every column whose class matches gets a dropdown of
     * that type's POSSIBLES values. Setting the font after construction still applies, because
     * DefaultCellEditor edits with the same combo instance.
     */
    protected void initEditors(JTable t) {
        JComboBox combo = new JComboBox(MMVisibility.POSSIBLES);
        t.setDefaultEditor( MMVisibility.class, new DefaultCellEditor(combo) );
        combo.setFont(tableFont);
        
        combo = new JComboBox(MUmlClassKeyword.POSSIBLES);
        t.setDefaultEditor( MUmlClassKeyword.class, new DefaultCellEditor(combo) );
        combo.setFont(tableFont);
        
        combo = new JComboBox(MUmlClassVisibility.POSSIBLES);
        t.setDefaultEditor( MUmlClassVisibility.class, new DefaultCellEditor(combo) );
        combo.setFont(tableFont);
        
        combo = new JComboBox(OperKeyword.POSSIBLES);
        t.setDefaultEditor( OperKeyword.class, new DefaultCellEditor(combo) );
        combo.setFont(tableFont);
        
        combo = new JComboBox(AttrKeyword.POSSIBLES);
        t.setDefaultEditor( AttrKeyword.class, new DefaultCellEditor(combo) );
        combo.setFont(tableFont);
    } // end initEditors
    
    
    
    public void updateTitle() {
        int num = 0;
        // Falls back to the target's string form, which is "null" when no target is set.
        String name = ""+target;
        if (ArgoRegistry.getInstance().getProject().isModelClassInstance(target)) {
            ModelElement me = (ModelElement)target;
            ModelElementAccessory mea = ModelElementAccessory.getInstance();
            String umlClass = mea.getUMLClassName(me);
            name = me.getName();
            // An unnamed model element is shown as "(anon " plus its UML class name.
            if (name == null || name.length() == 0) 
            	name = "(anon " + umlClass + ")";
        }
        // A Diagram target replaces any name chosen above.
        if (target instanceof Diagram) {
            name = ((Diagram)target).getName();
        }
        // Without a table the count stays 0.
        if (table!=null) 
        	num = table.getRowCount();
        titleLabel.setText("Table view of: " + name);
        // zero-pad the row count and keep its last three digits
        String str = "0000" + num;
        // For num 7, "00007" becomes "007"; for num 1234, "00001234" becomes "234".
        str = str.substring(str.length()-3);
        rowCountLabel.setText("   [Rows: " + str + "]");
    }   

}
