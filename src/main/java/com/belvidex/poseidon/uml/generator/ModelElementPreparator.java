/*
 * Contract for preparing UML model elements: prepare turns a ModelElement into its prepared form,
 * and a prepared package can be set and read back as the model.
 */
package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.PreparationException;

import org.omg.uml.foundation.core.ModelElement;

/**
 * An element preparator for UML model elements.
 */
public interface ModelElementPreparator extends ElementPreparator {

    PreparedModelElement prepare(ModelElement me) throws PreparationException;

    PreparedModelElement getPreparedModel();

    void setPreparedModel(PreparedPackage model);
}
