/*
 * Holds a sequence diagram for a UML namespace. The constructors name the diagram from a
 * per-project counter. setNamespace builds a SequenceDiagramGraphModel, a
 * SequenceDiagramController, a LayerPerspectiveMutableModel and a shared renderer, and registers
 * the controller for model events on the namespace. changeNamespace moves that registration to a
 * new namespace, and remove drops it along with the registrations on the elements.
 * changeNamespace, moveContent, remove, preSave and postLoad cast the layer's graph controller, so
 * they expect the layer and controller that setNamespace installs. The toolbar uses static
 * stimulus and object actions, which initActions rebuilds before each toolbar is assembled.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import com.belvidex.poseidon.model_management.ui.CmdCreateModelNode;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.jmi.reflect.RefClass;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.sequence.SequenceDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.LayerPerspectiveMutableModel;
import org.pelvilix.uml.ui.UMLDragElementHelper;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.netbeans.api.mdr.MDRObject;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.CommonBehaviorPackage;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.ToolBar;

/**
 * Class used to hold a sequence diagram.
 */
public class UMLSequenceDiagram extends UMLDiagram {
    /////////////////////////////////////////////////////////////////
    // static variables
    // node types
    /**
     * Object class.
     */
    public static final RefClass objectClass = ModelElementFactory.getInstance().getCommonBehaviorPackage().getObject();

    // edge types
    /**
     * Link class.
     */
    public static final Class linkClass = Link.class;

    /**
     * Call Action class.
     */
    public static final Class callActionClass = CallAction.class;

    /**
     * Return Action class.
     */
    public static final Class returnActionClass = ReturnAction.class;

    /**
     * Send Action class.
     */
    public static final Class sendActionClass = SendAction.class;

    /**
     * Destroy Action class.
     */
    public static final Class destroyActionClass = DestroyAction.class;

    /**
     * Create Action class.
     */
    public static final Class createActionClass = CreateAction.class;

    /**
     * Create Object action.
     */
    protected static Action createObjectAction = new CmdCreateModelNode(objectClass,"Object");

    /**
     * Call Stimulus action.
     */
    protected static Action callStimulusAction = new CmdSetCreateLinkMode(callActionClass, "StimulusCall");

    /**
     * Create Stimulus action.
     */
    protected static Action createStimulusAction = new CmdSetCreateLinkMode(createActionClass, "StimulusCreate");

  /**
   * Destroy Stimulus action.
   */
    protected static Action destroyStimulusAction = new CmdSetCreateLinkMode(destroyActionClass, "StimulusDestroy");

  /**
   * Send Stimulus action.
   */
    protected static Action sendStimulusAction = new CmdSetCreateLinkMode(sendActionClass, "StimulusSend");

  /**
   * Return Stimulus Action.
   */
    protected static Action returnStimulusAction = new CmdSetCreateLinkMode(returnActionClass, "StimulusReturn");
    /**
     * Loaded once and shared by every instance; getSmallIcon returns this same object.
     */
    private static final ImageIcon diagramIcon = IconLoader.get("diag_sequence");

    /**
     * Constructor.
     */
    public UMLSequenceDiagram() {
        // A veto from setType or setName is swallowed, but the counter has already been
        // incremented, so that number is used up even if the name is not applied.
        try {
            // The counter is incremented before it is read, so if it stood at 2 the new diagram is
            // named with the localized type plus " 3".
            ArgoRegistry.getInstance().incProjectCounter("SequenceDiagram"); // Counter for diagram numbering
            String diagramName = Localizer.get("UMLMenu", "SequenceDiagram");
            setType(diagramName);
            String nextName = diagramName+" "+ArgoRegistry.getInstance().getProjectCounter("SequenceDiagram");
            setName(nextName);
        } catch (PropertyVetoException pve) {
            // nothing much to do
        }
    }

    /**
     * Constructor with Namespace.
     * @param  ns    Namespace
     */
    public UMLSequenceDiagram(Namespace ns) {
        // Naming runs first through this(), then setNamespace builds the graph model, controller
        // and layer for ns.
        this();
        setNamespace(ns);
    }

    /**
     * @see org.pelvilix.uml.diagram.ui.UMLDiagram#isAcceptableNamespace(org.omg.uml.foundation.core.ModelElement)
     */
    public boolean isAcceptableNamespace(ModelElement newNS) {
        // Both the superclass check and the type check must pass; a superclass rejection returns
        // false without testing the type.
        if (!super.isAcceptableNamespace(newNS)) return false;

        return isAcceptableType(newNS);
    }

    /**
     * Tells whether the given object may own a sequence diagram.
     * @param o  object to be checked.
     * @return true if the object is a package, use case, collaboration or class.
     */
    public static boolean isAcceptableType(Object o) {

        // instanceof is false for null, so a null argument is never acceptable.
        return (o instanceof UmlPackage
                 || o instanceof UseCase
                 || o instanceof Collaboration
                 || o instanceof UmlClass
                );
    }

