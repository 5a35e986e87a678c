/*
 * Shows a composite state with one child view per subvertex, each created through the perspective;
 * the constructor adds "container" to endNames.
 */
package org.pelvilix.uml.ui.treeview;

import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.omg.uml.behavioralelements.statemachines.CompositeState;

public class UMLCompositeStateTreeView extends UMLTreeView
{

    /**
     * Constructor for UMLCompositeStateTreeView.
     */
    public UMLCompositeStateTreeView()
    {
        super();
        
        endNames.add( "container" );
    }
    
    /**
     * Subvertices for which the perspective creates no view are skipped.
     */
    protected Vector initChildren2()
    {
        Iterator iterator = 
            ((CompositeState)getViewedObject()).getSubvertex().iterator();
        while (iterator.hasNext())
        {
            UMLTreeView newView = (UMLTreeView)((DefaultTreeView)this).getPerspective().
              createViewFor( iterator.next(), this, getTreeModel() );
            if ( newView != null )
                insert( (DefaultTreeView)newView );
        }
        return getChildVector();
    }


}
