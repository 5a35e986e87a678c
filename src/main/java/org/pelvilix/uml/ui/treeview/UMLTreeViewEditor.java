package org.pelvilix.uml.ui.treeview;

import java.beans.PropertyVetoException;

import javax.swing.tree.TreePath;

import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.ui.treeview.TreeViewEditor;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.foundation.core.ModelElement;

/**
 * <P> Used to make edits to the names of diagrams and model elements.
 */
public class UMLTreeViewEditor implements TreeViewEditor {
    
    ////////////////////////////////////////////////////////////////
    // TreeViewEditor API
    
    
    /**
     * Set the value of the name of the object
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        TreeView cell = (TreeView)path.getLastPathComponent();
        Object theObject = cell.getViewedObject();
        // Views without an object are ignored, as are objects that are neither ModelElements nor
        // diagrams.
        if (theObject == null)  return;
        
        if (theObject instanceof ModelElement) {
            ((ModelElement)theObject).setName(newValue.toString());
        }
        else if (theObject instanceof UMLDiagram) {
            // A vetoed rename is dropped and leaves the diagram name unchanged.
            try {
                ((UMLDiagram) theObject).setName(newValue.toString());
            }
            catch (PropertyVetoException pve) {}
        }
    }
    
}
