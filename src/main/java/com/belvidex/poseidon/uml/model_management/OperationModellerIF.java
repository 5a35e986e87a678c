package com.belvidex.poseidon.uml.model_management;

import java.util.Collection;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Operation;

/**
 * Turns parsed operation text into UML Operation elements of a class. initClass prepares the
 * members for name resolution and cleanClass removes leftovers of earlier parses;
 * getParsedOperation returns the parsed result.
 */
public interface OperationModellerIF 
{
	/**
	 * Prepare all members of the class for later name resolution. Optionally create
	 * a new operation element for this purpose.
	 * @param dummy the attribute
	 */
	void initClass(Attribute dummy);
	/**
	 * Remove any leftovers from previous parsings.
	 */
	void cleanClass();
	/**
	 * @param cmdCode the command code
	 */
	void createAccessor(String cmdCode);
	/**
	 * Create the Operation. 
	 * @param vis the visibility
	 * @param methodNameAndReturnType the method name and return type
	 * @param type the type
	 * @param parameterList the parameters
	 * @param throwsList the thrown exceptions
	 * @param docs the documentation
	 * @param tags the tags
	 * @return the created operation
	 */
	Operation addOperation(short vis, String methodNameAndReturnType, String type, Collection parameterList,
			Collection throwsList, String docs, String tags);
	/**
	 * @return the parsed operation
	 */
	Operation getParsedOperation();

}
