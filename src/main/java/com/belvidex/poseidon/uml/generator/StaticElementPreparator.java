package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.PreparationException;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Specification of the preparator of static elements, i.e. classifiers and
 * packages. It is used in the preparation process to recursively prepare static
 * elements contained in its parent namespace, including nested Namespaces.
 */

public interface StaticElementPreparator extends ModelElementPreparator {

	/**
	 * Prepares the package specified by handle.
	 */
	public PreparedPackage preparePackage(UmlPackage packageVal)
			throws PreparationException;

	/**
	 * Prepares the Classifier specified by handle.
	 */
	public PreparedClassifier prepareClassifier(Classifier classifier)
			throws PreparationException;

	/**
	 * Prepares the Attribute specified by handle.
	 */
	public PreparedAttribute prepareAttribute(Attribute attribute)
			throws PreparationException;

	/**
	 * Prepares the association end specified by handle.
	 */
	public PreparedAssociationEnd prepareAssociationEnd(
			AssociationEnd associationEnd) throws PreparationException;

	/**
	 * Prepares the Operation specified by handle.
	 */
	public PreparedOperation prepareOperation(Operation operation)
			throws PreparationException;

	/**
	 * Prepares the Parameter specified by handle.
	 */
	public PreparedParameter prepareParameter(Parameter parameter)
			throws PreparationException;
}
