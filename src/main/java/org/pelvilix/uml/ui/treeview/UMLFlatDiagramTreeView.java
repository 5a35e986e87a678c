/*
 * Lists the project's diagrams as a flat set of children, limited to diagrams whose outermost
 * namespace is the viewed namespace when one is viewed. initChildren2 reads the project from the
 * tree root, which must view a UMLProject, and subscribes to the project and to each diagram's
 * "name" property. propertyChange re-sorts on renames and inserts or removes views when the
 * project reports added or removed diagrams, firing tree model events. removeAllListeners detaches
 * from the project and all its diagrams.
 */
package org.pelvilix.uml.ui.treeview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.sorting.TreeSorting;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

public class UMLFlatDiagramTreeView extends UMLTreeView implements PropertyChangeListener
{

    /**
     * Null means no filtering; it is set only when the viewed object is a Namespace.
     */
    protected Namespace filterNamespace;

    public UMLFlatDiagramTreeView()
    {
	super(TreeSorting.getComparator());
    }
    
    /**
     * Detaches from every diagram of the project, including those filtered out, since
     * initChildren2 subscribed to all of them.
     */
    public void removeAllListeners()
    {
        super.removeAllListeners();
        UMLTreeView root = ((UMLTreeView)getTreeModel().
                            getRoot());
        UMLProject project = (UMLProject)root.getViewedObject();

        project.removePropertyChangeListener(this);
        Iterator i = project.getDiagrams().iterator();
        while ( i.hasNext() )
        {
            ( (UMLDiagram)i.next() ).removePropertyChangeListener(this);
        }
    }
    
    
    protected Vector initChildren2()
    {

    	if ( getViewedObject() instanceof Namespace )
	    filterNamespace = (Namespace)getViewedObject();
	    
	UMLTreeView root = ((UMLTreeView)getTreeModel().
                            getRoot());
        UMLProject project = (UMLProject)root.getViewedObject();
        // Register change listeners
        project.addPropertyChangeListener(this);
	
        Iterator i = project.getDiagrams().iterator();
        while ( i.hasNext() )
	{
	    UMLDiagram d = (UMLDiagram)i.next();
            // The name listener goes on every diagram, even ones outside the filter;
            // propertyChange ignores those because they have no child view.
            d.addPropertyChangeListener("name", this);
            if ( isInNamespace(filterNamespace, d) )
            {
	        UMLTreeView newView = ( UMLTreeView )getPerspective().
                    createViewFor( d, this, getTreeModel() );
	        if ( newView != null )
	        {
	            insert( newView );
	        }
            }
	}
	
	return getChildVector();
    }
    
    /**
     * Walks up to the outermost namespace and compares it by identity. For a diagram in package P
     * inside model M, the walk ends at M, so the diagram passes only if the filter is M. A null
     * filter or a diagram with no namespace passes.
     */
    protected boolean isInNamespace(Namespace filterNamespace, UMLDiagram d)
    {
	if (filterNamespace == null) return true;
	    
	ModelElement testNamespace = d.getNamespace();	
	if (testNamespace == null) return true;
	    
	ModelElement namespaces = testNamespace;
	while ( namespaces.getNamespace() != null )
	{
	    namespaces = namespaces.getNamespace();
	}
	
	return (filterNamespace == namespaces);
    }

    public void propertyChange( PropertyChangeEvent pve )
    {
        Object src = pve.getSource();
        
        if (src instanceof UMLDiagram)
        {
            UMLTreeView view =
            (UMLTreeView)getChildFor(src);
            // Diagrams outside the filtered namespace have no view here
            if (view == null)
                return;
            // A rename can move the diagram in sorted order, so its removal is reported at the old
            // index before sorting and its addition at the new index after.
            int index = getIndex(view);
            ((DefaultTreeViewModel)getTreeModel()).
                fireChildRemoved(view.getPathToRoot(), view, index);
            sortChildren();
            if (getChildCount() > 1)
                ((DefaultTreeViewModel)getTreeModel()).
                    fireChildAdded(view.getPathToRoot(), view, getIndex(view));
            else
                ((DefaultTreeViewModel)getTreeModel()).
                    fireTreeStructureChanged(view.getPathToRoot());

        } else if (src instanceof UMLProject) {
	    
	    UMLDiagram diagram = null;
	
    	    // Only "addDiagram" and "removeDiagram" are handled; other project properties return
    	    // here.
    	    if ( pve.getPropertyName().equals("addDiagram") )
    	    {
		diagram = (UMLDiagram)pve.getNewValue();
    	    }
    	    else if ( pve.getPropertyName().equals("removeDiagram") )
    	    {
		diagram = (UMLDiagram)pve.getOldValue();
    	    }
	    else
	    {
		return;
	    }
	    
            // Diagrams outside the filter are ignored for both additions and removals.
            if ( !isInNamespace(filterNamespace, diagram) ) return;
	
    	    if ( pve.getPropertyName().equals("addDiagram") )
    	    {
    	        UMLTreeView view = ( UMLTreeView )getPerspective().
                    createViewFor(diagram, this, getTreeModel() );

    	        if ( view != null )
    	        {
    	            insert( (DefaultTreeView)view, true );
    	            if ( getChildCount() > 1 )
    	            {
    	                ( (DefaultTreeViewModel)getTreeModel()).fireChildAdded( view.getPathToRoot(), view,  getIndex( view) );
    	            }
    	            else
    	            {
    	                (((DefaultTreeViewModel)getTreeModel())).
                            fireTreeStructureChanged( view.getPathToRoot() );
    	            }

                    // The name listener is added only after a view was created, so renames of the
                    // new diagram reach this view.
                    diagram.addPropertyChangeListener("name", this);
    	        }
    	    }
    	    else if ( pve.getPropertyName().equals("removeDiagram") )
    	    {
    	        UMLTreeView view =
                (UMLTreeView)getChildFor( diagram );
    	        if ( view != null )
    	        {
    	            // The index is read before remove so the removal event reports the view's
    	            // former position.
    	            int index = getIndex( view);
    	            remove( (DefaultTreeView)view );
    	            ( (DefaultTreeViewModel)getTreeModel()).
                        fireChildRemoved( view.getPathToRoot(), view,
                        index );
    	        }
            }
        }
    }

}
