/*
 * Keeps a sequence diagram's figures in step with the UML model behind them, and the reverse.
 * Presentation events from the figures (a link drawn or removed, a name edited) renumber the
 * dynamic ports on every object, update orderedLinkSet, restyle links and adjust activations.
 * Model events arrive in two steps from the repository: plannedChange removes figures before their
 * elements are deleted, and change refreshes labels, adds or drops model listeners on operations,
 * arguments and classifiers, and creates missing arguments. A message's place on the lifelines is
 * an integer position derived from y coordinates by calculatePosition. Most handlers end in
 * doLayout, and postLoad must run after a diagram is loaded to rebuild path items, link order,
 * styling and activations.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jmi.reflect.RefObject;
import javax.swing.SwingUtilities;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.uml.diagram.sequence.util.SequenceLinkSet;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.omg.uml.behavioralelements.commonbehavior.AActualArgumentAction;
import org.omg.uml.behavioralelements.commonbehavior.ACallActionOperation;
import org.omg.uml.behavioralelements.commonbehavior.AInstanceClassifier;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Argument;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.foundation.core.ABehavioralFeatureParameter;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.UmlClass;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerManager;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigLine;
import org.tigris.gef.presentation.FigRect;

/**
 * Serves as the presentation controller of one sequence diagram and also as an MDR pre-change
 * listener, so it receives plannedChange before a model change, change after it, and
 * changeCancelled when the change is rolled back.
 */
