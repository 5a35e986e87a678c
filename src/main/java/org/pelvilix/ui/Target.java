package org.pelvilix.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerManager;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;

/**
 * The Model for the  {@link org.pelvilix.ui.TargetManager}.
 * <p>
 *
 * Provides information about
 * the possible target kinds, their relations to each other and helpers
 * to find instances passed as arguments to setTarget etc.
 *
 */
public class Target {

    /**
     * The source which setTarget the target manger.
     */
    protected Object source;

    /**
     * The current target of the running Argo application
     */
    protected List diagrams;
    protected List elements;
    protected List figs;

    /**
     * Its three lists are immutable empty lists. TargetManager also starts with this instance as
     * its target and as its target factory.
     */
    public static final Target EMPTY_TARGET = new Target();

    /**
     * Factory Method to keep track of the different target kinds.
     * Just helps to find the "best" matching target kind for a given object.
     * This is for Target itselve, other implementations may have their 
     * own createTarget method.
     * 
     * @param source the source of the target change
     * @param o the object, collection, diagram or fig to be targeted
     * @return the new target
     */
    protected Target createTarget(Object source, Object o) {
        // Null gives EMPTY_TARGET. A Collection is split into groups by its items' types. A single
        // diagram or fig is wrapped as it is, and any other object is taken as a model element.
        Target target;
        if (o == null) {
            target = EMPTY_TARGET;
        } else if (o instanceof Collection) {
            target = new Target(source, (Collection) o);
        } else if (o instanceof ArgoDiagram) {
            target = new Target(source, (ArgoDiagram) o);
        } else if (o instanceof Fig) {
            target = new Target(source, (Fig) o);
        } else {
            // The true flag only selects the single-element constructor rather than the Collection
            // one.
            target = new Target(source, o, true);
        }
        return target;
    }

    /**
     * Default constructor. Sets all to empty lists - so you can
     * call all getter methods without NullPointer-Exceptions.
     */
    protected Target() {
        source = null;
        // Immutable empty lists let every getter work without null checks, but adding to them
        // throws.
        diagrams = Collections.EMPTY_LIST;
        elements = Collections.EMPTY_LIST;
        figs = Collections.EMPTY_LIST;
    }
    
