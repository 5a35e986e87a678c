/*
 * Keeps the figures of a use case diagram in step with the UML model in both directions. Edits
 * made on figures arrive as presentation events: compartment text is parsed into the use case, and
 * a change of enclosing figure resets the element's namespace. Model edits arrive as MDR events:
 * plannedChange removes figures of elements about to be deleted, and change refreshes extension
 * point compartments, extend conditions and package removal. Each figure is paired with its model
 * element through lookupWithPresentation and lookupWithReferrer, and any case not handled here is
 * passed to the superclass.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefObject;
import javax.swing.SwingUtilities;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.static_structure.ui.FigPackage;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.netbeans.api.mdr.MDRObject;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.usecases.AExtensionPointUseCase;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.CorePackage;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.presentation.Fig;

/**
 * Controller for one use case diagram, acting both as a presentation controller for its figures
 * and as a pre-change listener on the model.
 */
public class UseCaseDiagramController
    extends UMLPresentationController
	implements MDRPreChangeListener
{

    /* Constructor
     * adds as MDRPreChangeListener
     */
    public UseCaseDiagramController()
    {
	super();
	CorePackage core = ModelElementFactory.getInstance().getCorePackage();
	// Registering on the core package at construction means model events reach plannedChange and
	// change from the moment the controller exists.
	ModelElementHelpers.getInstance().addModelEventListener((MDRObject)core, this);
    }

  /**
   * Refresh the Model Element for the passed Fig
   */

    public void refresh(Object fig)
    {
	// A null figure returns before any lookup, so the update helpers below never see a null
	// presentation from this path.
	if(fig == null) return;
	
	// The update helpers dereference this object, so the figure must already be registered with
	// this controller.
	ArgoPresentationObject pres =
	    lookupWithPresentation(fig);

	// update the GUI Figs
	if (fig instanceof FigNodeModelElement)
        {

	    // Update the NameText
	    updateNameText(pres);

	    // Update the StereotypeText
	    updateStereotypeText(pres);

            // Update the Extension Points
            if(fig instanceof FigUseCase)
            {
                // Only use case figures have an extension point compartment; actors and other node
                // figures skip this step.
                updateExtensionPoints(pres);
            }

	    // end the transaction for the NodeModelElement
	    ((FigNodeModelElement)fig).endTrans();
	}
	else if (fig instanceof FigEdgeModelElement)
	{
	    // Update the Stereotype Text
	    updateStereotypeText(pres);

	    // Update the Roles
	    updateRoles(pres);

            // update conditions on extends
            if (fig instanceof FigExtend)
                updateExtendCondition(pres);

	    // end transaction the EdgeModelElement
	    ((FigEdgeModelElement)fig).endTrans();
	}
	else
	{
	    // Unknown figure types are only logged, and no transaction is ended for them.
	    LogManager.log.debug("Error - refreshed presentation has unknown type " +
				       fig.getClass().getName());
	}
    }

  /**
   * Sets the namespace of the Referrer to which the Presentation is bound.
   * It works by using the passed Fig
   */
    
  public void setReferrerNamespace(ArgoPresentationObject pres,
				   Fig encloser)
    {
      // return if invalid arguments
      if ((pres == null) ||
	  (pres.getReferrer() == null) ||
	  !(pres.getReferrer() instanceof ModelElement)
	  ) return;

      // The cast is safe because the guard above already returned for any referrer that is not a
      // ModelElement.
      ModelElement me = (ModelElement) pres.getReferrer();
      
      // get presentation element
      Fig fig = (Fig)pres.getPresentation();

      // set the enclosingFig
      fig.setEnclosingFig(encloser);
      
      // get the current referrer of the encloser
      Namespace namespace = null;

      // get the project browser
      ProjectBrowser pb = ProjectBrowser.getInstance();

	// get the package referred by enclosing fig
	Object enclosingReferrer = referrerFor(encloser);

	// Actors, use cases and packages take a namespace; any other fig keeps its own.
	if ((fig instanceof FigUseCase) ||
	    (fig instanceof FigActor) ||
	    (fig instanceof FigPackage)
	    ) {
	    
	    // Dropping onto the diagram background, or onto a figure that is not a package, falls back
	    // to the diagram's own namespace; for example, dragging a use case out of a package gives
	    // it the diagram namespace.
	    if((encloser == null) || !(enclosingReferrer instanceof UmlPackage))
	    {
		// use the namespace of the current diagram as the default
		namespace = ((UMLDiagram)pb.getCurrentDiagram()).getNamespace();
	    }
	    else {
	      namespace = (Namespace)enclosingReferrer;
	    }

	}

	// Set Namespace - associated ME with Fig
	try {
	    // For figures other than use cases, actors and packages the namespace stays null, so only
	    // the enclosing figure changes and the model element keeps its namespace.
	    if (namespace != null) me.setNamespace(namespace);
	    // This line is logged even when the namespace was null and nothing was set.
	    LogManager.log.debug("Namespace set to " + namespace);
	}
	catch (Exception ex) {
	    // A failure to set the namespace is logged and swallowed, so the figure stays in its new
	    // encloser while the model keeps the old namespace.
	    LogManager.log.debug("could not set package");
	}

    }

    /**
       overrided to handle EP Compartment 
    */

    public void presentationChanged(ArgoPresentationEvent e)
    {
        // The superclass handles the event first; only the extension point compartment action gets
        // extra handling here.
        super.presentationChanged(e);
      
        Object source = e.getSource();
        String action = e.getAction();
        List args    = e.getNewArgs();

        if(action.equals("epCompartmentChanged"))
        {
            ArgoPresentationObject pres = 
                lookupWithPresentation(source);
            // The first new argument carries the whole edited compartment text, not a single
            // extension point.
            String newName = (String)args.get(0);
            
            //Let's parse the names inside the EP compartment
	    //corresponding to given use-case
            updateExtensionPointCompartment(pres,newName);
        } 
    }

    protected void updateExtensionPointCompartment(ArgoPresentationObject pres,String epName)
    {
	// The cast assumes this event only comes from use case figures, whose referrer is a UseCase.
	UseCase uc = (UseCase)pres.getReferrer();
       
        NameParser np = NameParser.getInstance();
        //parse the text!
        np.parseExtensionPointCompartment(uc,epName);          
        
    }
    
    /**
       overrided to handle Namespace change in case of encloser change
    */

    public void encloserChanged(ArgoPresentationEvent e)
    {
	Object source = e.getSource();
        String action = e.getAction();
	List args    = e.getNewArgs();

	// get the argo presentation object residing at GUI
	ArgoPresentationObject pres =
	    lookupWithPresentation(source);
	
	// Only the "encloserChanged" action is handled; other actions arriving here are ignored.
	if (action.equals("encloserChanged"))
	{
	    // The new encloser may be null, meaning the figure was dropped onto the diagram itself;
	    // setReferrerNamespace then uses the diagram namespace.
	    Fig encloser = (Fig)args.get(0);

	    LogManager.log.debug("Encloser changed for " + pres + ". New encloser: " + encloser);

	    setReferrerNamespace(pres, encloser);

	}
    }

    //---------------------------------------------------------------------
    // evt listener support
    //---------------------------------------------------------------------

    public void changeCancelled(MDRChangeEvent evt) 
    {
	LogManager.log.debug("UseCase diagram: change cancelled");
    }

    /**
     * Runs before the model change is applied, so a deleted element can still be looked up by
     * referrer to find its figure.
     */
    public void plannedChange(MDRChangeEvent evt)
    {
	// get event's target object and type
	// note: the target is a MOF Element

	if (!(evt instanceof InstanceEvent))
            {
		// Non-instance events return here without reaching the superclass.
		return;
            }

	InstanceEvent ievt = (InstanceEvent) evt;
	Object source = ievt.getSource();
	int evtType = evt.getType();
	
	ArgoPresentationObject pres = 
	    lookupWithReferrer(source);
	// Elements with no figure on this diagram are ignored and are not passed to the superclass
	// either.
	if (pres == null) return;
	
	// For actors, generalizations, use cases and collaborations, only deletion removes the figure;
	// other instance events for these types are dropped.
	if (source instanceof Actor) 
        {
            if (evtType == InstanceEvent.EVENT_INSTANCE_DELETE) 
            {
                removePresentationObjectByReferrer(source);
            }
        }
        else if (source instanceof Generalization) 
        {
	    if (evtType == InstanceEvent.EVENT_INSTANCE_DELETE) 
            {
		removePresentationObjectByReferrer(source);
	    }
        }
        else if (source instanceof UseCase) 
        {
            if (evtType == InstanceEvent.EVENT_INSTANCE_DELETE) 
            {
                removePresentationObjectByReferrer(source);
            }
        }        
        else if (source instanceof Collaboration) 
        {
            if (evtType == InstanceEvent.EVENT_INSTANCE_DELETE) 
            {
                removePresentationObjectByReferrer(source);
            }
        }
        else if (source instanceof ExtensionPoint) 
        {
            if (evtType == InstanceEvent.EVENT_INSTANCE_DELETE) 
            {
                // Deleting an extension point rebuilds the compartment from the presentation found
                // for it, and the rebuild only acts if that presentation's figure is a FigUseCase
                // bound to a UseCase.
                updateExtensionPoints(pres);
            }
        }
	else
        {
	    super.plannedChange(evt);
        }
    }

    /**
     * Runs after the model change, so attribute and association values already hold their new
     * state when figures are refreshed.
     */
    public void change(MDRChangeEvent evt) 
	{
	Object source = evt.getSource();
	ArgoPresentationObject pres =  
	    lookupWithReferrer(source);
     
        if (evt instanceof AttributeEvent) 
        { 
            AttributeEvent aevt = (AttributeEvent) evt;
            String attrName = aevt.getAttributeName();
	    
            LogManager.log.debug("[UDC] Change Event :" + attrName);
            LogManager.log.debug("[UDC] Change Event :" + source);
            
            // Renaming or moving an extension point refreshes the compartment of the use case that
            // owns it, not a figure of the point itself.
            if((source instanceof ExtensionPoint) &&
               (attrName.equals("name") || 
                attrName.equals("location")))
            {
                ArgoPresentationObject ucPres =  
                    lookupWithReferrer(((ExtensionPoint)source).getUseCase());
                updateExtensionPoints(ucPres);
            }
            else if ((source instanceof Extend) &&
                     attrName.equals("condition"))
            {
                updateExtendCondition(pres);
            }
            else
            {
                super.change(evt);
            }
        }

        else if (evt instanceof AssociationEvent) 
        {
            AssociationEvent aevt = (AssociationEvent) evt;
            String endName = aevt.getEndName(); 
            //same as attrName above if association of "1" multiplicity
            RefObject newE = aevt.getNewElement();
            RefObject oldE = aevt.getOldElement();
	    RefObject fixedE = aevt.getFixedElement();
	    
            int evtType = evt.getType();
	    
            LogManager.log.debug("[UDC] Change Event :" + endName);
            LogManager.log.debug("[UDC] Change Event :" + source);
            
            // These three branches only log the event kind; the handling below tests the event
            // type again.
            if (evt.isOfType(AssociationEvent.EVENT_ASSOCIATION_ADD))
            {
                LogManager.log.debug("[UDC] Change Event : add");
            }
            else if (evt.isOfType(AssociationEvent.EVENT_ASSOCIATION_REMOVE))
            {
                LogManager.log.debug("[UDC] Change Event : remove");
            }
            else if (evt.isOfType(AssociationEvent.EVENT_ASSOCIATION_SET))
            {
                LogManager.log.debug("[UDC] Change Event : set");
            }

	    /**
	       PRECONDITION: Actor, UseCase, UseCaseDiagram removal is not handled
	       here. This part handles package removal.
	    */

            if((endName.equals("ownedElement")) && 
	       (oldE instanceof UmlPackage) &&
	       (newE == null))
            {
                final RefObject oldEFinal = oldE;
                
                // Deferring the destructor to the Swing event queue means the model is not
                // modified again while this event is still being delivered.
                SwingUtilities.invokeLater(
                    new Runnable()
                        {
                            public void run()
                            {
                                ModelElementDestructor.getInstance().remove((UmlPackage)oldEFinal);
                            }
                        }
                    );
            }
            else if (evtType == AssociationEvent.EVENT_ASSOCIATION_ADD &&
                     endName.equals("extensionPoint"))
            {
                ArgoPresentationObject ucPres =  
                    lookupWithReferrer(newE);
                
                addPresentation(ucPres,
                                fixedE);
                
                updateExtensionPoints(ucPres);
                ModelElementHelpers.getInstance().addModelEventListener((ExtensionPoint)fixedE, this);
            }
            else if((source instanceof AExtensionPointUseCase) &&
                    (evtType == AssociationEvent.EVENT_ASSOCIATION_ADD) &&
                    (endName.equals("useCase")))
                
            {
                // Here the fixed element is the extension point, so its use case is looked up to
                // find the figure whose compartment must be rebuilt.
                ArgoPresentationObject ucPres =  
                    lookupWithReferrer((((ExtensionPoint)fixedE).getUseCase()));
                
                updateExtensionPoints(ucPres);
            }
            
            else if((evtType == AssociationEvent.EVENT_ASSOCIATION_REMOVE) &&
                    (endName.equals("useCase")))
            {
		// On removal from the useCase end, the fixed element is the use case and the old element
		// is the detached extension point.
		ArgoPresentationObject ucPres =  
                    lookupWithReferrer(fixedE);

                // The extension point's presentation is dropped before the rebuild, so the
                // compartment no longer lists it.
                removePresentationObjectByReferrer(oldE);

                updateExtensionPoints(ucPres);		
            }
            
	    else
            {
                super.change(evt);
            }
        }
	
    }

  /**
   * Update Extend Conditions
   */

    protected void updateExtendCondition(ArgoPresentationObject pres)
    {
	Object fig = pres.getPresentation();
	Object me = pres.getReferrer();
	
	// Only an Extend edge figure bound to an Extend element is updated; other pairs are left
	// alone.
	if (fig instanceof FigExtend &&
	    me instanceof Extend)
	{
	    FigExtend fe = (FigExtend) fig;
	    Extend ext = (Extend) me;
	    // The condition expression is turned into display text by the name generator and shown on
	    // the edge.
	    fe.updateConditionText(NameGenerator.getInstance().generateExpression(ext.getCondition()));
	}
    }
    
        /**
         * Update the ExtensionPoints for this Use Case
         */
        
        protected void updateExtensionPoints(ArgoPresentationObject pres)
        {
            Object fig = pres.getPresentation();
            Object me = pres.getReferrer();
            
            if (fig instanceof FigUseCase && me instanceof UseCase)
            {
                FigUseCase fuc = (FigUseCase)fig;
                UseCase uc = (UseCase)me;
                
                StringBuffer text = new StringBuffer();
	    
                // The compartment is shown only when the use case has at least one extension
                // point, and hidden when the list is empty.
                fuc.setExtensionPointVisible(!uc.getExtensionPoint().isEmpty());
                
                Iterator eps = uc.getExtensionPoint().iterator();
                while(eps.hasNext())
                {
                    ExtensionPoint ep = (ExtensionPoint)eps.next();
                    // Each point is rendered by the name generator and followed by a newline, so
                    // two points "a" and "b" give the text "a\nb\n".
                    String epText = NameGenerator.getInstance().generateExtensionPoint(ep);
                    text.append(epText);
                    
                    text.append("\n");     
                    // Logs the accumulated text after each point, so the last entry equals the
                    // final compartment text.
                    LogManager.log.debug("[UseCaseDiagramController] updateEP " + text);
                }
                LogManager.log.debug("[UseCaseDiagramController] updateEP " + text);
                // The whole compartment is replaced at once, so points removed from the model
                // disappear from the figure.
                fuc.updateExtensionPointText(text.toString());
            }
        }
    
    /**
     * Does nothing, so tagged value changes cause no figure update through this controller.
     */
    public void updateTaggedValue(TaggedValue tv)
    {
    }
}
