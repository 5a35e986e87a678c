package org.pelvilix.uml.ui;

import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.Target;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.presentation.Fig;

/**
 * A target built from whatever is selected: nothing, a collection, a diagram, a model element or a
 * Fig. The selection is kept as separate lists of diagrams, model elements and Figs.
 */
public class UMLTarget extends Target
{
    /**
     * Shared target with a null source and empty lists. createTarget returns it for null and for
     * any object type it cannot handle.
     */
    public static final UMLTarget EMPTY_TARGET = new UMLTarget();
        
    
    /**
     * Collection is tested first, so a collection is always treated as a multiple selection. An
     * unsupported type is logged and mapped to EMPTY_TARGET instead of throwing.
     */
    protected Target createTarget(Object source, Object object)
    {
        // nothing
        if (object == null) {
            return EMPTY_TARGET;
        }

        // a multiple selection
        if (object instanceof Collection) {
            return new UMLTarget(source, (Collection)object);
        }

        // a diagram
        if (object instanceof ArgoDiagram) {
            return new UMLTarget(source, (ArgoDiagram)object);
        }

        // A UML element
        if (object instanceof ModelElement) {
            return new UMLTarget(source, (ModelElement)object);
        }

        // A diagram element
        if (object instanceof Fig) {
            return new UMLTarget(source, (Fig)object);
        }

        LogManager.log.error(
            "[Target] Cannot construct a target with object of class "
            + object.getClass().getName() );
        return EMPTY_TARGET;
    }

    
    protected UMLTarget()
    {
        source = null;
        diagrams = Collections.EMPTY_LIST;
        elements = Collections.EMPTY_LIST;
        figs = Collections.EMPTY_LIST;
    }

    
    /**
     * The target might consist out of a selection
     */
    protected UMLTarget(Object source, Collection objects)
    {
        this.source = source;
        this.diagrams = new ArrayList();
        this.elements = new ArrayList();
        this.figs = new ArrayList();
        // Model elements and Figs are added in pairs, so elements and figs keep matching indices.
        // The partner in a pair may be null when no counterpart exists. Null items are skipped,
        // and other unknown items are logged and left out.
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            Object object = i.next();

            // skip nulls
            if (object == null) {
                continue;
            }
            
            // add diagrams
            if (object instanceof ArgoDiagram) {
                diagrams.add(object);
                continue;
            }
            
            // find the Fig that corresponds to the ModelElement
            if (object instanceof ModelElement) {
                ModelElement me = (ModelElement) object;
                Fig f = getFigForElement(me);
                elements.add(me);
                figs.add(f);
                continue;
            }
            
            // Fig
            if (object instanceof Fig) {
                Fig f = (Fig) object;
                Object me = getElementForFig(f);
                figs.add(f);
                elements.add(me);
                continue;
            }

            LogManager.log.error(
                "[TargetManager] Cannot include item in selection: "+object);
        }
    }
    
    
    /**
     * The target might consist out of a diagram
     */
    protected UMLTarget(Object source, ArgoDiagram diagram)
    {
        this.source = source;
        
        // do it
        this.diagrams = Collections.singletonList(diagram);
        
        this.elements = Collections.EMPTY_LIST;
        this.figs = Collections.EMPTY_LIST;
    }
    
    
    /**
     * The target might consist out of a model element
     */
    protected UMLTarget(Object source, ModelElement element)
    {
        this.source = source;

        // find the Fig that corresponds to the ModelElement
        Fig f = getFigForElement(element);
        
        // do it
        this.diagrams = Collections.EMPTY_LIST;
        this.elements = Collections.singletonList(element);
        // Unlike the collection case, no Fig leaves figs empty instead of holding a null.
        this.figs = (f != null  ?  Collections.singletonList(f)
            :  Collections.EMPTY_LIST);
    }


    /**
     * The target might consist out of a Fig from a diagram
     */
    protected UMLTarget(Object source, Fig fig)
    {
        this.source = source;
        
        // ask the diagram for the element that corresponds to the Fig
        Object element = getElementForFig(fig);
        
        // do it
        this.diagrams = Collections.EMPTY_LIST;
        this.figs = Collections.singletonList(fig);
        this.elements = (element != null  ?  
                Collections.singletonList(element)
            :  Collections.EMPTY_LIST);
    }

    /**
     * Reports only the list sizes, not their contents.
     */
    public String toString() {
        return "UMLTarget src:" + source +
            " #diags=" + diagrams.size() +
            " #elems=" + elements.size() +
            " #figs=" + figs.size();
    }
}

/* ends file UMLTarget.java */