    /**
     * Used to create the actions for the diagram.
     */
    protected void initActions() {
        // Reassigns the static fields, so building any diagram's toolbar replaces the actions
        // shared by all instances. The Object class is looked up again here instead of reusing
        // objectClass.
        createObjectAction     = new CmdCreateModelNode(ModelElementFactory.getInstance().getCommonBehaviorPackage().getObject(),"Object");
        callStimulusAction     = new CmdSetCreateLinkMode(callActionClass,"StimulusCall");
        createStimulusAction   = new CmdSetCreateLinkMode(createActionClass,"StimulusCreate");
        destroyStimulusAction  = new CmdSetCreateLinkMode(destroyActionClass,"StimulusDestroy");
        sendStimulusAction     = new CmdSetCreateLinkMode(sendActionClass,"StimulusSend");
        returnStimulusAction   = new CmdSetCreateLinkMode(returnActionClass,"StimulusReturn");
    }

    /**
     * @see org.pelvilix.uml.diagram.ui.UMLDiagram#getSmallIcon()
     */
    public ImageIcon getSmallIcon() {
        return diagramIcon;
    }

    /**
     * Count the number of stimuli in the diagram.
     * @return The number of stimuli.
     */
    public int countStimuli() {
        // Counts figures on the layer whose owner is a Stimulus, not distinct stimuli. Figures
        // with a null owner or any other owner are skipped, so an empty layer yields 0.
        Layer lay = getLayer();
        List figs = lay.getContents();
        int res = 0;
        int size = figs.size();
        for (int i = 0; i < size; i++) {
            Fig f = (Fig) figs.get(i);
            Object element = f.getOwner();
            if (element instanceof Stimulus) res++;
        }
        return res;
    }

    /**
     * @see org.pelvilix.uml.diagram.ui.UMLDiagram#setNamespace(org.omg.uml.foundation.core.Namespace)
     */
    public void setNamespace(Namespace ns) {
        super.setNamespace(ns);

        // Each call creates a fresh model, controller and layer and replaces the previous ones. It
        // adds a listener on ns without removing one from an earlier namespace; changeNamespace is
        // the method that moves the registration.
        SequenceDiagramGraphModel gm = new SequenceDiagramGraphModel();
        gm.setNamespace(ns);
        gm.setDragHelper(new UMLDragElementHelper());
        setGraphModel(gm);

        // The controller and graph model are linked both ways here and at gm.setController, so
        // each can reach the other.
        ArgoPresentationController gc = new SequenceDiagramController();
        gc.setOwningDiagram(this);
        gc.setGraphModel(gm);

        // DOCUMENT: Add an event listener on the namespace
        ModelElementHelpers.getInstance().addModelEventListener(ns,gc);
        gm.setController(gc);

        // The layer takes the namespace's name; changeNamespace renames it later to keep the two
        // in step.
        LayerPerspective lay = new LayerPerspectiveMutableModel(((ModelElement) ns).getName(), gm, gc);
        setLayer(lay);
        // A single renderer instance serves as both the node renderer and the edge renderer.
        SequenceDiagramRenderer rend = new SequenceDiagramRenderer();
        lay.setGraphNodeRenderer(rend);
        lay.setGraphEdgeRenderer(rend);
    }

    /**
     * @see org.pelvilix.uml.diagram.ui.UMLDiagram#changeNamespace(org.omg.uml.foundation.core.Namespace)
     */
    public void changeNamespace(Namespace ns) {
        // The identity check makes reassigning the current namespace a no-op, so the listener is
        // not removed and re-added for nothing.
        if (ns == getNamespace()) {
            return;
        }
        // DOCUMENT: Remove the event listener on the namespace
        ModelElementHelpers.getInstance().removeModelEventListener(getNamespace(), (SequenceDiagramController) getLayer().getGraphController());

        ((SequenceDiagramGraphModel)getGraphModel()).setNamespace(ns);

        // DOCUMENT: Add an event listener on the namespace
        ModelElementHelpers.getInstance().addModelEventListener(ns,(SequenceDiagramController) getLayer().getGraphController());

        // The layer is renamed before the superclass records the new namespace, after the graph
        // model and listener already point at ns.
        this.getLayer().setName(ns.getName());
        super.changeNamespace(ns);
    }

