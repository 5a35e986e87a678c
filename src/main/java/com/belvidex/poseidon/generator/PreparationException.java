package com.belvidex.poseidon.generator;

/**
 * Wraps all exceptions thrown during the preparation phase.
 * @see com.belvidex.poseidon.generator.ElementPreparator
 */
public class PreparationException extends GenerationException {
    
    /**
     * The element being prepared when the error was raised. It is stored as given, without a null
     * check.
     */
    private Object preparationElement;
    
    /** 
     * Construct a new exception for the element that is being prepared at
     * the moment when the check reported the error. 
     */
    public PreparationException(String errorMessage,Object preparationElement) {
        super(errorMessage);
        this.preparationElement = preparationElement;
    }

    public Object getPreparationElement() {
        return preparationElement;
    }
}
