/*
 * Mode base that holds a model modifier. The mapping constructor takes the modifier out of the
 * mapping before the remaining entries go to ModeImpl's init.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.model_management.ModelModifier;

import java.util.Hashtable;

import org.tigris.gef.base.ModeImpl;

public class ModelModifyingModeImpl extends ModeImpl implements ModelModifyingMode {
    
    protected ModelModifier modelModifier;
    protected Object context;
    
    public ModelModifyingModeImpl(Hashtable mapping) { init(mapping); }
    
    /**
     * Leaves the modifier null until setModelModifier is called.
     */
    public ModelModifyingModeImpl() {
		super();
    }

	public void setModelModifier(ModelModifier modelModifier) { this.modelModifier = modelModifier; }
    
    public ModelModifier getModelModifier() { return modelModifier; }

    /**
     * Requires the "model modifier" key and otherwise throws IllegalArgumentException without
     * calling the base init. The key is removed from the caller's table, so that table is changed.
     */
    public void init(Hashtable mapping) {
        if (mapping.containsKey("model modifier")) {
            modelModifier = (ModelModifier) mapping.get("model modifier");
            mapping.remove("model modifier");
            super.init(mapping);
        }
        else {
            throw new IllegalArgumentException("no model modifier provided");
        }
    }
}
