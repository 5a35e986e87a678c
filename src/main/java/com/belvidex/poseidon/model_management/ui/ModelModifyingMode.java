/*
 * Mode that carries the model modifier it acts on, set and read in pairs.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.model_management.ModelModifier;

import org.tigris.gef.base.Mode;

public interface ModelModifyingMode extends Mode {
    public void setModelModifier(ModelModifier modelModifier);
    public ModelModifier getModelModifier();
}
