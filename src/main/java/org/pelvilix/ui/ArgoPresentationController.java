package org.pelvilix.ui;

import com.belvidex.services.logging.LogManager;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.netbeans.api.mdr.events.MDRChangeListener;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.Fig;

/**
 * The ArgoPresentationController keeps the registry of all matches
 * presentation<->referrer for a diagram and delegates graph operations
 * to its ArgoGraphModel. It listens to the model elements of its diagram.
 */
public abstract class ArgoPresentationController
implements ArgoPresentationListener, GraphController, MDRChangeListener {

        

    /**
    * The addPresentation(Object, Object) method of this class.
    */
    transient protected Method addPresentationMethod;
    
    /**
    * The changeReferrer(Object, Object) method of this class.
    */
    transient protected Method changeReferrerMethod;

    /**
    * The removePresentation(Object) method of this class.
    */
    transient protected Method removePresentationMethod;
    
    /**
    * The removePresentationObjectByReferrer(Object) method of this class.
    */
    transient protected Method removeReferrerMethod;
 
     
    /**
    * The reactivateConnection(Object, Object) method of this class.
    */
    transient protected Method reactivateConnectionMethod;


    /**
     * A Vector that stores known Presentations.
     */
    protected Vector presentationList = new Vector();
    
    /**
     * A List that stores known referrer/artefacts.
     */
    protected List artefactList = new ArrayList();
    
    /**
     * the associated graph model.
     */
    protected ArgoGraphModel graphModel;
    
    /**
     * the Diagram that is responsible for this ArgoPresentationController.
     */
    protected ArgoDiagram owningDiagram;

    /**
     * for propertyChange Enabling.
     */
    protected PropertyChangeSupport changeSupport =
      new PropertyChangeSupport(this);

    /**
     * Constructor.
     *
     * Looks up the method slots for the
     * addPresentation/removePresentation operations.
     * A failed lookup is only logged.
     */
    public ArgoPresentationController() {
        super();
        this.graphModel = null;
        try {
            // getClass() makes each lookup find the subclass's public method. getMethod only sees
            // public methods, so each target must stay public with exactly these Object
            // parameters.
            addPresentationMethod =
              getClass().
              getMethod("addPresentation",
                new Class[]
                   {Object.class,
                    Object.class
                   } );
            changeReferrerMethod =
              getClass().
              getMethod("changeReferrer",
                new Class[]
                   {Object.class,
                    Object.class
                   } );
            removePresentationMethod =
              getClass().
              getMethod("removePresentation",
                new Class[]
                   {Object.class
                   } );
            removeReferrerMethod =
              getClass().
              getMethod("removePresentationObjectByReferrer",
                new Class[]
                   {Object.class
                   } );
            reactivateConnectionMethod =
                getClass().
                getMethod("reactivateConnection",
                    new Class[] {
                        Object.class, 
                        Object.class
                    });
        } catch (Exception e) {
            // A failed lookup leaves its field, and every field assigned after it, null.
            LogManager.log.warn("[ArgoPresentationcontroller:Constructor]", e);
        }
        // Runs even when a lookup failed, so a new instance is always logged.
        LogManager.log.debug("["+getClass().getName()+"]: new instance "+this);
    }

    /**
     * Overload of the constructor; the initial
     * presentation vector is set via a parameter.
     *
     * @param initialVector the initial Vector of known presentations.
     */
    public ArgoPresentationController(Vector initialVector) {
        this();
        // this() has already run the method lookups. The given vector then replaces the default
        // list and is used directly, without copying.
        this.presentationList = initialVector;
    }

    /**
     * Overload of the constructor; the graph model is given via a parameter.
     *
     * @param theModel the model of the connected graph.
     */
    public ArgoPresentationController(ArgoGraphModel theModel) {
        this();
        this.graphModel = theModel;
    }

    /**
     * Overload of the constructor; the initial
     * presentation vector is set via a parameter, and the current model is too.
     *
     * @param initialVector the initial Vector of known presentations.
     * @param theModel the model of the connected graph.
     */
    public ArgoPresentationController(
        Vector initialVector,
        ArgoGraphModel theModel) {
        this();
        this.presentationList = initialVector;
        this.graphModel = theModel;
    }

    /**
     * Set the graph model.
     *
     * @param theModel The current model of this presentation.
     */
    public void setGraphModel(ArgoGraphModel theModel) {
        this.graphModel = theModel;
    }

    /**
     * Get the graph model.
     *
     * @return ArgoGraphModel the current model of this presentation.
     */
    public ArgoGraphModel getGraphModel() {
        return graphModel;
    }

    /**
     * Sets the owner.
     * The owner is the Diagram that is responsible for this
     * ArgoPresentationController.
     *
     * @param originDiagram The current Diagram of this presentation.
     */
    public void setOwningDiagram(ArgoDiagram originDiagram) {
        this.owningDiagram = originDiagram;
    }

    /**
     * Gets the owner.
     * The owner is the Diagram that is responsible for this
     * ArgoPresentationController.
     *
     * @return ArgoDiagram The current Diagram of this presentation.
     */
    public ArgoDiagram getOwningDiagram() {
        return owningDiagram;
    }

    /**
     * Sets the context.
     *
     * @param context The new current context.
     */
    abstract public void setContext(Object context);

    /**
     * Calculate the area necessary to show all Figs of this
     * presentation, grown by 4 on each side.
     *
     * @return Rectangle the area necessary to show all objects.
     */
    public Rectangle calcDrawingArea() {
        // Every presentation must be a Fig, because of the casts below.
        Rectangle r = null;
        r = new Rectangle(0, 0);
        Rectangle rr = null;
        List w = getAllPresentations();
        int n = w.size();
        if (n != 0) {
            // Example: figs with bounds (10,10,20,20) and (50,0,10,10) give the union
            // (10,0,50,30), which grows to (6,-4,58,38).
            r = ((Fig) w.get(0)).getBounds();
            rr = new Rectangle();
            for (int i = 1; i < n; i++) {
                ((Fig) w.get(i)).getBounds(rr);
                r.add(rr);
            }
        } else {
            // With no presentations, the result after growing is (-4,-4,8,8).
            r = new Rectangle(0, 0);
        }
        r.grow(4, 4);
        return r;
    }


    /**
     * Called when a presentation of this controller has changed.
     *
     * @param presentationEvent the event fired by the presentationListener
     */
    public void presentationChanged(ArgoPresentationEvent presentationEvent) {
        // now we do just nothing ...
    }
    
    /**
     * Signal that this element is enclosed into another one.
     */
    public void encloserChanged(ArgoPresentationEvent presentationEvent) {
        // does nothing by default
    }
    
    /**
     * Signal to this element that it belongs now to another owner.
     */
    public void ownerChanged(ArgoPresentationEvent presentationEvent) {
        // does nothing by default
    }
    

    /**
     * Sets the presentation list.
     *
     * @param presentations the new list of presentation objects.
     */
    final public synchronized void setPresentationList(Vector presentations) {
        // The vector is stored as given. Later changes made through it bypass the property change
        // events fired by the add and remove methods.
        presentationList = presentations;
    }
    
    /**
     * Gets the presentation list.
     *
     * @return Vector the current presentation list.
     */
    public Vector getPresentationList() {
        // Returns the live vector, not a copy.
        return presentationList;
    }

    /**
     * Registers a new presentation for the referrer, unless the
     * presentation already has this referrer or the referrer already has
     * this presentation.
     *
     * @param presentation New presentation that must be added.
     * @param referrer     Referring element of the new presentation.
     * @return boolean Returns true in the success case.
     */
    synchronized public boolean addPresentation(
        Object presentation,
        Object referrer) {
        LogManager.log.debug("["+getClass().getName()+"] presentation = " +
                             presentation + " / referrer = " + referrer);
        // Rejects the pair if the presentation's first entry already has this referrer, or the
        // referrer's first entry already has this presentation. One presentation can still be
        // registered for several different referrers. A null referrer paired with an unregistered
        // presentation is rejected, because both lookups return null.
        if (referrerFor(presentation) == referrer
        ||  presentationFor(referrer) == presentation) {
            LogManager.log.debug("["+getClass().getName()+"]: "+
                    "try to add element more "+
                    "than once rejected");
            return false;
        }
        ArgoPresentationObject theNewObject = new ArgoPresentationObject();
        // Any null that passes the check above throws a NullPointerException here, from
        // getClass().
        theNewObject.setReferrer(referrer, referrer.getClass());
        theNewObject.setPresentation(presentation, presentation.getClass());
        presentationList.add(theNewObject);
        // Old value null, new value the referrer, so the event always fires.
        firePropertyChange("addPresentationFor", null, referrer);
        return true;
    }


    /**
     * Removes the entry of the given presentation and fires
     * removePresentationFor for its referrer and for every remaining
     * referrer that still uses the same presentation.
     *
     * @param presentation the presentation associated with the object that has
     *                     to be removed.
     * @return boolean true when success, else false.
     */
    synchronized public boolean removePresentation(Object presentation) {
        // Only the first entry holding this presentation is removed. Other entries that share it
        // stay in the list.
        ArgoPresentationObject theNewObject = lookupWithPresentation(presentation);
        if (theNewObject == null) {
            return false;
        }
        presentationList.removeElement(theNewObject);
        firePropertyChange("removePresentationFor",
                           null,
                           theNewObject.getReferrer());
        // The presentation must be a Fig, or the cast throws after the entry has already been
        // removed.
        Fig presentationFig = (Fig) theNewObject.getPresentation();
        
        // We test all remaining referrers for the same presentation
        // notifying the change
        Iterator iterator = getAllReferrers().iterator();
        while (iterator.hasNext()) {
            Object otherReferrer = iterator.next();
            // The comparison is by identity. presentationFor only sees a referrer's first entry,
            // so a referrer is notified only when that first entry holds this Fig.
            if (presentationFor(otherReferrer) == presentationFig) {
                firePropertyChange("removePresentationFor",
                        null,
                        otherReferrer);
            }
        }
        return true;
    }

    /**
     * Similar to the removePresentation method, but works with the referrer.
     *
     * @param referrer the object for which the presentation must be removed.
     * @return boolean true when success, else false. 
     */
    synchronized public boolean removePresentationObjectByReferrer(Object referrer) {
        // Only the first entry for this referrer is removed. A referrer with several entries keeps
        // the rest.
        ArgoPresentationObject theNewObject = lookupWithReferrer(referrer);
        if (theNewObject == null)
            return false;
        presentationList.removeElement(theNewObject);
        firePropertyChange("removePresentationFor",
                           null,
                           theNewObject.getReferrer());
        // We test all remaining referrers for the same presentation
        // notifying the change
        Fig presentationFig = (Fig) theNewObject.getPresentation();
        Iterator iterator = getAllReferrers().iterator();
        while (iterator.hasNext()) {
            Object otherReferrer = iterator.next();
            if (presentationFor(otherReferrer) == presentationFig) {
                firePropertyChange("removePresentationFor",
                        null,
                        otherReferrer);
            }
        }
        return true;
    }

    /**
     * Reactivate an existing connection presentation.
     */
    public abstract boolean reactivateConnection(Object from, Object to);

    /**
     * Sets a new referrer for the given presentation.
     *
     * @param presentation The currently active presentation of the referrer.
     * @param referrer The new referrer of the Presentation.
     * @return boolean Returns true in the success case.
     */
    synchronized public boolean changeReferrer(
        Object presentation,
        Object referrer) {
        ArgoPresentationObject theNewObject = lookupWithPresentation(presentation);
        if (theNewObject == null) {
            return false;
        }
        // The referrer must be non-null. Only the first entry holding the presentation is changed,
        // and no event is fired.
        theNewObject.setReferrer(referrer, referrer.getClass());
        return true;
    }

    /**
     * Sets a new presentation for the given referrer.
     */
    public boolean changePresentation(
        Object presentation,
        Object referrer) {
        // Only the first entry for the referrer is changed, and no event is fired. The
        // presentation must be non-null.
        ArgoPresentationObject theNewObject = lookupWithReferrer(referrer);
        if (theNewObject == null) {
            return false;
        }
        theNewObject.setPresentation(presentation, presentation.getClass());
        return true;
    }

    /**
     * Obtain the presentation tied to the referrer.
     * @param referrer the requested referrer (model element)'s
     * associated presentation.
     * @return Object the corresponding presentation, or null
     * if the referrer has no presentation.
     */
    final synchronized public Object presentationFor(Object referrer) {
        // Matches by identity and returns the presentation of the first matching entry.
        ArgoPresentationObject theNewObject = lookupWithReferrer(referrer);
        if (theNewObject == null) {
            return null;
        }
        return theNewObject.getPresentation();
    }

    /**
     * Obtain the referrer tied to the presentation.
     *
     * Note that only one referrer is obtained per call: the first one
     * found in the list.
     *
     * @param presentation the presentation for which associated referrer
     *                     (model element) must be found.
     * @return Object the corresponding referrer (model element), or null.
     */
    final synchronized public Object referrerFor(Object presentation) {
        ArgoPresentationObject theNewObject = lookupWithPresentation(presentation);
        if (theNewObject == null) {
            return null;
        }
        return theNewObject.getReferrer();
    }

    /**
     * Refreshes the presentation of the given referrer.
     */
    abstract public void refresh(Object referrer);

    /**
     * Returns a boolean value indicating whether this Controller knows an
     * object as a referrer or not.
     *
     * @param referrer the referrer we search for.
     * @return boolean true if the object is present, else false.
     */
    final public synchronized boolean containsReferrer(Object referrer) {
        // True if at least one entry has this exact referrer; equals() is not used.
        if (lookupWithReferrer(referrer) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a boolean value indicating whether this Controller knows a
     * presentation or not.
     *
     * @param presentation the presentation we search for.
     * @return boolean true if the object is present, else false.
     */
    final public synchronized boolean containsPresentation(Object presentation) {
        if (lookupWithPresentation(presentation) != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Gets all currently known presentations.
     *
     * @return List the presentations known by this object.
     */
    final synchronized public List getAllPresentations() {
        // Returns a new list in registry order with one element per entry. A presentation shared
        // by several referrers therefore appears more than once. Changing the result does not
        // affect the registry.
        int sv = presentationList.size();
        List theVector = new ArrayList(sv);
        for (int i = 0; i < sv; i++) {
            theVector.add(((ArgoPresentationObject)
                          presentationList.get(i)).getPresentation());
        }
        return theVector;
    }


    /**
     * Gets all currently known referrers.
     *
     * @return List the referrers known by this object.
     */
    public final synchronized List getAllReferrers() {
        // Returns a new list in registry order with one element per entry, so a referrer with
        // several presentations appears more than once.
        int sv = presentationList.size();
        List theVector = new ArrayList(sv);
        for (int i = 0; i < sv; i++) {
            theVector.add(((ArgoPresentationObject)
                          presentationList.get(i)).getReferrer());
        }
        return theVector;
    }

    /**
     * Gets all currently known node presentations.
     *
     * @return List the node presentations known by this object.
     */
    abstract public List getAllNodePresentations();
    
    /**
     * Gets all currently known edge presentations.
     *
     * @return List the edge presentations known by this object.
     */
    abstract  public List getAllEdgePresentations();

    /**
     * Tells whether an already existing node can be added.
     * Always true by default.
     *    
     * @param node  the object to check.
     * @return      true
     */ 
    public boolean canAddExistingNode(Object node) {
        return true;
    }

    /**
     * Tests if a node can be added to the graph or not.
     * Simply delegates to GraphModel
     * @param node the node for which we test the possibility to add.
     */
    public boolean canAddNode(Object node) {
        // graphModel is null until it is set, either through setGraphModel or through a
        // constructor that takes a model. Calling this before then throws.
        return graphModel.canAddNode(node);
    }
    
    /**
     * Tests if an edge can be added to the graph or not.
     * Simply delegates to GraphModel
     * @param edge the edge for which we test the possibility to add.
     */
    public boolean canAddEdge(Object edge) {
        return graphModel.canAddEdge(edge);
    }
    
    /**
     * Tests if two nodes can be connected to the graph or not.
     * Simply delegates to GraphModel
     * @param source source node of connection.
     * @param dest target node of the connection.
     */
    public boolean canConnect(Object source, Object dest) {
        return graphModel.canConnect(source, dest);
    }
    
    /**
     * Tests if a node can  be dragged to any location in the graph.
     * Simply delegates to GraphModel
     * @param node the node we want to drag
     */
    public boolean canDragNode(Object node) {
        return graphModel.canDragNode(node);
    }

    /** 
     * Checks if the presentation controller contains a node that
     * is referred by the given referrer.
     */
    synchronized public boolean containsNode(Object node)
    {
        return this.lookupWithReferrer(node) != null;
    }
    
    /**
     * Adds a node to the graph model.
     * @param node the node that needs to be added.
     */
    final synchronized public void addNode(Object node) {
        LogManager.log.debug("["+getClass().getName()+"] adding node " + node +
                             " to graphModel " + graphModel);
        graphModel.addNode(node);
    }


    /**
     * Removes a node: all referrers sharing its presentation are removed
     * from this controller and the graph model fires a node removal.
     *
     * @param node the node that needs to be removed.
     */
    final synchronized public void removeNode(Object node) {
        // containsNode can be overridden, so it is consulted first. The lookup below still guards
        // against a null entry.
        if (!containsNode(node)) {
            return;
        }
        ArgoPresentationObject theObject = lookupWithReferrer(node);
        if (theObject == null) {
            return;
        }
        // Collects every referrer that shares the node's presentation, including the node itself,
        // and removes each one's first entry.
        List v = getAllReferrersFor(theObject);
        int l = v.size();
        for (int i = 0; i < l; i++) {
            removePresentationObjectByReferrer(v.get(i));
        }
        // The referrers were taken out of the graph model above (removePresentationObjectByReferrer);
        // here the removal of the node itself is announced.
        graphModel.fireNodeRemoved(node);
        
    }

    /**
     * Adds an edge to the graph model.
     * @param edge the edge that is to be added.
     */
    final synchronized public void addEdge(Object edge) {
        graphModel.addEdge(edge);
    }

    /**
     * Removes an edge: its presentation object is removed and the graph
     * model fires an edge removal.
     *
     * @param edge the edge that is to be removed.
     */
    public synchronized final void removeEdge(Object edge) {
        // Unlike removeNode, this removes only the edge's own first entry. Other referrers sharing
        // its presentation keep theirs.
        if (!containsEdge(edge))
            return;
        removePresentationObjectByReferrer(edge);
        graphModel.fireEdgeRemoved(edge);
    }

    /**
     * Checks if the presentation controller contains an edge that
     * is referred by the given diagramelement.
     *
     * @param edge the edge which is to be found.
     */
    synchronized public boolean containsEdge(Object edge) {
        return (this.lookupWithReferrer(edge) != null);
    }
    
    

    /**
     * Adds the edges related to the node.
     * Simply delegates to GraphModel
     * @param node the node whose edges are added.
     */
    final synchronized public void addNodeRelatedEdges(Object node) {
        graphModel.addNodeRelatedEdges(node);
    }

    /**
     * Returns null by default.
     */
    public Object connect(Object fromP, Object toP) {
        return null;
    }

    /**
     * Connect two nodes with an edge of the given class.
     * Simply delegates to GraphModel
     *
     * @return an object representing the edge inserted between the two
     *         nodes.
     */
    public Object connect(
        Object source,
        Object dest,
        Class c) {
        return graphModel.connect(source, dest, c);
    }

    /**
     * Adds the element that the drag helper resolves for the node,
     * or the node itself if none is resolved.
     * @param node the dragged node.
     */
    public void dragNode(Object node) {
        // The graph model must have a drag helper set; a null helper throws here.
        Object referer =
          graphModel.getDragHelper().resolveDragElement(node, this);
        // When the helper resolves nothing, the dragged object itself becomes the node.
        if (referer == null) {
            addNode(node);
        } else {
            addNode(referer);
        }
    }
    
    /**
     * Returns a list of all nodes known by this controller.
     */
    abstract public List getNodes();
    
    /**
     * Returns a list of all edges known by this controller.
     */
    abstract public List getEdges();
    
    /**
     * Searches the list of known presentation objects and returns the
     * first one whose referrer is the given object, or null.
     *
     * @param referrer to the presentation that is supposed to represent it.
     */
    final synchronized protected ArgoPresentationObject lookupWithReferrer(
        Object referrer) {
        ArgoPresentationObject theObject = null;
        ArgoPresentationObject theEntry = null;
        for (int i = 0; i < presentationList.size(); i++) {
            theEntry = (ArgoPresentationObject) presentationList.get(i);
            // Matches by identity, not equals(). The first match in list order wins, so entry
            // order decides which presentation is returned.
            if (theEntry.getReferrer() == referrer) {
                theObject = theEntry;
                break;
            }
        }
        return theObject;
    }

    /**
     * Searches the list of known presentation objects and returns the
     * first one whose presentation is the given object, or null.
     *
     * @param presentation to the presentation, which
     * is associated to the referrer that is wanted.
     */
    final synchronized protected ArgoPresentationObject
    lookupWithPresentation(Object presentation) {
        ArgoPresentationObject theObject = null;
        ArgoPresentationObject theEntry = null;
        for (int i = 0; i < presentationList.size(); i++) {
            theEntry =
              (ArgoPresentationObject) presentationList.get(i);
            // Matches by identity. The first match wins even when later entries share the same
            // presentation.
            if (theEntry.getPresentation() == presentation) {
                theObject = theEntry;
                break;
            }
        }
        return theObject;
    }

    /**
     *
     * Prints out the presentations, and their referrers that
     * this ArgoPresentationController knows about to the log.
     */
    synchronized public void listKnownPresentations() {
        // Output goes only to the debug log; the registry is not changed.
        ArgoPresentationObject knownPresentation = null;
        Object presentationFig = null;
        LogManager.log.debug("["+getClass().getName()+"]: " +
                "currentController = " +
                this);
        for (int i = 0; i < presentationList.size(); i++) {
            knownPresentation =
              (ArgoPresentationObject) presentationList.elementAt(i);
            LogManager.log.debug("["+getClass().getName()+"]: " +
            "knownPresentation = " +
            knownPresentation);
            presentationFig = knownPresentation.getPresentation();
            LogManager.log.debug("["+getClass().getName()+"]: " +
            "fig = " +
            presentationFig);
            LogManager.log.debug("["+getClass().getName()+"]: " +
            "referrer = " +
            knownPresentation.getReferrer());
        }
    }
    
    
    /**
     * This return the number of presentations associated to one
     * referrer.
     * 
     * @param referrer the universal reference to a domain object
     * @return int number of presentations known by this controller
     *  fo the given referrer.
     */
    public synchronized int countPresentationsFor(Object referrer) {
        int i = 0;
        for (Iterator it = presentationList.iterator(); it.hasNext(); ) {
            // Counts every entry for the referrer, including those that presentationFor and the
            // remove methods never reach.
            if (((ArgoPresentationObject) it.next()).getReferrer() == referrer) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns all referrers whose presentation is the presentation of the
     * given presentation object.
     *
     * @param thePresentationObject the given presentation object.
     * @return List the referrers known by this object
     * and associated to the given presentation.
     */
    synchronized public List getAllReferrersFor(
        ArgoPresentationObject thePresentationObject) {
        Object presentation =
          thePresentationObject.getPresentation();
        List theVector;
        int sv = presentationList.size();
        theVector = new ArrayList(sv);
        // The result includes the referrer of the given object itself. Presentations are compared
        // by identity.
        for (int i = 0; i < sv; i++) {
            ArgoPresentationObject theHit =
              (ArgoPresentationObject) presentationList.get(i);
            if (theHit.getPresentation() == presentation) {
                theVector.add(theHit.getReferrer());
            }
        }
        return theVector;
    }
    
    /**
     * Necessary methods for PropertyChange event.
     */
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * java.beans.PropertyChangeSupport skips the event when old and new are equal and non-null.
     * The calls in this class pass null as the old value, so their events always fire.
     */
    public void firePropertyChange(String label, Object old, Object _new) {
        changeSupport.firePropertyChange(label, old, _new);
    }
    
}
