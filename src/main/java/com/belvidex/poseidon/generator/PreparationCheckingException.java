package com.belvidex.poseidon.generator;

/**
 * Wraps all checking exceptions that are thrown during the preparation
 * phase.
 * Such errors are not very critical but still, they should be presented 
 * to the user so that he sees there might be something wrong.
 * <br>
 * This exception occurs e.g. when the user used a datatype wrongly or
 * supplied a wrong path for an external file.
 * 
 */
public class PreparationCheckingException extends PreparationException {

    /**
     * Construct a new exception with the given error message. 
     */
    public PreparationCheckingException(String errorMessage,Object preparationElement) {
        // The message and the element being checked go unchanged to PreparationException, so the
        // user can see which element caused the problem.
        super(errorMessage,preparationElement);
        
    }

}
