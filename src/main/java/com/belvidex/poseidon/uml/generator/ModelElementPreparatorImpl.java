package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.ElementPreparatorImpl;
import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.services.logging.LogManager;

import org.omg.uml.foundation.core.ModelElement;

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
        addPreparedElementClass(
                umlPackageType == null ? (umlPackageType = loadClass("org.omg.uml.modelmanagement.UmlPackage")) : umlPackageType,
                preparedPackageType == null ? (preparedPackageType = loadClass("com.belvidex.poseidon.uml.generator.PreparedPackage")) : preparedPackageType);
        addPreparedElementClass(
                umlClassType == null ? (umlClassType = loadClass("org.omg.uml.foundation.core.UmlClass")) : umlClassType,
                preparedClassifierType == null ? (preparedClassifierType = loadClass("com.belvidex.poseidon.uml.generator.PreparedClassifier")) : preparedClassifierType);
        addPreparedElementClass(
                umlAssociationType == null ? (umlAssociationType = loadClass("org.omg.uml.foundation.core.UmlAssociation")) : umlAssociationType,
                preparedClassifierType == null ? (preparedClassifierType = loadClass("com.belvidex.poseidon.uml.generator.PreparedClassifier")) : preparedClassifierType);
        addPreparedElementClass(
                interfaceType == null ? (interfaceType = loadClass("org.omg.uml.foundation.core.Interface")) : interfaceType,
                preparedClassifierType == null ? (preparedClassifierType = loadClass("com.belvidex.poseidon.uml.generator.PreparedClassifier")) : preparedClassifierType);
        addPreparedElementClass(
                attributeType == null ? (attributeType = loadClass("org.omg.uml.foundation.core.Attribute")) : attributeType,
                preparedAttributeType == null ? (preparedAttributeType = loadClass("com.belvidex.poseidon.uml.generator.PreparedAttribute")) : preparedAttributeType);
        addPreparedElementClass(
                associationEndType == null ? (associationEndType = loadClass("org.omg.uml.foundation.core.AssociationEnd")) : associationEndType,
                preparedAssociationEndType == null ? (preparedAssociationEndType = loadClass("com.belvidex.poseidon.uml.generator.PreparedAssociationEnd")) : preparedAssociationEndType);
        addPreparedElementClass(
                operationType == null ? (operationType = loadClass("org.omg.uml.foundation.core.Operation")) : operationType,
                preparedOperationType == null ? (preparedOperationType = loadClass("com.belvidex.poseidon.uml.generator.PreparedOperation")) : preparedOperationType);
        // A Model is prepared like a package, sharing PreparedPackage with UmlPackage.
        addPreparedElementClass(
                modelType == null ? (modelType = loadClass("org.omg.uml.modelmanagement.Model")) : modelType,
                preparedPackageType == null ? (preparedPackageType = loadClass("com.belvidex.poseidon.uml.generator.PreparedPackage")) : preparedPackageType);
        addPreparedElementClass(
                parameterType == null ? (parameterType = loadClass("org.omg.uml.foundation.core.Parameter")) : parameterType,
                preparedParameterType == null ? (preparedParameterType = loadClass("com.belvidex.poseidon.uml.generator.PreparedParameter")) : preparedParameterType);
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
    
    /**
     * Lazily cached Class objects shared by all instances, filled on first call to
     * initPreparedElementClasses.
     */
    static Class umlPackageType;
    static Class preparedPackageType;
    static Class umlClassType;
    static Class preparedClassifierType;
    static Class umlAssociationType;
    static Class interfaceType;
    static Class attributeType;
    static Class preparedAttributeType;
    static Class associationEndType;
    static Class preparedAssociationEndType;
    static Class operationType;
    static Class preparedOperationType;
    static Class modelType;
    static Class parameterType;
    static Class preparedParameterType;

    /**
     * A missing class surfaces as NoClassDefFoundError carrying only the original message.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
