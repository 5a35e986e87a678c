package org.pelvilix.uml.diagram.sequence.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.generator.GeneratorDisplay;
import org.pelvilix.uml.generator.ParserDisplay;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.pelvilix.util.logging.LogManager;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

import ru.novosoft.uml.MElementEvent;
import ru.novosoft.uml.behavior.common_behavior.MCreateAction;
import ru.novosoft.uml.behavior.common_behavior.MDestroyAction;
import ru.novosoft.uml.behavior.common_behavior.MInstance;
import ru.novosoft.uml.behavior.common_behavior.MLink;
import ru.novosoft.uml.behavior.common_behavior.MObject;
import ru.novosoft.uml.behavior.common_behavior.MStimulus;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MModelElement;

/**
 * A class that acts as a controller for actions and events acting on Sequence Objects.
 **/

public class SequenceDiagramController extends UMLPresentationController
{
	//  =========  Public Methods ========
	
    /**
     * Refreshes the contents of the presentation so it matches its underlying model
     * object.
     * @param f a Fig object representing the figObject
     */
    public void refresh(Object f)
    {    	
    	// The presentation is looked up before the type checks, so both branches below update the
    	// same presentation object.
    	ArgoPresentationObject presObj = (ArgoPresentationObject) this.lookupWithPresentation(f);
        
        // Nodes refresh name and stereotype and edges refresh roles and stereotype. endTrans runs
        // only after those updates so the changed text is shown.
        if (f instanceof FigNodeModelElement) {
        	this.updateNameText(presObj);
            this.updateStereotypeText(presObj);        	
        	((FigNodeModelElement) f).endTrans();
        }
        else if (f instanceof FigEdgeModelElement) {        	
            this.updateRoles(presObj);        	        	
            this.updateStereotypeText(presObj);
        	((FigEdgeModelElement) f).endTrans();
        }
  
   	 	// make sure everything is placed nicely so that the diagram displays correctly.
// should this be here? Arent we introducing dependancies on the diagram? id rather see it somewhere else...
   	 	Layer lay = Globals.curEditor().getLayerManager().getActiveLayer();	  
   	 	// Relayout happens only when the active layer is a sequence layout. Other diagram layers
   	 	// are left untouched.
   	 	if (lay instanceof SequenceDiagramLayout)
    		((SequenceDiagramLayout) lay).placeAllFigures();
    }
    
    
    /**
     * Handles a change in the Presentation object. This could be a ui property change
     * like a new stereotype name, or a change to the underlying model element like a 
     * new name. It is up to the ArgoPresentationController to decide.
     * @param pEvent The event carrying the details of the change/
     */
    public void presentationChanged(ArgoPresentationEvent pEvent) {
        // The superclass handles the event first; the sequence-specific handling below runs after
        // it.
        super.presentationChanged(pEvent);
        
        // get the general details of the event
        Object referrer = pEvent.getSource();
        String property = pEvent.getAction();
        Vector oldArgv = pEvent.getOldArgs();
        Vector newArgv = pEvent.getNewArgs();
        
        // we need a presentation object for everything.
        ArgoPresentationObject presObj = (ArgoPresentationObject) this.lookupWithPresentation(referrer);
      
        // now check for the type of change
        if (property.equals("nameChanged")) {
            // the elements name has changed
            String newName = (String) newArgv.elementAt(0);
            // The new name is the first element of the event's new arguments.
            this.setName(presObj, newName);
       	}

        // a link whose ports changed needs relayout and new arrow heads.
        if ((presObj.getPresentation() instanceof FigSeqLink) && property.equals("portFigsChanged")) {
        	
        	// should this be allowed to take place. Have to to make sure sequence diagram work.
   	 		Layer lay = Globals.curEditor().getLayerManager().getActiveLayer();	  
   	 		if (lay instanceof SequenceDiagramLayout)
    			((SequenceDiagramLayout) lay).placeAllFigures();
   			// A link whose port figures changed gets its arrow heads rebuilt from its owning MLink
   			// after relayout.
   			FigSeqLink figLink = (FigSeqLink) presObj.getPresentation();
			figLink.setArrowHeads((MLink) ((Fig) figLink).getOwner());
        	
        }

        // make sure everything is placed nicely so that the diagram displays correctly.
// should this be here? Arent we introducing dependancies on the diagram? id rather see it somewhere else...
   	 	Layer lay = Globals.curEditor().getLayerManager().getActiveLayer();	  
   	 	if (lay instanceof SequenceDiagramLayout)
    		((SequenceDiagramLayout) lay).placeAllFigures();
    } 
       
    
    /**
     * Handles the event of an encloser being changed in some way. For example, something might
     * been dropped on the encloser. 
     * TODO: How do we handle this?
     * @param pEvent The event carrying the details of the change.
     */
    public void encloserChanged(ArgoPresentationEvent pEvent) {
    }
    
    
    /**
     * Check whether the given object has a presentation in this diagram. 
     */
    public boolean containsNode(Object obj) {
    	
    	// Only instances and stimuli count as nodes here. Any other type returns false even if it
    	// has a presentation.
    	if ((obj instanceof MInstance) || (obj instanceof MStimulus)) {
    		ArgoPresentationObject presObj = this.lookupWithReferrer(obj);

    		return presObj != null;    	
		}

		return false;

    }