public class SequenceDiagramController
extends UMLPresentationController
implements MDRPreChangeListener {

    /**
     * Used to update activations of a SD.
     */
    SeqLinkActivationUpdater linkActivationUpdater;

    /**
     * Used to style the lines of a SD.
     */
    SequenceLinkStyler linkStyler;

    /**
     * Save links in the correct order.
     */
    SequenceLinkSet orderedLinkSet;

    /**
     * Used to locate the  elements automatically.
     */
    SequenceDiagramLayouter layouter;

    /**
     * Is automatic layout enabled
     */
    boolean autoLayout = true;
    
    /**
     * Each helper receives this controller so it can reach figures and positions through it. The
     * link set starts empty and is filled by postLoad or by newFigLinkAdded events.
     */
    public SequenceDiagramController() {
        super();

        layouter = new SequenceDiagramLayouter(this);
 
        linkActivationUpdater = new SeqLinkActivationUpdater(this);
 
        linkStyler = new SequenceLinkStyler(this);
 
        orderedLinkSet = new SequenceLinkSet();
 
        ModelElementFactory.getInstance().getCommonBehaviorPackage();
    }


    /**
     * Returns the current set object, but updateAllActivations assigns a new set to the field, so
     * a reference held across that call no longer reflects later additions.
     */
    public SequenceLinkSet getOrderedLinkSet() {
        return orderedLinkSet;
    }


    public SequenceDiagramLayouter getLayouter() {
        return layouter;
    }


    public boolean isAutoLayout() {
        return autoLayout;
    }


    /**
     * With auto layout off, doLayout does nothing, but postLoad and updateTaggedValueIsActive
     * still call the layouter directly.
     */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    

    /**
     * Rebuilds the controller's transient state after loading. For each link figure it attaches
     * the stimulus label, adds the link to the ordered set, styles it and records create or
     * destroy marks on the target object. Activations are recomputed only after every link is in
     * the set, because updateAllActivations replays that set.
     */
    public void postLoad() {
        
        List linkList = getFigSeqLinks();
        int size = linkList.size();
        
        // add the path items to the links
        // update the orderedLinkSet
        // style the links
        for (int i = 0; i < size; i++) {
            FigSeqLink fig = (FigSeqLink) linkList.get(i);
            // The figure's referrer is the UML Link; addPathItemToFigLink looks its figure up
            // again from it.
            Link link = (Link) referrerFor(fig);
            
            addPathItemToFigLink(link);
 
            getOrderedLinkSet().add(fig);
 
            linkStyler.styleLink(fig);
 
        
            // Lets the activation updater record whether this link creates or destroys its
            // destination object, which canAddEdge later checks through isCreated and
            // isTerminated.
            linkActivationUpdater.markCreateDestroy((FigSeqObject)fig.getDestFigNode(), fig);

            FigSeqObject sObj = (FigSeqObject)fig.getDestFigNode();
         
        }
 
        // This must follow the loop: the rebuild replays orderedLinkSet, and an empty set would
        // leave every object without activations.
        updateAllActivations();
        
        // Runs the layouter directly rather than through doLayout, so it runs even with autoLayout
        // off or when no editor is showing this diagram.
        getLayouter().layoutDiagram();
        
        
    }

    
    /**
     * Passes false, so activations are rebuilt only if the first object that decides asks for it.
     */
    public void updateAllActivations() {
        updateAllActivations(false);
    }
 
    /**
     * Walks the objects until one decides whether to rebuild. An object with exactly one
     * activation whose getDynObjects string begins with the token "a" decides yes unless the next
     * token is "-1". Any other first token, or more than one activation, decides no. Objects with
     * no activations or an empty string are skipped. force only sets the starting value, so it
     * matters only when no object decides. Example: "a,-1" stops the walk with no rebuild, and
     * "a,4" stops it with a rebuild.
     */
    public void updateAllActivations(boolean force) {
        List fobjList = getFigSeqObjects();
        boolean newversion = force;
        boolean check = true;
        int size = fobjList.size();
        for (int i = 0; i < size && check; i++) {
            FigSeqObject so = (FigSeqObject) fobjList.get(i);
            if (so.getActivations().size() == 1) {
                String str = so.getDynObjects();
                // Splits on commas, bars and brackets, so "a[4]" and "a,4" both give the tokens
                // "a" and "4".
                StringTokenizer tokenizer = new StringTokenizer(str, ",|[]");
                if (tokenizer.hasMoreTokens()) {
                    String type = tokenizer.nextToken();
                    if (type.trim().equals("a")) {

                        // Expects a length token after "a"; a string holding only "a" makes
                        // nextToken throw NoSuchElementException.
                        String length = tokenizer.nextToken();
                        if (length.equals("-1")) {
                            check = false;
                            newversion = false;
                        } else {
                            newversion = true;
                            check = false;
                        }
                    } else {
                        check = false;
                        newversion = false;
                    }
                }
            } else if (so.getActivations().size() > 1) {
                newversion = false;
                check = false;
            }
        }
        if (newversion) {
            LogManager.log.debug("[SequenceDiagramController] updating activations: ");
        
            size = fobjList.size();
            
            // delete all activations
            for (int i = 0; i < size; i++) {
                FigSeqObject so = (FigSeqObject) fobjList.get(i);
                        
                Enumeration actEnum = so.getActivations().elements();
                while (actEnum.hasMoreElements()) {
                    FigActivation obj = (FigActivation) actEnum.nextElement();
                    so.deleteActivation(obj);
                }
            }
            
            // update the activations
            Enumeration linkEnum = new Vector(orderedLinkSet.getLinks()).elements();
            // The old links were first copied into a Vector, so replacing the field does not lose
            // them. Each link is then re-added in its old order and passed to removeLink, the same
            // pair of calls newFigLinkAdded makes. Activations are therefore rebuilt one link at a
            // time.
            orderedLinkSet = new SequenceLinkSet();
            while (linkEnum.hasMoreElements()) {

                FigSeqLink link = (FigSeqLink) linkEnum.nextElement();
                
                orderedLinkSet.add(link);
                linkActivationUpdater.removeLink(link);
            }
        } else {
            LogManager.log.debug("[SequenceDiagramController] no updating of activations");
        }
    }



    /**
     * Responds to the change of a graphical element
     * 
     */
    public void refresh(Object element) {
        // For a node, refreshes its name and stereotype text; for an edge, its roles and
        // stereotype. endTrans then ends the figure's change so it is redrawn. The layout runs for
        // any element, including ones that are neither.
        ArgoPresentationObject pObj =  lookupWithPresentation(element);
        if (element instanceof FigNodeModelElement) {
            updateNameText(pObj);
            updateStereotypeText(pObj);
            
            FigNodeModelElement node = (FigNodeModelElement)element;
            node.endTrans();
        } else if (element instanceof FigEdgeModelElement) {
            updateRoles(pObj);
            updateStereotypeText(pObj);
            
            FigEdgeModelElement edge = (FigEdgeModelElement)element;
            edge.endTrans();
        }
            
        doLayout();
    }


    /**
     * Handles three presentation actions after the superclass has handled them: nameChanged,
     * newFigLinkAdded and figLinkRemoved. Except for the early returns, every path ends in
     * doLayout.
     */
    public void presentationChanged(ArgoPresentationEvent event) {
        super.presentationChanged(event);
        Object obj = event.getSource();
        String eventType = event.getAction();
        List newArgs = event.getNewArgs();
        ArgoPresentationObject pObj = lookupWithPresentation(obj);

        if (eventType.equals("nameChanged")) {
            // The edited text is parsed back into the model element; setName ignores referrers
            // that are neither Objects nor Stimuli.
            setName(pObj, (String) newArgs.get(0));
        }
 
        if (pObj.getPresentation() instanceof FigSeqLink && eventType.equals("newFigLinkAdded")) {
            FigSeqLink link = (FigSeqLink) pObj.getPresentation();
            FigSeqObject sourceNode = (FigSeqObject) link.getSourceFigNode();
            FigSeqObject destNode = (FigSeqObject) link.getDestFigNode();

            FigLine sourceLifeline = sourceNode.getLifeline();
            FigLine destLifeline = destNode.getLifeline();
            

            // An end without a lifeline cannot take a dynamic port; this return also skips the
            // final layout.
            if (sourceLifeline == null || destLifeline == null) {
                return;
            }
            
            // Only a link still attached to the bare lifelines counts as new. Once its ends move
            // onto dynamic ports below, a repeated event fails this test and inserts nothing
            // twice.
            if (link.getSourcePortFig() == sourceNode.getLifeline() &&
                link.getDestPortFig() == destNode.getLifeline()) {

                // new link
                int position = calculatePosition(new Double(link.getFig().getLastPoint().getY()).intValue());

                //update the link and activation positions
                List nodeList = getFigSeqObjects();
                // The new position is one past that of the nearest link above the drop point.
                // Every object gets incrementPortPositions with it, not just the two ends, because
                // positions are shared across all lifelines.
                int size = nodeList.size();
                for (int i = 0; i < size; i++) {
                    FigSeqObject node = (FigSeqObject) nodeList.get(i);
                    linkActivationUpdater.incrementPortPositions(node,
                                                                 position);
                }
 
                //      create new dynports
                sourceNode.createPort(position);
                // Both ends get a port at the new position; for a message to itself, the same
                // object receives two ports there.
                destNode.createPort(position);
 
                //link source and dest-port together
                link.setSourcePortFig(
                                      sourceNode.getPortAtPosition(
                                                                position));
                // The source takes the first port at the position and the destination the last.
                // For a message to itself at position 3, the two ports created above on the one
                // object are therefore split between the two ends.
                link.setDestPortFig(
                                    destNode.getLastPortAtPosition(
                                                                position));
 
                //update order stuff
                orderedLinkSet.add(link);
                // For an added link, the activation updater's removeLink is called, as in the
                // replay in updateAllActivations; on removal, addLink is called instead.
                linkActivationUpdater.removeLink(link);
 
                linkStyler.styleLink(link);
                // Records whether this message creates or destroys the destination object.
                linkActivationUpdater.markCreateDestroy(destNode, link);
                doLayout();
            }
        } else if (pObj.getPresentation() instanceof FigSeqLink && eventType.equals("figLinkRemoved")) {
            FigSeqLink link = (FigSeqLink) pObj.getPresentation();
            FigSeqObject sourceNode = (FigSeqObject) link.getSourceFigNode();
            FigSeqObject destNode = (FigSeqObject) link.getDestFigNode();
 
            // This check comes after the casts, so a link whose ends are already detached is
            // dropped without touching ports or the link set.
            if (link.getSourceFigNode() == null || link.getDestFigNode() == null) {
                return;
            }
 
            // update the activation stuff
            linkActivationUpdater.addLink(link, sourceNode, destNode);
            
            orderedLinkSet.remove(link);
 
            // update the declaration of create, delete        
            int position = link.getPosition();
            // If the removed link held the object's create or terminate mark at this position, the
            // mark is cleared. Example: an object terminated at position 5 by this link becomes
            // live again.
            if (destNode.isTerminated() && position == destNode.getTerminatePosition()) {
                destNode.setTerminated(false);
            }
            if (destNode.isCreated() && position == destNode.getCreatePosition()) {
                destNode.setCreated(false);
            }

            //update the link and activation positions
            List nodeList = getFigSeqObjects();
            int size = nodeList.size();
            for (int i = 0; i < size; i++) {
                FigSeqObject node = (FigSeqObject) nodeList.get(i);
                // Every object gets decrementPortPositions, which mirrors the increment done when
                // a link is added and closes the gap on all lifelines.
                linkActivationUpdater.decrementPortPositions(node, position);
            }
 
            // The casts rely on the ends having been moved onto dynamic ports, which
            // newFigLinkAdded does.
            sourceNode.deletePort((FigDynPort) link.getSourcePortFig());
            destNode.deletePort((FigDynPort) link.getDestPortFig());
 
        }
        
        doLayout();
    }


    public void encloserChanged(ArgoPresentationEvent event) {

    }


    /**
     * Only Instances and Stimuli can be nodes here, and only those with a presentation registered
     * in this controller count as contained.
     */
    public boolean containsNode(Object node) {
        if (!(node instanceof Instance || node instanceof Stimulus))
            return false;

        ModelElement modElem = (ModelElement) node;

        ArgoPresentationObject pObj = lookupWithReferrer(modElem);
        return (pObj != null);
    }


    /**
     * Only Links are edges; as with containsNode, membership means having a presentation in this
     * controller.
     */
    public boolean containsEdge(Object edge) {
        if (!(edge instanceof Link))
            return false;

        ModelElement modElem = (ModelElement) edge;

        ArgoPresentationObject pObj = lookupWithReferrer(modElem);
        return (pObj != null);
    }


    /**
     * Routes edited text to the name parser by referrer type; objects and stimuli each have their
     * own parsing rules, and other referrers are left unchanged.
     */
    public void setName(ArgoPresentationObject pObj, String value) {
        if (pObj.getReferrer() instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {
            org.omg.uml.behavioralelements.commonbehavior.Object objekt = (org.omg.uml.behavioralelements.commonbehavior.Object) pObj.getReferrer();
            
            NameParser.getInstance().parseObject(objekt, value);
            
        } else if (pObj.getReferrer() instanceof Stimulus) {
            Stimulus stim = (Stimulus) pObj.getReferrer();
            NameParser.getInstance().parseStimulus(stim, value);
        }
    }
    
    public void setStereotype(ArgoPresentationObject pObj, String value) {
    
    }
    

    /**
     * Updates the text of an UML element.
     *
     * Additionally writes a message if a path item (Stimulus) exists 
     * and the action is show in the path item. 
     * 
     * @param pObj
     */
    protected void updateNameText(ArgoPresentationObject pObj) {
        if (pObj == null) {
            return;
        }
        Fig fig = (Fig) pObj.getPresentation();
        ModelElement modElem = (ModelElement) pObj.getReferrer();

        if (modElem == null || fig == null) {
            return;
        }

            // Stimulus figures take their text either from the stimulus or, when the action is the
            // referrer, from the action's first stimulus. Object figures go through updateRoles to
            // show "name : classifier". Link figures get no text, and anything else uses the
            // superclass.
            if (fig instanceof FigSeqStimulus) {
                if (modElem instanceof Stimulus) {
                    updateStimulusText((FigSeqStimulus)fig, (Stimulus)modElem);
                } else if (modElem instanceof Action) {
                    updateStimulusTextFromAction((FigSeqStimulus)fig, (Action)modElem);
                } else {
                    return;
                }
            } else if (fig instanceof FigSeqObject) {
                updateRoles(pObj);
            } else if (fig instanceof FigSeqLink) {
            } else {
                super.updateNameText(pObj);
            }
    }


    /**
     * Updates the roles of an UML element.
     * 
     * @param pObj The object.
     */
    protected void updateRoles(ArgoPresentationObject pObj) {
        // On an object figure, a referrer that is not a UML Object is ignored rather than handed
        // to the superclass. Every other figure uses the superclass's role handling.
        if (pObj == null) {
            return;
        }
        Fig fig = (Fig) pObj.getPresentation();
        ModelElement modElem = (ModelElement) pObj.getReferrer();
        if (modElem == null) {
            return;
        }

        if (fig instanceof FigSeqObject) {
            if (!(modElem instanceof org.omg.uml.behavioralelements.commonbehavior.Object)) {
                return;
            }
            FigSeqObject figo = (FigSeqObject) fig;
            updateObjectName(figo, (org.omg.uml.behavioralelements.commonbehavior.Object) modElem);
        } else {
            super.updateRoles(pObj);
        }
    }
    

    /**
     * An action may list several stimuli; only the first one found supplies the label.
     */
    protected void updateStimulusTextFromAction(FigSeqStimulus fig, Action action) {
        if (ModelElementAccessory.getStimulus(action) == null) {
            return;
        }
        
        if (ModelElementAccessory.getStimulus(action).iterator().hasNext()) {
            Stimulus stim = (Stimulus) ModelElementAccessory.getStimulus(action).iterator().next();
            
            updateStimulusText(fig, stim);
        }
    }
    
    protected void updateStimulusText(FigSeqStimulus fig,
                                      Stimulus modElem) {
        String stim = NameGenerator.getInstance().generate(((ModelElement)modElem).getName()).trim();
        String action = generateActionName(modElem.getDispatchAction());

        String nameExisting = ((FigNodeModelElement) fig).getNameFig().getText();
        String name;
        
        // Both parts empty gives an empty label; otherwise the format is "stimulus : action".
        // Example: a stimulus "s1" with call action text "op(x)" gives "s1 : op(x)", and an
        // unnamed stimulus gives " : op(x)".
        if (stim.equals("") &&
            action.equals("")) {
            name = "";
        } else {
            name = stim.trim() + " : " + action;
        }

        ((FigNodeModelElement) fig).setName(name);
        if (nameExisting == null) {
            nameExisting = "";
        }
        
        if (!nameExisting.equals(name) &&

            !nameExisting.startsWith("new")) {
        }
    }

    /**
     * Returns "" when there is no action or it has no name. That includes a call action whose name
     * has not yet been written by updateCallActionName, even if it has an operation. Call actions
     * are rendered with their operation; other actions use their raw name.
     */
    private String generateActionName(Action action) {
        String actName = "";
        if (action != null &&
            action.getName() != null) {
            if (action instanceof CallAction) {
                actName = NameGenerator.getInstance().generateActionWithOperation((CallAction)action).trim();
            } else {
                actName = ((ModelElement)action).getName();
            }
        }
        return actName;
    }


    /**
     * Updates the text of an object
     */
    protected void updateObjectName(FigSeqObject figo,
            org.omg.uml.behavioralelements.commonbehavior.Object objekt) {

        // Only the first classifier of the instance is shown. Example: object "o" of class "Order"
        // gives "o : Order", and an object without a classifier gives "o : ".
        String objectName = NameGenerator.getInstance().generate(((ModelElement)objekt).getName()).trim();
        
        String classifierName = "";

        Collection wrap = ((Instance)objekt).getClassifier();
        Iterator iterator = wrap.iterator();
        
        if (iterator != null && iterator.hasNext()) {
            ModelElement o = (ModelElement) iterator.next();
            classifierName = ((Classifier) o).getName() == null ? "" : ((Classifier) o).getName();
        }

        String name;
        if (objectName.equals("") &&
            classifierName.equals("")) {
            name = "";
        } else {
            name = objectName.trim() + " : " + classifierName;
        }
        
        // Figures that are not editable keep their current label.
        if (((FigNodeModelElement)figo).isEditable()) {
            
            ((FigNodeModelElement)figo).setName(name);
            
        }
          
    }


    /**
     * Writes the call text into the action's own name, which generateActionName and the labels
     * later read. The return parameter's argument becomes a "value := " prefix. Every other
     * parameter, in the operation's order, contributes its argument body, or "x" when that
     * argument is missing or blank. Example: add(a, b) returning int, with argument bodies "1" and
     * "" and return argument "r", gives "r := add(1, x)". Without an operation, the name is left
     * unchanged.
     */
    private void updateCallActionName(CallAction callAct) {
        String name;

        if (callAct.getOperation() != null) {
            name = "";
            Parameter returnParam = ModelElementAccessory.getInstance().getReturnParameter(callAct.getOperation());
            if (returnParam != null) {
                Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(returnParam, callAct);
                
                if (arg != null &&
                    arg.getValue() != null &&
                    arg.getValue().getBody() != null &&
                    !arg.getValue().getBody().trim().equals("")) {
                    
                    // A return argument whose body is only whitespace adds no prefix.
                    name = arg.getValue().getBody() + " := ";
                }
            }
            
            if (callAct.getOperation().getName() != null) {
                name += callAct.getOperation().getName();
            }
            // The parentheses are always written, so an operation with no parameters gives "op()".
            name += '(';
            
            if (callAct.getOperation().getParameter() != null) {
                
                // Marks whether a parameter has been written yet, so ", " goes only between
                // parameters and never before the first.
                boolean parameterIsEmpty = true;
                
                Iterator iter = callAct.getOperation().getParameter().iterator();
                Parameter parameter;
                while (iter.hasNext()) {
                    parameter = (Parameter) iter.next();
                    // Identity comparison skips exactly the return parameter found above; when
                    // there is none, returnParam is null and every parameter is listed.
                    if (parameter != returnParam) {
                        if (!parameterIsEmpty) {
                            name += ", ";
                        }
                        parameterIsEmpty = false;
                        String argValue = "x";
                        Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(parameter, callAct);
                        if (arg != null &&
                            arg.getValue() != null &&
                            arg.getValue().getBody() != null &&
                            !arg.getValue().getBody().trim().equals("")) {
                            
                            argValue = arg.getValue().getBody();
                        }
                        name += argValue;                    
                    }
                }                
            }            
            name += ')';
            
            ((ModelElement)callAct).setName(name);
        }        
    }


    /**
     * Attaches a dispatch action to the figure of its first stimulus and starts listening to its
     * operation and arguments, so later renames and value edits relabel the message. Nothing
     * happens when the action has no stimulus or that stimulus has no figure in this diagram.
     */
    public void registerAction(Action action) {
        if (action == null || ModelElementAccessory.getStimulus(action) == null) {
            return;
        }
        Iterator iter = ModelElementAccessory.getStimulus(action).iterator();
        
        if (!iter.hasNext()) {
            return;
        }
        
        Stimulus stimulus = (Stimulus) iter.next();
        Fig figOfAction = (Fig) presentationFor(stimulus);
        if (figOfAction == null) {
            return;
        }
        // Listeners are registered only while the action has no presentation of its own, which
        // keeps repeated calls from registering them again.
        List referrers  = getAllReferrers();
        
        //      create new objects
        if (presentationFor(action) == null) {
            // Avoids a second referrer entry for an action this controller already lists.
            if (!referrers.contains(action)) {
                addPresentation(figOfAction, action, false);
            }

            //      argument handling
            if (action instanceof CallAction &&
                ((CallAction)action).getOperation() != null) {
                            
                Operation op = ((CallAction)action).getOperation();
                ModelElementHelpers.getInstance().addModelEventListener(op, this);
                
                if (op.getParameter() != null) {
                    Iterator iterPar = op.getParameter().iterator();
                    while (iterPar.hasNext()) {
                        Parameter param = (Parameter) iterPar.next();
                        Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(param, action);
                        if (arg != null) {
                            ModelElementHelpers.getInstance().addModelEventListener(arg, this);
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows a link's first stimulus as a label carried along the link's path. If the stimulus has
     * no presentation yet, a figure is made by the renderer and registered; in both cases the
     * figure is added to the owning diagram.
     */
    public void addPathItemToFigLink(Link link) {

        FigSeqLink figLink = (FigSeqLink) ((ArgoPresentationController) this).presentationFor(link);

        Collection wrap = ModelElementAccessory.getStimulus(link);

        if (wrap != null &&
            wrap.size() > 0) {
            // manually set the path item of a figlink

            Iterator iter = wrap.iterator();
            Stimulus stim = (Stimulus) iter.next();
            
            ArgoPresentationObject presentObj = lookupWithReferrer(stim);
            
            FigSeqStimulus figStimulus = null;
            if (presentObj == null) {
                figStimulus = (FigSeqStimulus) new SequenceDiagramRenderer().
                getFigNodeFor(stim, this);

                // create the presentation object.
                addPresentation(
                        figStimulus, stim);
                getOwningDiagram().
                        add(figStimulus);
            } else {
                figStimulus = (FigSeqStimulus) presentObj.getPresentation();
                getOwningDiagram().
                        add(figStimulus);
            }

            int perc = 50;
            int length = 10;
            // For a message to itself the path loops back to the same object, so the label goes at
            // 10 percent of the path instead of the middle.
            if (figLink.getSourceFigNode() == figLink.getDestFigNode()) {
                perc = 10;
            }
            
            // The label is placed at perc percent along the link with offset 10, then moved to its
            // spot at once.
            figLink.addPathItem(figStimulus, new PathConvPercent(
                            figLink, perc, length));
            figLink.updatePathItemLocations();
        }
    }

    // Listens to events in the model

    protected void updateInstancesOfClassifier(Classifier classifier) {
        // Runs after a classifier is renamed: each of its instances shown in this diagram gets its
        // "name : classifier" text refreshed, and instances without a presentation here are
        // skipped.
        Collection wrap = ModelElementAccessory.getInstance(classifier);
        
        if (wrap == null) { return; }
        
        Iterator iter = wrap.iterator();
        while (iter.hasNext()) {
            Instance instance = (Instance) iter.next();
            
            ArgoPresentationObject obj = lookupWithReferrer(instance);
            if (obj != null) {
                updateNameText(obj);
            }
        }        
    }

    /**
     * Every call action of the operation has its model name rewritten, even those not shown here,
     * because refreshCallAction renames before it checks for a presentation.
     */
    protected void updateCallActionsOfOperation(Operation operation) {
        Collection coll = ModelElementAccessory.getCallAction(operation);
        if (coll == null) { return; }
        
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            CallAction callAct = (CallAction) iter.next();
            
            refreshCallAction(callAct);
        }                
    }
    
    /**
     * The rename must come first, because updateNameText reads the action's name to build the
     * label.
     */
    protected void refreshCallAction(CallAction callAct) {
        ArgoPresentationObject obj = lookupWithReferrer(callAct);
        updateCallActionName(callAct);
        
        if (obj != null) {
            updateNameText(obj);
        }        
    }
    
    /**
     * Ensures each parameter of the operation, the return parameter included, has an argument on
     * this call action. New arguments get an empty body, so they render as "x", and a listener so
     * later value edits reach change.
     */
    protected void createMissingArguments(CallAction callAct) {
        if (callAct.getOperation() == null) {return;}
        
        Iterator iterPar = callAct.getOperation().getParameter().iterator();
        while (iterPar.hasNext()) {
            Parameter param = (Parameter) iterPar.next();
            Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(param, callAct);
            
            if (arg == null) {
                arg = ModelElementFactory.getInstance().createArgumentOfParameter(param, callAct, "");       
                ModelElementHelpers.getInstance().addModelEventListener(arg, this);
            }
        }                
    }

    /**
     * Runs when a parameter is added to an operation; only call actions shown in this diagram
     * receive the new empty argument.
     */
    protected void createArgumentsForParameter(Operation operation, Parameter param) {
        Collection coll = ModelElementAccessory.getCallAction(operation);
        if (coll == null) { return; }

        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            CallAction callAct = (CallAction) iter.next();
            
            if (lookupWithReferrer(callAct) != null) {
                Argument arg = ModelElementAccessory.getInstance().getArgumentOfParameter(param, callAct);
                if (arg == null) {
                    arg = ModelElementFactory.getInstance().createArgumentOfParameter(param, callAct, "");
                    ModelElementHelpers.getInstance().addModelEventListener(arg, this);
                }
            }
        }                
    }

    /**
     * Remove the listeners for all the arguments of this action
     * 
     * @param action The action of the arguments.
     */
    protected void removeArgumentListeners(Action action) {
        // Iterates over a copy because destroying an argument removes it from the action's live
        // argument collection. Each argument loses this listener, its binding dependency stops
        // naming the action as client, and the argument is destroyed.
        List allArguments = new ArrayList(action.getActualArgument());
        
        Iterator iter = allArguments.iterator();
        Argument argument;
        while (iter.hasNext()) {
            argument = (Argument) iter.next();
           
            if (argument != null) {
                ModelElementHelpers.getInstance().removeModelEventListener(argument, this);

                Dependency dep = (Dependency) ModelElementAccessory.getInstance().getBindingOfArgument(argument);
                dep.getClient().remove(action);
                
                ModelElementDestructor.getInstance().remove(argument);
            }
        }        
    }

    /**
     * This method clears the invocked operation of an object
     * 
     * @param obj The object.
     */
    private void clearDispatchOperations(org.omg.uml.behavioralelements.commonbehavior.Object obj) {
        // Runs when an object loses a classifier. Every stimulus returned by getStimulus2 for the
        // object has its call action's operation cleared. Setting the operation to null fires an
        // association change, which change handles under the callAction end by dropping the
        // operation listener.
        Collection stimuls = ModelElementAccessory.getStimulus2(obj);
        
        Iterator iter = stimuls.iterator();
        Stimulus stim;
        while (iter.hasNext()) {
            stim = (Stimulus) iter.next();
            
            if (stim.getDispatchAction() instanceof CallAction) {
                CallAction callAct = (CallAction) stim.getDispatchAction();
                        
                if (callAct.getOperation() != null) {
                    callAct.setOperation(null);
                }
            }            
        }        

    }
    
    /**
     * Only logs; a cancelled change leaves nothing in this controller to undo.
     */
    public void changeCancelled(MDRChangeEvent evt) {
        LogManager.log.debug("Sequence diagram: change cancelled");
    }


    /**
     * Listen to remove events.
     * 
     * @param evt The original event.
     */
    public void plannedChange(MDRChangeEvent evt) {
        // Called before the change is applied, so the element and its figure can still be looked
        // up. Deleting a UML class drops the listener even if the class has no presentation here.
        // Shown Objects, Stimuli, Actions and Links lose their figure and presentation; Arguments
        // and Operations only lose the listener.
        if (evt instanceof InstanceEvent) {
            InstanceEvent instanceEvent = (InstanceEvent) evt;

            Object source = instanceEvent.getSource();
            int type = evt.getType();
            
            ArgoPresentationObject obj = lookupWithReferrer(source);

            // remove the listener
            if (source instanceof UmlClass &&
                (type == InstanceEvent.EVENT_INSTANCE_DELETE)) {

                ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) source, this);
            }
            
            // From here on, only elements with a presentation in this diagram are handled.
            if (obj == null) {return;}
            
            if (source instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {
                if ((type == InstanceEvent.EVENT_INSTANCE_DELETE)) {
                    removeFigAndPresentation(source);
                }
            } else if (source instanceof Stimulus) {
                if ((type == InstanceEvent.EVENT_INSTANCE_DELETE)) {
                    removeFigAndPresentation(source);
                }
            } else if (source instanceof Action) {
                if ((type == InstanceEvent.EVENT_INSTANCE_DELETE)) {
                    removeFigAndPresentation(source);
                }
            } else if (source instanceof Link) {
                if ((type == InstanceEvent.EVENT_INSTANCE_DELETE)) {
                    removeFigAndPresentation(source);
                }
            } else if (source instanceof Argument) {
                if ((type == InstanceEvent.EVENT_INSTANCE_DELETE)) {
                    ModelElementHelpers.getInstance().removeModelEventListener((Argument) source, this);
             }
            } else if (source instanceof Operation) {
                if ((type == InstanceEvent.EVENT_INSTANCE_DELETE)) {
                    ModelElementHelpers.getInstance().removeModelEventListener((Operation) source, this);
                }
            } else {
                // Any other type of shown element, for any instance event type, goes to the
                // superclass's change handling with this pre-change event.
                super.change(evt);
            }
            
        }
    }

    
    /**
     * Handles changes after they are applied. For attribute events, renames and argument values
     * first update labels elsewhere, and then a shown source is relabeled and laid out. For
     * association events, call actions, arguments, listeners and labels are kept consistent with
     * the new links between model elements. Instance events are not handled here.
     */
    public void change(MDRChangeEvent evt) {
        Object source = evt.getSource();

        ArgoPresentationObject pObj = lookupWithReferrer(source);

        if (evt instanceof AttributeEvent) {
            AttributeEvent ae = (AttributeEvent) evt;

            String attribute = ae.getAttributeName();

            // These three cases act on other elements (instances of a classifier, call actions of
            // an operation, the action owning an argument), so they run even when the source
            // itself has no presentation.
            if (attribute.equals("name") && (source instanceof Classifier)) {
                updateInstancesOfClassifier((Classifier) source);
            } else if (attribute.equals("name") && (source instanceof Operation)) {
                updateCallActionsOfOperation((Operation) source);
            } else if (attribute.equals("value") && (source instanceof Argument)) {
                if (((Argument)source).refMofId() != null) {
                    Action action = ((Argument)source).getAction();
    
                    if (action instanceof CallAction) {
                        refreshCallAction((CallAction) action);
                    }
                }
            }
            
            
            // The rest applies only to elements shown in this diagram.
            if (pObj == null) { return; }

            if (attribute.equals("name")) {
                updateNameText(pObj);
            }

            if (attribute.equals("dataValue") &&
                source instanceof TaggedValue) {

                final TaggedValue taggedVal = (TaggedValue) source;
                // The isActive update is deferred to a later turn of the Swing event thread. The
                // return skips the layout, because updateTaggedValueIsActive lays out itself when
                // it changes activations.
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            updateTaggedValueIsActive(taggedVal);
                        }
                    }
                );
                
                return;            
            }

            // order the links, style the links, create the activations
            doLayout();

        } else if (evt instanceof AssociationEvent) {
            AssociationEvent assocEvt = (AssociationEvent) evt;

            RefObject oldElem = assocEvt.getOldElement();
            RefObject newElem = assocEvt.getNewElement();
            // The fixed element is the end that stays put; old and new elements are the values
            // removed from or added to the other end.
            RefObject sourceElem = assocEvt.getFixedElement();

            String endName = assocEvt.getEndName();
            int type = evt.getType();

            // The operation of a call action was replaced, set or cleared; pObj is switched to the
            // call action's presentation for the steps below.
            if (endName.equals("callAction") && source != null &&
                (source instanceof ACallActionOperation)) {
                
                final CallAction action = (CallAction) sourceElem;

                Operation oldOperation = (Operation) oldElem;
                final Operation newOperation = (Operation) newElem;

                pObj = lookupWithReferrer(action);
                
                
                //      remove the eventlistener
                if (oldOperation != null &&
                    oldOperation != newOperation) {

                    // The old operation's listener is dropped and the label refreshed at once. The
                    // arguments, which removeArgumentListeners also destroys, are removed later
                    // rather than inside this event.
                    ModelElementHelpers.getInstance().removeModelEventListener(oldOperation, this);
                    updateNameText(pObj);

                    SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    removeArgumentListeners(action);
                                }
                            }
                    );
                }

                //      add the operation listener
                if (newOperation != null) {
                    // The anonymous Runnable can only capture final locals, and pObj is reassigned
                    // in this method, so a final copy is made.
                    final ArgoPresentationObject pObj2 =pObj;
                    SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    // Missing arguments are created before the name is rebuilt so
                                    // every parameter has one. Example: a new operation f(a) gets
                                    // an argument with an empty body, and the action becomes
                                    // "f(x)".
                                    createMissingArguments(action);
                                    
                                    ModelElementHelpers.getInstance().addModelEventListener(newOperation, SequenceDiagramController.this);

                                    updateCallActionName(action);
                                    updateNameText(pObj2);
                                }
                            }
                    );
                }
            }

            if (type == AssociationEvent.EVENT_ASSOCIATION_ADD) {

                // A stimulus or action entering a namespace gets its dispatch action attached to
                // the message figure and its operation and arguments watched.
                if (endName.equals("namespace")) {
                    
                    if (newElem instanceof Stimulus) {
                        Stimulus stim = (Stimulus) newElem;
                        
                        //add the arguments of the action of a stimulus
                        Action action = stim.getDispatchAction();
                        if (action != null) {
                            registerAction(action);                            
                        }
                    }

                    if (newElem instanceof Action) {
                        final Action action = (Action) newElem;
                        registerAction(action);                            
                    }
                    
                    
                } else if (endName.equals("instance")) {

                    // An object shown here gained a classifier; watching the classifier lets later
                    // renames reach updateInstancesOfClassifier.
                    if (newElem instanceof Classifier &&
                        sourceElem instanceof org.omg.uml.behavioralelements.commonbehavior.Object &&
                        presentationFor(sourceElem) != null) {

                        // add the model event listener
                        ModelElementHelpers.getInstance().addModelEventListener((Classifier) newElem, this);


                        updateRoles(lookupWithReferrer(sourceElem));
                        doLayout();
                    }

                } else if (endName.equals("behavioralFeature")) {

                    // A new parameter on an operation needs an argument on each call action shown
                    // here.
                    if (source instanceof ABehavioralFeatureParameter
                        && newElem instanceof Parameter) {
                            createArgumentsForParameter((Operation) sourceElem, (Parameter) newElem);
                    }

                } else if (endName.equals("stimulus")) {
                    
                    // A link shown here gained a stimulus. Attaching the label and laying out are
                    // deferred to a later turn of the Swing event thread.
                    if (newElem instanceof Link &&
                        lookupWithReferrer(newElem) != null) {
                        
                        final Link link = (Link)newElem;

                        SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    addPathItemToFigLink(link);
                                    doLayout();
                                }
                            }
                        );
                    }
                    
                } else if (endName.equals("modelElement")) {
                    if (sourceElem instanceof org.omg.uml.behavioralelements.commonbehavior.Object &&
                            newElem instanceof TaggedValue &&
                            lookupWithReferrer(sourceElem) != null) {
                        
                        TaggedValue taggedVal = (TaggedValue) newElem;
                        // The tagged value counts as isActive if either its type's name or its tag
                        // type says so.
                        if ("isActive".equals(taggedVal.getType().getName()) ||
                            "isActive".equals(taggedVal.getType().getTagType())) {
                            
                            registerTaggedValue(taggedVal);
                        }
                    }
                } else if (endName.equals("actualArgument")) {
                    // An argument was attached to a call action shown here; it is watched and the
                    // call text is rebuilt to include it.
                    ArgoPresentationObject pObjAct = lookupWithReferrer(newElem);                    
                    
                    if (newElem instanceof CallAction &&
                        sourceElem instanceof Argument
                        && pObjAct != null) {

                        // listen to changes of arguments
                        ModelElementHelpers.getInstance().addModelEventListener((ModelElement) sourceElem, this);

                        updateCallActionName((CallAction)newElem);
                        updateNameText(pObjAct);
                    }
                }

                // pObj belongs to the event source, or to the call action when the callAction
                // branch above replaced it; without one, the remaining steps stop here.
                if (pObj == null) {return;}

                // Watching the new classifier lets its later renames relabel the instance.
                if (endName.equals("classifier")) {
                    if (newElem instanceof Classifier) {
                        ModelElementHelpers.getInstance().addModelEventListener((Classifier) newElem, this);
                    }
                    updateRoles(pObj);
                    doLayout();            
                }                
            } else if (type == AssociationEvent.EVENT_ASSOCIATION_REMOVE) {

                if (endName.equals("behavioralFeature")) {
                    if (source instanceof ABehavioralFeatureParameter
                        && oldElem instanceof Parameter) {
                        // A parameter was removed, so the call text of every call action of the
                        // operation is rebuilt without it.
                        updateCallActionsOfOperation((Operation) sourceElem);
                    }
                } else if (endName.equals("action") && (source instanceof AActualArgumentAction)) {
                } else if (endName.equals("namespace")) {
                    // delete send and receive points
                    if (oldElem instanceof Action &&
                        presentationFor(oldElem) != null) {
                        
                        // A removed action loses its presentation entry; its shared figure is not
                        // deleted here.
                        removePresentationObjectByReferrer(oldElem);
                    }
                    
                } else if (endName.equals("instance")) {
                    // The object, as the fixed end, lost its classifier, so the call operations
                    // from that classifier are cleared and the classifier is no longer watched.
                    if (source instanceof AInstanceClassifier &&
                        sourceElem instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {

                        clearDispatchOperations((org.omg.uml.behavioralelements.commonbehavior.Object)sourceElem);
                        // remove the model event listener
                        ModelElementHelpers.getInstance().removeModelEventListener((Classifier) oldElem, this);                        

                        pObj = lookupWithReferrer(sourceElem);
                    }
                } else if (endName.equals("classifier")) {
                    // The same association seen from the classifier's end: here the object is the
                    // removed element and the classifier the fixed one.
                    if (source instanceof AInstanceClassifier &&
                        oldElem instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {

                        clearDispatchOperations((org.omg.uml.behavioralelements.commonbehavior.Object)oldElem);
                        // remove the model event listener
                        ModelElementHelpers.getInstance().removeModelEventListener((Classifier) sourceElem, this);                        

                        pObj = lookupWithReferrer(oldElem);
                    }
                }

                // The object is relabeled after its classifier is gone, for example from "o :
                // Order" to "o : ".
                if (pObj != null) {
                    updateNameText(pObj);            
                    updateRoles(pObj);            
                }
            }

            // Reached by add, remove and other association events alike. Type and operation ends
            // relabel, dispatchAction changes are ignored, and any other end goes to the
            // superclass.
            if (pObj == null) {return;}

            if (endName.equals("type")) {
                updateNameText(pObj);            
            } else if (endName.equals("dispatchAction")) {
            } else if (endName.equals("operation")) {
                updateNameText(pObj);            
            } else {
                super.change(evt);
            }            
        } else if (evt instanceof InstanceEvent) {
        }        
    }


    // helper for plannedChange()

    private void removeFigAndPresentation(Object source) {
        // A figure is deleted only when this element owns it. An action shares its stimulus's
        // figure through registerAction, so removing the action drops just its presentation entry.
        // Clearing the editor's selection afterwards keeps removed figures out of it.
        ArgoPresentationObject obj = lookupWithReferrer(source);
        
        if (obj == null) {return;}
    
         //remove the Fig
        Fig fig = (Fig)obj.getPresentation();
        if (fig.getOwner() != null && fig.getOwner().equals(source)) {
            fig.delete();
        }
        
        // remove the presentation object
        removePresentationObjectByReferrer(source);

        Editor editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        if (editor != null) {
            editor.getSelectionManager().deselectAll();
        }

    }
    /**
     * This method updates the activation of a link.
     * 
     * @param link The link to update the activation of.
     * @param removed Is the link going to be removed?
     */
    public void updateEndOfActivation(FigSeqLink link, boolean removed) {
        // The updater adjusts the activation that this link ends, removed or not, and the diagram
        // is then laid out if auto layout allows.
        linkActivationUpdater.updateActivation(link, removed);          

        doLayout();
        
    }

    /**
     * Applies a string value of "true" or "false" to the object's figure. "true" on an inactive
     * object marks it active and adds an active activation if none exists, running to one past
     * orderedLinkSet.lastPosition(). "false" on an active object clears the mark and deletes its
     * active activation. Any other value, or no change of state, does nothing.
     */
    public void updateTaggedValueIsActive(TaggedValue taggedVal) {
        FigSeqObject fig = (FigSeqObject) presentationFor(taggedVal.getModelElement());

        Enumeration actEnum = fig.getActivations().elements();
        
        // Set once an active activation is found; both scans stop at the first one.
        boolean check = false;  
                
        String dataValue = ModelElementAccessory.getDataValue(taggedVal);
        
        if (dataValue != null &&
            dataValue.equals("true") &&
            !fig.isActive()) {
            
            fig.setIsActive(true);

            // create an active activation, if there is none
            // 1. go through the activations, until a active activation is found
            while (actEnum.hasMoreElements() && !check) {
                FigActivation act = (FigActivation) actEnum.nextElement();
                if (act.isActiveActivation()) {
                    check = true;
                }                
            }

            if (!check) {
                // create the activation, if there is no active activation
                fig.createActivation(-1, orderedLinkSet.lastPosition()+1, true, true);            

                // Lays out directly, so the new activation is placed even with autoLayout off.
                getLayouter().layoutDiagram();
            }            
        } else
        if (dataValue != null && 
                dataValue.equals("false") &&
                fig.isActive()) {

            fig.setIsActive(false);
            
            // delete the active activation, if it exists
            // 1. go through the activations, until a active activation is found
            while (actEnum.hasMoreElements() && !check) {
                FigActivation act = (FigActivation) actEnum.nextElement();
                if (act.isActiveActivation()) {
                    check = true;
                
                    // delete the activation
                    fig.deleteActivation(act);
        
                    getLayouter().layoutDiagram();
                }                
            }        
        }
    }
    
    /**
     * Uses the type's name, or its tag type when the name is null, and reacts only to "isActive".
     */
    public void updateTaggedValue(TaggedValue taggedVal) {
        
        String tagValueName;
        if (((ModelElement) taggedVal.getType()).getName() == null) {
            tagValueName = taggedVal.getType().getTagType();
        } else {
            tagValueName = ((ModelElement) taggedVal.getType()).getName();
        }
        if (tagValueName != null && 
            tagValueName.equals("isActive")) {
        
            updateTaggedValueIsActive(taggedVal);
        }
            
    }
    
    /******************************************************************************
     * Helper methods, found the objects in the diagram
     * ***************************************************************************
     */    

    // helpers
    
    public List getFigSeqObjects() {
        // Lists the figures of the UML Object referrers in getAllReferrers order; every activation
        // and port update loops over this list.
        List figs = new ArrayList();
        List objects = getAllReferrers();
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            Object node = objects.get(i);
            if (node != null && node instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {
                FigSeqObject fig = (FigSeqObject) presentationFor(node);
                figs.add(fig);
            }
        }
        return figs;
    }

    /**
     * Returns all links of a sequence diagram
     * 
     * @return List of FigSeqLink.
     */
    public List getFigSeqLinks() {
        // Skips Link referrers that have no figure, so every returned entry is a FigSeqLink.
        List figs = new ArrayList();
        List objects = getAllReferrers();
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            Object node = objects.get(i);
            if (node != null && node instanceof Link) {
                FigSeqLink fig = (FigSeqLink) presentationFor(node);
                if (fig != null) {
                    figs.add(fig);
                }
            }
        }
        return figs;
    }


    /**
     * Returns all stimuli of a sequence diagram
     * 
     * @return List of FigSeqStimulus.
     */
    public List getFigSeqStimuli() {
        // As for links, stimulus referrers without a figure are left out.
        List figs = new ArrayList();
        List objects = getAllReferrers();
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            Object node = objects.get(i);
            if (node != null && node instanceof Stimulus) {
                FigSeqStimulus fig = (FigSeqStimulus) presentationFor(node);
                if (fig != null) {
                    figs.add(fig);
                }
            }
        }
        return figs;
    }

    /**
     * Returns the dispatch action of the link's first stimulus, or null when the link has none.
     */
    public Action getAction(FigSeqLink link) {
        Link uml = (Link) referrerFor(link);
        Iterator iter = ModelElementAccessory.getStimulus(uml).iterator();
        
        Action action = null;
        if (iter.hasNext()) {
            Stimulus stim = (Stimulus) iter.next();
            action = stim.getDispatchAction();
        }
        return action;
    }

    /**
     * Returns the link's first stimulus, or null.
     */
    public Stimulus getStimulus(FigSeqLink link) {
        Link uml = (Link) referrerFor(link);
        Iterator iter = ModelElementAccessory.getStimulus(uml).iterator();
        
        Stimulus stim = null;
        if (iter.hasNext()) {
            stim = (Stimulus) iter.next();
        }
        return stim;
    }

    /**
     * Both ends must map to the same position. A destroy message is refused if any link touching
     * the target lies at or after that position. A create message is refused for a message to
     * itself or if any link touching the target lies before it. Any other message must fall inside
     * both objects' lifetimes. Example: for an object created at 2 and terminated at 5, positions
     * 3 to 5 are allowed, while 2 and 6 are not.
     */
    public boolean canAddEdge(FigSeqObject source,
                              FigSeqObject dest,
                              Class associationType,
                              Class edgeType,
                              int sourceY,
                              int destY) {

        int sPos = calculatePosition(sourceY);
        int destPos = calculatePosition(destY);

        if (sPos != destPos) {
            return false;
        }

        int pos = destPos;

        if (edgeType.equals(UMLSequenceDiagram.destroyActionClass)) {
            Iterator iter = orderedLinkSet.iterator();
            while (iter.hasNext()) {
                FigSeqLink link = (FigSeqLink) iter.next();
                if ((link.getDestFigNode() == dest ||
                     link.getSourceFigNode() == dest) &&
                    link.getPosition() >= pos) {
                    return false;
                }
            }
           return true; 
        } else if (edgeType.equals(UMLSequenceDiagram.createActionClass)){
            if (source == dest) {
                return false;
            }
            Iterator iter = orderedLinkSet.iterator();
            while (iter.hasNext()) {
                FigSeqLink link = (FigSeqLink) iter.next();
                if ((link.getDestFigNode() == dest ||
                     link.getSourceFigNode() == dest) &&
                        link.getPosition() < pos) {
                    return false;
                }
            }
           return true; 
        } else {
 
        // check current position if the object is terminated
        if (source.isTerminated() &&
            pos > source.getTerminatePosition()) {
            return false;
            
        }
        if (dest.isTerminated() &&
            pos > dest.getTerminatePosition()) {
            return false;
        }
        
        // check if the the current position is after the creation of the object
        if (source.isCreated() &&
            pos <= source.getCreatePosition()) {
            return false;
        }
        if (dest.isCreated() &&
            pos <= dest.getCreatePosition()) {
            return false;
        }

        return true;
        }
        
    }

    /**
     * Always refuses existing nodes.
     */
    public boolean canAddExistingNode(Object node) {
        return false;
    }

    // layout functions

    /**
     * Calculates the position of a link of its y position.
     * 
     * @param yArg The y of cursor.
     * @return int The position.
     */
    public int calculatePosition(int yArg) {
        // Finds the link whose last point is nearest above y, with a largest y still strictly less
        // than yArg, and returns its source port position plus one. With no such link, or if its
        // source port is not a dynamic port, the result is 0. Example: links at y 100 (position 0)
        // and 160 (position 1) give 1 for y = 150 and 0 for y = 90. Because maxY starts at 0,
        // links at y 0 or above it never count.
        List list = getFigSeqLinks();
        
        int maxPos = 0;

        FigEdge maxEdge = null;
        int maxY = 0;
        
        int y = yArg;

        for (int i = 0; i < list.size(); i++) {
            FigEdge edge = (FigSeqLink) list.get(i);
            int posY = edge.getFig().getLastPoint().y;

            // With equal y values, the first link in the list wins, since the comparison is
            // strict.
            if (posY < y && posY > maxY) {
                maxY = posY;
                maxEdge = edge;
            }
        }
        
        if (maxEdge != null) {
            FigRect port = null;
            if (maxEdge.getSourcePortFig() != null &&
                maxEdge.getSourcePortFig() instanceof FigRect) {
                port = (FigRect) maxEdge.getSourcePortFig();
            } 
            if (port != null && port instanceof FigDynPort) {
                maxPos = ((FigDynPort)port).getPosition()+1;
            }
        }
 
        
        return maxPos;
    }

    
    
    /**
     * This method check if a new position of an objekt is found.
     * 
     * If this is the case, the object is moved in the layer.
     * 
     * @param newObj The new object.
     */
    public void changePosition(FigSeqObject newObj) {
        
        // Reorders object figures within the layer's contents so their order follows their x
        // placement. The figure that moved is swapped with any object it has passed on the right
        // or on the left. Swapping never changes the list size, so the size read before the loop
        // stays valid.
        Layer layer = ((Diagram)getOwningDiagram()).getLayer();
        if (layer == null) {
            return;
        }
        

        List objs = layer.getContents();
         
        FigSeqObject obj;
        int size = objs.size();
        
        for (int i = 0; i< size; i++) {
            if (objs.get(i) instanceof FigSeqObject) {
                obj = (FigSeqObject) objs.get(i);
                if (obj != newObj) {
                    Rectangle rect = obj.getBounds();
                    // Example: newObj at x 300 with width 80 (right edge 380), against obj at x
                    // 100 with width 80 (right edge 180). If newObj sits earlier in the list, the
                    // two entries swap.
                    if (((Fig)newObj).getBounds().x + ((Fig)newObj).getBounds().width > rect.x + rect.width) {
                        
                        // the new object found a new position
                        int rightIndex = objs.indexOf(obj);
                        int leftIndex = objs.indexOf(newObj);
                        if (leftIndex < rightIndex) {                    
                            objs.set(rightIndex, newObj);
                            objs.set(leftIndex, obj);
                        }
                    }
                    // The mirror case: newObj now lies left of obj but sits later in the list, so
                    // the two swap.
                    if (((Fig)newObj).getBounds().x < rect.x) {
                        
                        // the new object found a new position
                        int rightIndex = objs.indexOf(obj);
                        int leftIndex = objs.indexOf(newObj);
                        if (leftIndex > rightIndex) {                    
                            objs.set(rightIndex, newObj);
                            objs.set(leftIndex, obj);
                        }
                    }
                }

            }
        }
    }
    
    /**
     * Lays out only with autoLayout on, a current editor, an owning diagram, and that diagram's
     * layer active in the editor. A controller whose diagram is not the one shown therefore does
     * nothing. Failures are logged as warnings and not passed on.
     */
    public void doLayout() {
        if (autoLayout) {
            try {
                Editor editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
                if (editor != null) {
                    Diagram diagram = getOwningDiagram();
                    if (diagram != null) {
                        LayerManager layerManager = editor.getLayerManager();
                        if (layerManager != null && diagram.getLayer() == layerManager.getActiveLayer()) {        
                            layouter.layoutDiagram();
                        }
                    }
                }
            } catch (Exception e) {
                LogManager.log.warn("[sequenceDiagramcontroller] cannot perform autolayout", e);
            }
        }
    }
}