    /**
     * @see org.pelvilix.ui.ArgoDiagram#moveContent(org.omg.uml.foundation.core.Namespace, org.omg.uml.foundation.core.Namespace)
     */
    public void moveContent(Namespace newNS, Namespace oldNS) {
        // Walks every element the controller refers to and skips any that is not a ModelElement.
        // Only elements whose namespace equals oldNS move to newNS; elements with a null namespace
        // stay where they are.
        ArgoPresentationController acpc = (ArgoPresentationController) getLayer().getGraphController();
        List v = acpc.getAllReferrers();

        int size = v.size();
        for (int i = 0; i < size; i++) {
            Object contained = v.get(i);
            if (!(contained instanceof ModelElement)) continue;

            ModelElement me = (ModelElement) contained;

            if (me.getNamespace() != null)
                if (me.getNamespace().equals(oldNS)) me.setNamespace(newNS);
        }
    }

    /**
     * Tears down in this order: superclass cleanup, then the controller's listeners on each
     * referenced element, the common behavior package and the namespace, then removal from the
     * project. Every referrer is cast to ModelElement, so the list must hold only model elements.
     */
    public void remove() {
        super.remove();
        UMLPresentationController uml = (UMLPresentationController) _layer.getGraphController();

        List contents = uml.getAllReferrers();
        int size = contents.size();
        for (int i = 0; i < size; i++) {
            // Instances also carry a separate classifier listener, which is removed in addition to
            // the element listener.
            ModelElement element = (ModelElement) contents.get(i);

            // DOCUMENT: Remove the event listener on the element
            ModelElementHelpers.getInstance().removeModelEventListener(element,uml);

            if (element instanceof Instance)
                uml.removeClassifiersListener((Instance) element);
        }
        // The controller is also registered on the common behavior package, so that registration
        // is removed here as well.
        CommonBehaviorPackage cbp =  ModelElementFactory.getInstance().getCommonBehaviorPackage();
        // DOCUMENT: Remove the event listener on the common behavior package
        ModelElementHelpers.getInstance().removeModelEventListener((MDRObject) cbp,uml);


        // Stops the diagram itself from receiving graph events from its model.
        getGraphModel().removeGraphEventListener(this);

        // DOCUMENT: Remove the event listener on the namespace
        ModelElementHelpers.getInstance().removeModelEventListener(getNamespace(),uml);


        // A veto on removing the diagram from the project is only logged; the listener teardown
        // above has already happened.
        try {
            ((UMLProject) ArgoRegistry.getInstance().getProject()).removeMember(this);
        } catch (PropertyVetoException pve) {
            LogManager.log.warn("PropertyVetoException!!!");
        }
    }

    /**
     * Get the ToolBar used for the SequenceDiagram.
     *
     * @see org.pelvilix.ui.ArgoDiagram#initToolBar()
     */
    protected void initToolBar() {

        // Rebuilds the shared actions first so that this toolbar holds fresh action instances.
        initActions();

        // Buttons are left-aligned with no horizontal or vertical gaps, and the rollover client
        // property asks the look and feel for rollover buttons.
        _toolBar = new ToolBar();
        _toolBar.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        _toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        // Groups, split by separators: selection tools, object creation, the five stimulus kinds,
        // drawing primitives, then the diagram name field.
        addToolbarAction(_actionSelect);
        addToolbarAction(_actionBroom);
        _toolBar.addSeparator();
        addToolbarAction(createObjectAction);
        _toolBar.addSeparator();
        addToolbarAction(callStimulusAction);
        addToolbarAction(createStimulusAction);
        addToolbarAction(destroyStimulusAction);
        addToolbarAction(sendStimulusAction);
        addToolbarAction(returnStimulusAction);
        _toolBar.addSeparator();
        addToolbarAction(_actionRectangle);
        addToolbarAction(_actionRRectangle);
        addToolbarAction(_actionCircle);
        addToolbarAction(_actionLine);
        addToolbarAction(_actionText);
        addToolbarAction(_actionPoly);
        addToolbarAction(_actionSpline);
        addToolbarAction(_actionInk);
        _toolBar.addSeparator();
        _toolBar.add(_diagramName);
    }

    /**
     * @see org.tigris.gef.base.Diagram#preSave()
     */
    public void preSave() {
        // Before saving, each sequence object figure held by the controller is asked to set its
        // dynamic objects. The cast assumes the list holds only FigSeqObject instances.
        SequenceDiagramController sdc = (SequenceDiagramController) getLayer().getGraphController();
        List seqObjects = sdc.getFigSeqObjects();
        int size = seqObjects.size();
        for (int i = 0; i < size; i++) {
            FigSeqObject so = (FigSeqObject) seqObjects.get(i);
            so.setDynObjects();
        }
    }

    /**
     * @see org.tigris.gef.base.Diagram#postLoad()
     */
    public void postLoad() {
        // The superclass finishes its loading first, and only then does the controller run its own
        // post-load step.
        super.postLoad();

        SequenceDiagramController sdc = (SequenceDiagramController) getLayer().getGraphController();
        sdc.postLoad();
    }
}