    /**
     * Check whether the given object has a presentation in this diagram. 
     */
    public boolean containsEdge(Object obj) {
    	
    	// Only links count as edges here.
    	if ((obj instanceof MLink)) {
    		ArgoPresentationObject presObj = this.lookupWithReferrer(obj);

    		return presObj != null;
    	}
	
		return false;
    }


	public void setName(ArgoPresentationObject presObj, String name) {
    	
    	// The text is parsed into the model element itself. MObject is tested before MStimulus,
    	// and other referrer types are ignored.
    	if (presObj.getReferrer() instanceof MObject) {
    	
	    	MObject object = (MObject) presObj.getReferrer();
        	ParserDisplay.SINGLETON.parseObject(object,name);
        	Fig presentation = (Fig) presObj.getPresentation();
    	}
    	else if (presObj.getReferrer() instanceof MStimulus) {
			MStimulus stimulus = (MStimulus) presObj.getReferrer();
        	ParserDisplay.SINGLETON.parseStimulus(stimulus,name);
        	Fig presentation = (Fig) presObj.getPresentation();
    	}
	}
	
	
   	/**
   	 * Does nothing for sequence diagrams.
   	 * @param presObj The presentation object.
   	 * @param stereotype The new stereotype name.
   	 */
	public void setStereotype (ArgoPresentationObject presObj, String stereotype) {
		
	}	
	

	//	===========	Protected methods ========

	/**
	 * Sets the name of the figNode to the name or type or whatever we need,
	 * depending on the type of underlying model element the figNode
	 * represents.
	 * @param presObj The presentation object holding the figNode.
	 */
	protected void updateNameText(ArgoPresentationObject presObj) {
		
		Fig pFig = (Fig) presObj.getPresentation();
		MModelElement owner = (MModelElement) presObj.getReferrer();
		
		// Presentations without a model element are left unchanged.
		if (owner == null) return;
		
		if (pFig instanceof FigSeqStimulus) {
			
			// A stimulus figure whose referrer is not an MStimulus is left unchanged rather than
			// cast.
			if (!(owner instanceof MStimulus)) return;
			this.updateStimulusText((FigSeqStimulus) pFig, (MStimulus) owner);
		}
        else if (pFig instanceof FigSeqObject) {
        	// Object figures show "name : classifiers" instead of a plain name.
        	this.updateRoles(presObj);
        }
		else {
			super.updateNameText(presObj);
		}
	} 


	/**
	 * Sets the name of the mobject to the roles or types or whatever we need,
	 * depending on the type of underlying model element the mobject represents.
	 * @param presObj The presentation object holding the mobject.
	 */
	protected void updateRoles(ArgoPresentationObject presObj) {
		
		Fig pFig = (Fig) presObj.getPresentation();
		MModelElement owner = (MModelElement) presObj.getReferrer();
		
		if (owner == null) return;
		
		if (pFig instanceof FigSeqObject) {
			// An object figure whose referrer is not an MObject is left unchanged.
			if (!(owner instanceof MObject)) return;
			this.updateObjectRoles((FigSeqObject) pFig, (MObject) owner);
		} else {
			super.updateRoles(presObj);
		} 
	}
	

