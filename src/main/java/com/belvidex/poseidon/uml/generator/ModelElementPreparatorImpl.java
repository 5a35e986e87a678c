package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.ElementPreparatorImpl;
import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.services.logging.LogManager;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Subclasses supply prepare(ModelElement). This class routes generic input to it and holds the
 * prepared model.
 */
public abstract class ModelElementPreparatorImpl extends ElementPreparatorImpl implements ModelElementPreparator {
    
    /**
     * Initializes the instance and resets the prepared model.
     * 
     */
    public void init() {
        // Re-initializing discards any prepared model set earlier.
        super.init();
        preparedModel = null;
    }
    
    /**
     * Registers which PreparedElement class belongs to which
     * ModelElement type.
     * 
     */
    protected void initPreparedElementClasses() {
        // The inherited registrations come first. UmlClass, UmlAssociation and Interface all map
        // to PreparedClassifier.
        super.initPreparedElementClasses();
        addPreparedElementClass(UmlPackage.class, PreparedPackage.class);
        addPreparedElementClass(UmlClass.class, PreparedClassifier.class);
        addPreparedElementClass(UmlAssociation.class, PreparedClassifier.class);
        addPreparedElementClass(Interface.class, PreparedClassifier.class);
        addPreparedElementClass(Attribute.class, PreparedAttribute.class);
        addPreparedElementClass(AssociationEnd.class, PreparedAssociationEnd.class);
        addPreparedElementClass(Operation.class, PreparedOperation.class);
        // A Model is prepared like a package, sharing PreparedPackage with UmlPackage.
        addPreparedElementClass(Model.class, PreparedPackage.class);
        addPreparedElementClass(Parameter.class, PreparedParameter.class);
    }
    
    /**
     * All the specific, derived ModelElement Preparators should
     * override this method to generate their specific PreparedElements.
     * 
     * @param me the ModelElement from which data is taken.
     * @return the prepared ModelElement
     * @see PreparedModelElement
     */
    public abstract PreparedModelElement prepare(ModelElement me) throws PreparationException;
    
    /**
     * Passes ModelElements on to the specific prepare method.
     * <p>
     * A PreparationException raised there is logged and null is returned.
     * 
     * @param me the ModelElement from where the data is taken
     * @return the prepared ModelElement, or null
     */
    public PreparedElement prepare(Object me) throws PreparationException {
        // Despite the throws clause, a PreparationException from prepare(ModelElement) never
        // escapes here; it is logged instead. Runtime exceptions still propagate.
        try {
            // we only deal with ModelElements
            if (me instanceof ModelElement) {
                // The cast makes the call resolve to the abstract overload rather than recurse
                // into this method.
                return prepare((ModelElement) me);
            }
        } catch (PreparationException pex) {
            // PreparationExceptions are only logged, so they are not
            // thrown further up through the recursion
            LogManager.log.warn("["+this.getClass().getName()+"] caught exception during preparation of "+me, pex);
        } 
    
        // Null means either that the input was not a ModelElement or that preparation failed.
        // Callers cannot tell which.
        return null;
    }
    
    /**
     * Returns the prepared model.
     * 
     * @return the prepared Model of the ModelElement which was passed for generation
     */
    public PreparedModelElement getPreparedModel() {
        // Null until setPreparedModel is called, and again after init.
        return preparedModel;
    }
    
    /**
     * Sets the model for this Preparator.
     * 
     * @param model the prepared Model of the correponding ModelElement which was passed to be generated.
     */
    public void setPreparedModel(PreparedPackage model) {
        // Only a PreparedPackage is accepted, although the getter returns the wider
        // PreparedModelElement.
        preparedModel = model;
    }
    
    private PreparedPackage preparedModel = null;

}
