/*
 * Keeps a tree node for a UML classifier whose children are views of its attributes, operations,
 * associations, specializations and supplier dependencies, and keeps them in step with model
 * events. initChildren2 builds the children in that order after the superclass children, and
 * onInit recomputes the same five sets and removes children whose viewed object is no longer among
 * them. change handles association additions: a new participant end gets this view as a model
 * listener, and its association gets a child view if it has none yet. plannedChange undoes that on
 * participant removal, and removeAllListeners detaches from every association end of the
 * classifier.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.jmi.reflect.RefObject;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.UmlAssociation;

public class UMLClassifierTreeView extends UMLNamespaceTreeView
{

    /**
     * End names compared with AssociationEvent.getEndName(); the constructor adds the first five
     * to endNames, while associationEnd is only compared inside change.
     */
    protected static final String featureEnd = "feature";
    protected static final String participantEnd = "participant";
    protected static final String parentEnd = "parent";
    protected static final String supplierDependencyEnd = 
      "supplierDependency";
    protected static final String ownerEnd = "owner";
    protected static final String associationEnd = "association";


    public UMLClassifierTreeView()
    {
	// Children are ordered by UMLTreeView.typeOrderComparator unless a subclass passes its own
	// comparator.
	this( UMLTreeView.typeOrderComparator );
    }


    /**
     * Besides the superclass listeners, removes this view from each AssociationEnd the classifier
     * takes part in, matching the addModelEventListener call made in change for new participant
     * ends.
     */
    public void removeAllListeners()
    {
        super.removeAllListeners();

    	Classifier classifier = (Classifier)getViewedObject();
    	Collection associations = 
    	      ModelElementAccessory.getAssociation( classifier );
    	Iterator associationIterator = associations.iterator();
    	while ( associationIterator.hasNext() )
    	{
    	    AssociationEnd end = (AssociationEnd)associationIterator.next();
    	    ModelElementHelpers.getInstance().
                    removeModelEventListener( end, this );
    	}
    }

    
    /**
     * Lets subclasses pick the child ordering while keeping the classifier's end names in
     * endNames.
     */
    protected UMLClassifierTreeView(Comparator comparator)
    {
	super(comparator);
	endNames.add(featureEnd);
	endNames.add(participantEnd);
	endNames.add(parentEnd);
	endNames.add(supplierDependencyEnd);
	endNames.add(ownerEnd);
    }
    
    
    /**
     * Runs the superclass first, so its children come before the classifier-specific ones, and
     * returns the shared child vector.
     */
    protected Vector initChildren2()
    {
    	super.initChildren2();
    	
    	Classifier Classifier = (Classifier)getViewedObject();
    	
    	// Add collection of views to child vector.
    	addViews( ModelElementAccessory.getInstance().
                getAttributes(Classifier).iterator() );
    	
    	addViews( ModelElementAccessory.getInstance().
                getOperations(Classifier).iterator() );
    	
    	// Uses collectAssociations rather than the raw ends, so each association is passed once.
    	addViews( collectAssociations().iterator() );
    	
    	addViews( ModelElementAccessory.getSpecialization( Classifier ).
                iterator() );
    	
    	addViews( ModelElementAccessory.getSupplierDependency( Classifier ).
                iterator() );
    	
    	return getChildVector();
    }


    /**
     * Maps each association end of the classifier to its association without duplicates; for a
     * self-association whose two ends both point at classifier A, getAssociation yields two ends
     * with one UmlAssociation, and the result holds it once.
     */
    protected Vector collectAssociations()
    {
	Vector associations = new Vector();
	Classifier classifier = (Classifier)getViewedObject();
	Iterator iterator = 
          ModelElementAccessory.getAssociation( classifier ).iterator();

	while ( iterator.hasNext() )
	    {
	    AssociationEnd end = (AssociationEnd)iterator.next();
	    UmlAssociation assoc = end.getAssociation();
	    if ( !associations.contains( assoc ))
		associations.add( assoc );
	    }
	
	return associations;
    }

    
    /**
     * Returns at once when changeLater(e) is true. AttributeEvents go to the superclass; among
     * AssociationEvents only additions are handled here, and other event types are not forwarded.
     */
    public void change(MDRChangeEvent e)
    {
	if (changeLater(e)) return;
	if (e instanceof AttributeEvent)
	    super.change( e );
	
	else if (e instanceof AssociationEvent)
	    {
	    AssociationEvent associationEvent = (AssociationEvent)e;
	    RefObject roleNew =
                ((org.netbeans.api.mdr.events.AssociationEvent)e).
                      getNewElement();
	    String end = associationEvent.getEndName();
	    int eventType = associationEvent.getType();

	    if (eventType == AssociationEvent.EVENT_ASSOCIATION_ADD)
	        {
		  if (end.equals(participantEnd))
		    {
		    // On the participant end the new element is the AssociationEnd itself; subscribing to
		    // it lets later events on that end reach this view.
		    AssociationEnd believe = 
                            (AssociationEnd)roleNew;

		    ModelElementHelpers.getInstance().
                            addModelEventListener( believe, this );
		    UmlAssociation association = believe.getAssociation();
		    // Checking for an existing child keeps one node per association, so the second end of
		    // a self-association adds nothing.
		    boolean exists = 
		        ( getChildFor( association ) != null );
		    if ( !exists )
			{
			UMLTreeView newView = 
                        (UMLTreeView)((DefaultTreeView)this).getPerspective().
                             createViewFor( association, this, 
						       getTreeModel() );
			if ( newView != null )
			    {
			    insert( (DefaultTreeView)newView, true );
			    
			    // With other children present a child-added event at the new index is fired; when
			    // the new view is the only child, a structure change on its path is fired instead.
			    if ( getChildCount() > 1 )
				( (DefaultTreeViewModel)getTreeModel()).
                                    fireChildAdded( newView.getPathToRoot(), 
						    newView,  
						    getIndex( newView ) );
			    else
				( (DefaultTreeViewModel)getTreeModel()).
                                    fireTreeStructureChanged( 
				    newView.getPathToRoot() );
			    }
			}
		    }
		// Add a view for an association that got a new end
		RefObject fixed= associationEvent.getFixedElement();
		// Covers an association that gains a new end: the fixed element is the association, and it
		// gets a view unless one already exists.
		if (fixed instanceof org.omg.uml.foundation.core.UmlAssociation && end.equals(associationEnd))
		    {             	
			boolean exists_association=
			    ( getChildFor( fixed ) != null );
			if ( !exists_association )
			    {
				UMLTreeView newView =
				    (UMLTreeView)((DefaultTreeView)
                                        this).getPerspective().
                                        createViewFor(fixed, this, getTreeModel());
				if ( newView != null )
				    {
					insert( (DefaultTreeView)newView, true );
					
					if ( getChildCount() > 1 )
					    ( (DefaultTreeViewModel)getTreeModel()).
                                                fireChildAdded( newView.getPathToRoot(), newView,  
								getIndex( newView) );
					else
					(( (DefaultTreeViewModel)getTreeModel())).
                                            fireTreeStructureChanged( newView.getPathToRoot() );
				    } // end of if ( newView != null )
			    } // end of if ( !exists_association )
		    }
		    else if (end.equals("ownedElement") && (roleNew instanceof Dependency))  {
			// Do Nothing...
	  } else {
		// Participant-end additions also reach this branch after the handling above, because their
		// end name is neither "association" nor "ownedElement".
		super.change( e );
	    }
	    }
	}
    }
    
    
    /**
     * Only removal of a participant end is handled here; every other event goes to the superclass.
     */
    public void plannedChange( MDRChangeEvent e )
    {
	if (e instanceof AssociationEvent)
	    {
	    AssociationEvent associationEvent = (AssociationEvent)e;
	    String end = associationEvent.getEndName();
	    int eventType = associationEvent.getType();
	    if (eventType == AssociationEvent.EVENT_ASSOCIATION_REMOVE )
	        {
		if (end.equals(participantEnd))
		    {
		    AssociationEnd beliefOld = 
                        (AssociationEnd)
                         ((AssociationEvent)e).getOldElement();
			ModelElementHelpers.getInstance().
                            removeModelEventListener(beliefOld, this);	           
        	        // Unsubscribes from the old end first, then prunes children whose association
        	        // no longer appears in the classifier's collections.
        	        onInit();
		    } 
		else 
		    {	
		    super.plannedChange(e);
		    }
	    	} 
	    else {
		super.plannedChange(e);
	    }
	    } 
	else 
	    {
		super.plannedChange(e);
	    }
    }


    /**
     * Only removes children and never adds any: any child whose viewed object is absent from the
     * attributes, operations, associations, specializations and supplier dependencies is dropped.
     */
    protected void onInit()
    {
    	Vector temp = new Vector();
    	Classifier Classifier = ( Classifier )getViewedObject();
    	
    	// Add collection of views to child vector.
    	temp.addAll( 
          ModelElementAccessory.getInstance().getAttributes( Classifier ) );
    	
    	temp.addAll( 
          ModelElementAccessory.getInstance().getOperations( Classifier ) );
    	
    	temp.addAll( collectAssociations() );
    	
    	temp.addAll( ModelElementAccessory.getSpecialization( Classifier ) );
    	
    	temp.addAll( ModelElementAccessory.getSupplierDependency( Classifier ) );
    	
    	Iterator i = getChildVector().iterator();
    	while ( i.hasNext() )
    	{
    	    UMLTreeView ng = (UMLTreeView)i.next();
    	    if ( !temp.contains( ng.getViewedObject() ) )
    	    {
    	    	// The index is read before i.remove(), because the child-removed event needs the
    	    	// position the view held before it left the child vector.
    	    	int index = getIndex( ng );
    	    	ng.removeAllListeners();
    	    	i.remove();
    	    	( (DefaultTreeViewModel)getTreeModel()).
                        fireChildRemoved( ng.getPathToRoot(), ng, index );
    	    }
    	}
    }

}