	/**
	 * Sets the name of this stimulus to be the name of the stimulus plus the dispatch action. 
	 * @param pFig The Fig representing the stimulus.
	 * @param pStim The MStimulus that owns the underlying representation.
	 */
	protected void updateStimulusText(FigSeqStimulus pFig, MStimulus pStim) {

		// build the label.
		String name = GeneratorDisplay.Generate(((MModelElement)pStim).getName()).trim();
		// This default is kept when there is no dispatch action or its name is null.
		String dispatch = "new Action";
		String curLabel =  pFig.getNameFig().getText(); // just to check it.
		
		if (pStim.getDispatchAction() != null && ((MModelElement)pStim.getDispatchAction()).getName() != null) {
			dispatch = GeneratorDisplay.Generate(((MModelElement)pStim.getDispatchAction()).getName()).trim();				
		}
		
		String label = "";
		
		// The label is "name : dispatch", for example "s1 : call". It is empty only when both
		// parts are empty after trimming, which requires a dispatch action whose generated name is
		// empty.
		if (name.equals("") && dispatch.equals("")) {
			label = "";
		}
		else {
			label = name.trim() + " : " + dispatch;
		}
		pFig.setName(label);

		if (curLabel == null) {
			curLabel = "";
		}
		if (!(curLabel.equals(label)) && !curLabel.startsWith("new")) {
		}
	}
	

	/**
	 * Sets the name of the object figure to the object name plus its classifiers.
	 */
	protected void updateObjectRoles(FigSeqObject pFig, MObject pObject) {
		
		String name = GeneratorDisplay.Generate(((MModelElement)pObject).getName()).trim();
		String roles = "";
		if(((MInstance)pObject).getClassifiers() != null &&
				((MInstance)pObject).getClassifiers().size() > 0) {
			// Classifier names are joined with ", " in the collection's iteration order. For
			// example, object "o" with classifiers A and B gives "o : A, B".
			Vector roleVector  = new Vector(((MInstance)pObject).getClassifiers());
			roles += ((MClassifier)roleVector.elementAt(0)).getName();
			for (int i=1; i<roleVector.size(); i++) {
				roles += ", "+((MClassifier)roleVector.elementAt(i)).getName();	
			}	
		}
		// The name is written only while the figure is editable. Otherwise the roles are computed
		// but not shown.
		if( pFig.isEditable() ) {
			if(name.equals("") && roles.equals("")) {
				pFig.setName("");
			}
			else {
				pFig.setName(name.trim() + " : " + roles);
			}
		}
	}

	
	/**
	 * Attaches the figure of the link's first stimulus to the link figure.
	 */
	public void updateLinkStimulus(MLink pLink) {
		// This attaches only the first stimulus returned by the link's stimulus iterator.
		FigSeqLink figLink = (FigSeqLink) this.presentationFor(pLink);
		
		Collection stim = pLink.getStimuli();
		if (stim != null && stim.size() > 0) {

			MStimulus pStim = (MStimulus) stim.iterator().next();
			ArgoPresentationObject presObj = this.lookupWithReferrer(pStim);
			
			FigSeqStimulus stimulus = null;
			// A stimulus without a presentation gets a new figure. It is registered with this
			// controller before being added to the editor, so later lookups find it.
			if (presObj == null) {
				// no presentation yet, so create one.
				stimulus = (FigSeqStimulus) (new SequenceDiagramRenderer().getFigNodeFor(pStim,this));
				this.addPresentation(stimulus,pStim);
				Globals.curEditor().add(stimulus);
			}
			else {
				stimulus = (FigSeqStimulus) (presObj.getPresentation());
				// An existing stimulus figure is added to the editor as well.
				Globals.curEditor().add(stimulus);
			}

			((Fig) figLink).center();
			((FigEdge) figLink).addPathItem(stimulus, new PathConvPercent(figLink, 45, 10));

			((FigEdge) figLink).updatePathItemLocations();
			
		}		
	}

	/*
	 *  ----------------------------
	 * 
	 * These are the notification methods.
	 *
	 */



	/**
	 * An OCL property has changed.
	 * @param mee the model event
	 */
	public void propertySet(MElementEvent mee) {
    //
    //   if element's owner is not present in any open diagrams
    //     then behave as though the element doesn't exist
    
    Object src = mee.getSource();
    String prop = mee.getName();

	ArgoPresentationObject presObj = this.lookupWithReferrer(src);

	// Events for elements with no presentation in this controller are ignored.
	if (presObj == null) {
		return;
	}

    // Name, type and dispatch action changes all rebuild the label text. Other properties go to
    // the superclass.
    if (prop.equals("name")) {
		this.updateNameText(presObj);
    }
    else if (prop.equals("type")) {
    	this.updateNameText(presObj);
    }
	else if (prop.equals("dispatchAction")) {
		this.updateNameText(presObj);
	}
	else {
        super.propertySet(mee);
	}
    // Bounds are updated after any text change, and before relayout, so the layout sees the new
    // sizes.
    this.updateBounds(presObj);

    Layer lay = Globals.curEditor().getLayerManager().getActiveLayer();	  
   	if (lay instanceof SequenceDiagramLayout)
        ((SequenceDiagramLayout) lay).placeAllFigures();
  
}