    /**
     * Create a Target with a source an collection of things.
     * Different things are sorted into different target groups - 
     * according to their objectkind:
     *
     * diagrams:
     *	instances of the ArgoDiagram class.
     * elements:
     * 	all other non-fig objects
     * figs:
     *	instances of the Fig class.
     *
     * @param source the source who setTarget the target with new value
     * @param collection the new target objects
     */
    protected Target(Object source, Collection collection) {
        this.source = source;
        this.diagrams = new ArrayList();
        this.elements = new ArrayList();
        this.figs = new ArrayList();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            // Null entries are dropped and duplicates are kept. The diagram test comes before the
            // Fig test, so that order decides the group.
            if (object == null)
                continue;
            if (object instanceof ArgoDiagram) {
                this.diagrams.add(object);
            } else if (object instanceof Fig) {
                Fig fig = (Fig) object;
                this.figs.add(fig);
            } else {
                this.elements.add(object);
            }
        }
    }

    protected Target(Object source, ArgoDiagram diagram) {
        this.source = source;
        // A diagram target derives no element and no fig.
        this.diagrams = Collections.singletonList(diagram);
        this.elements = Collections.EMPTY_LIST;
        this.figs = Collections.EMPTY_LIST;
    }
    
    /**
     * Create a Target for a given modelelement. Calculate the fig for
     * on canvas representation too. Both objects are stored as a
     * singleton lists.
     *
     * @param source the source who setTarget the target with new value
     * @param newElement the model element
     * @param singlePattern a dummy parameter to distinguish this constructor from
     *	the constructor with a collection as its parameter. Has to true. */
    protected Target(Object source, Object newElement, boolean singlePattern) {
        this.source = source;
        // The fig is looked up in the active layer of the current diagram editor. The fig list
        // stays empty when there is no controller or the presentation is not a Fig.
        Fig fig = getFigForElement(newElement);
        this.diagrams = Collections.EMPTY_LIST;
        this.elements = Collections.singletonList(newElement);
        this.figs = (fig != null) ? Collections.singletonList(fig)
                : Collections.EMPTY_LIST;
    }

    /**
     * Create a Target for fig which shows a modelelement.
     * File the model object in a singleton list.
     *
     * @param source the source who setTarget the target with new value
     * @param fig the figs that represents the modelement
     */
    protected Target(Object source, Fig fig) {
        this.source = source;
        // Reverse lookup through the same controller. The element list stays empty when there is
        // no controller or no referrer.
        Object element = getElementForFig(fig);
        this.diagrams = Collections.EMPTY_LIST;
        this.figs = Collections.singletonList(fig);
        this.elements = (element != null) ? Collections.singletonList(element)
                : Collections.EMPTY_LIST;
    }

    /**
     * @return Object returns the source of the target setting
     */
    public Object getSource() {
        return source;
    }

    /**
     * Two targets are equal, if all their target are same objects. The source
     * object is not taking into account for comparison. So, false is returned
     * if and only one of both Targets has one object that is not found
     * in the other Target, too. This is regardless of the source object they
     * have.
     * @param anObject the target to be compared
     * @return boolean is true if the targets are same objects
     */
    public boolean equals(Object anObject) {
        // The lists are compared element by element, in order, and the source is ignored. So the
        // same objects selected in a different order make unequal targets.
        boolean eq = false;
        if (anObject instanceof Target) {
            Target targ = (Target) anObject;
            eq = diagrams.equals(targ.diagrams) && elements.equals(targ.elements)
                    && figs.equals(targ.figs);
        }
        return eq;
    }

    /**
     * @return a hash code based on the same lists that equals compares
     */
    public int hashCode() {
        int h = diagrams.hashCode();
        h = 31 * h + elements.hashCode();
        h = 31 * h + figs.hashCode();
        return h;
    }

    /**
     * Check if the given o is part of the targets.
     * 
     * @param o the object to be checked
     * @return true if o is contained in one of the targets
     */
    public boolean contains(Object o) {
        // The type of o picks the single list searched. A Fig is never looked for among the
        // elements.
        if (o instanceof Fig) {
            return figs.contains(o);
        } else if (o instanceof ArgoDiagram) {
            return diagrams.contains(o);
        } else {
            return elements.contains(o);
        }
    }

    /**
     * @return the selected kind of target. This is
     * the fig if there is a fig and it's element
     * if there is no fig. It's the current selected Diagram if there is
     * no element too.
     */
    public Object getItem() {
        // Priority is fig, then element, then diagram. A target built from a fig that has a model
        // element therefore returns the fig.
        Object item;
        Fig fig = getFig();
        if (fig != null) {
            item = fig;
        } else {
            Object element = getElement();
            if (element != null) {
                item = element;
            } else {
                item = getDiagram();
            }
        }
        return item;
    }

    /**
     * @return the first selected diagram or null if there
     * is no selected one.
     */
    public ArgoDiagram getDiagram() {
        ArgoDiagram diagram = null;
        if (diagrams.size() > 0)
            diagram = (ArgoDiagram) diagrams.get(0);
        return diagram;
    }

    /**
     * @return the first selected model element or null if there
     * is no selected one.
     */
    public Object getElement() {
        Object element = null;
        if (elements.size() > 0)
            element = elements.get(0);
        return element;
    }

    /**
     * @return the first selected fig or null if there
     * is no selected one.
     */
    public Fig getFig() {
        Fig fig = null;
        if (figs.size() > 0)
            fig = (Fig) figs.get(0);
        return fig;
    }

    /**
     * @return List with all (== 0..n) ArgoDiagrams which are selected
     * at the moment.
     */
    public List getDiagrams() {
        // Returns a fresh list without null entries, so callers may change it without affecting
        // this target.
        List l = new ArrayList(diagrams.size());
        Iterator iterator = diagrams.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o != null)
                l.add(o);
        }
        return l;
    }

    /**
     * @return Returns a List of all (== 0..n) Model Elements which are
     * selected at the moment.
     */
    public List getElements() {
        List l = new ArrayList(elements.size());
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o != null)
                l.add(o);
        }
        return l;
    }

    /**
     * @return Returns a List of all (== 0..n) Figs which are
     * selected at the moment.
     */
    public List getFigs() {
        List l = new ArrayList(figs.size());
        Iterator iterator = figs.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o != null)
                l.add(o);
        }
        return l;
    }

    /**
     * @return The count of the selected Model Elements.
     */
    public int getElementCount() {
        return elements.size();
    }

    /**
     * @return The selected Model Element at the given index.
     */
    public Object getElement(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < getElementCount().
        return elements.get(i);
    }

    /**
     * @return The count of the selected Figs.
     */
    public int getFigCount() {
        return figs.size();
    }

    /**
     * @return The selected Fig at the given index.
     */
    public Fig getFig(int i) {
        return (Fig) figs.get(i);
    }

    /**
     * Returns the modelling element of a fig.
     *
     * @param fig the given fig
     * @return the appropriate modelling element
     */
    public static Object getElementForFig(Fig fig) {
        Object element = null;
        ArgoPresentationController controller = getController();
        if (controller != null) {
            element = controller.referrerFor(fig);
        }
        return element;
    }

    /**
     * @param element the given modelling element
     * @return the appropriate FigNode in the current diagram
     */
    public static Fig getFigForElement(Object element) {
        Fig f = null;
        ArgoPresentationController controller = getController();
        if (controller != null) {
            Object o = controller.presentationFor(element);
            // A presentation that is not a Fig gives null, and the case is only logged at debug
            // level.
            if (o instanceof Fig) {
                f = (Fig) o;
            } else {
                LogManager.log.debug(
                        "[Target] Representation of model element "
                                + element + " is not a Fig: " + o);
            }
        }
        return f;
    }

    /**
     * @return ArgoPresentationController the presentation controller of the
     *  current selected layer or null if there is no controller
     */
    public static ArgoPresentationController getController() {
        ArgoPresentationController controller = null;
        Editor editor = null;
        // A NullPointerException while reaching the current editor is treated as no open diagram
        // editor.
        try {
            editor = UserInterfaceManager.getInstance()
                    .getCurrentDiagramEditor();
        } catch (NullPointerException e) {
            // ignore
        }
        if (editor != null) {
            LayerManager layerManager = editor.getLayerManager();
            if (layerManager != null) {
                // These casts assume the active layer is a LayerPerspective with an
                // ArgoPresentationController. Anything else throws ClassCastException.
                LayerPerspective layerPerspective = (LayerPerspective) layerManager
                        .getActiveLayer();
                if (layerPerspective != null) {
                    controller = (ArgoPresentationController) layerPerspective.getGraphController();
                }
            }
        }
        return controller;
    }

    /**
     * @return the summarising information of the target as a String.
     */
    public String toString() {
        // For example, "Target src:null #diags=0 #elems=1 #figs=1".
        return "Target src:" + source + " #diags=" + diagrams.size() + " #elems="
                + elements.size() + " #figs=" + figs.size();
    }



}