	/**
	 *  An OCL role has been added to the model elment
	 * namespaceElementOwnership, generalization, specialization.
	 * TODO: What ocl roles would be handled by the specific diagram controller. Not
	 * the general diagram controller.
	 * qualifier, classifierRoles, and participants.
	 * @param mee the model event
	 */
	public void roleAdded(MElementEvent mee) {
		// The superclass sees every role addition, even for elements not presented here.
		super.roleAdded(mee);
    
		Object src = mee.getSource();
    	String prop = mee.getName();
      	ArgoPresentationObject presObj = this.lookupWithReferrer(src);
      	
		if (presObj == null) {		
			return;
    	}
	
	
		if (prop.equals("classifier")) {
			this.updateRoles(presObj); 
		}
		else if (prop.equals("stimulus") && src instanceof MLink) {
			this.updateLinkStimulus((MLink) src);
		}
	
		Layer lay = Globals.curEditor().getLayerManager().getActiveLayer();	  
   		if (lay instanceof SequenceDiagramLayout)
       		((SequenceDiagramLayout) lay).placeAllFigures();

	}




	/**
	 *  A Item is removed from the model, so remove all instance of this as well.
	 * @param mee the model event
	 */ 
	public void removed(MElementEvent mee)
	{
    	LogManager.log.debug("removed: "+ mee.getSource() + ":" + mee.getName());
		Object src = mee.getSource();
		ArgoPresentationObject presObj = this.lookupWithReferrer(src);
		
		if (presObj == null) return;
		
		Fig pFig = (Fig) presObj.getPresentation();
		
		Object owner = pFig.getOwner();
		// The figure is deleted only if the removed element owns it. The mapping for the element
		// is dropped in every case.
		if(owner.equals(src)) {
			pFig.delete();	
		}
		this.removeReferrer(src);
    
	}
	

	/**
	 * A role has been removed from the model element.
	 * @param mee the model event
	 */
	public void roleRemoved(MElementEvent mee) {
		LogManager.log.debug("roleRemoved: "+mee.getSource()+":"+mee.getName());
		Object removed = mee.getRemovedValue();
		Object src = mee.getSource();
		String prop = mee.getName();
		
		ArgoPresentationObject presObj = this.lookupWithReferrer(src);
		LogManager.log.debug("XXX Obj="+presObj);

		// The create and terminate flags are only ever cleared here, never set. Each is kept only
		// if a remaining stimulus in stimuli2 still carries an MCreateAction or MDestroyAction
		// respectively.
		if (prop.equals("stimulus2")) {
			if ((src instanceof MObject) && (removed instanceof MStimulus))  {
				// this is probably a create or destroy action.
				// it will set the flags of the MObject figure.
				// we need to ensure that they still have creates and destroys.
				MObject obj = (MObject) src;
				FigSeqObject fo = (FigSeqObject) this.presentationFor(src);
				// The scan runs only when the flag is currently set.
				if ((fo != null) && (fo.isCreated())) {
					boolean found = false;
					if (obj.getStimuli2() != null) {
						Iterator i = obj.getStimuli2().iterator();
						while (i.hasNext() && !found) {
							MStimulus stim = (MStimulus) i.next();
							if (stim.getDispatchAction() instanceof MCreateAction) {
								found = true;
							}
						}	
					}
					fo.setCreated(found);
				} 
				if ((fo != null) && (fo.isTerminated())) {
					boolean found = false;
					if (obj.getStimuli2() != null) {
						Iterator i = obj.getStimuli2().iterator();
						while (i.hasNext() && !found) {
							MStimulus stim = (MStimulus) i.next();
							if (stim.getDispatchAction() instanceof MDestroyAction) {
								found = true;
							}
						}	
					}
					fo.setTerminated(found);
				}				
			}
		}

		
		LogManager.log.debug("Remove: " + removed.getClass().getName());
	}

}
