package com.belvidex.poseidon.model_management.ui;

public abstract class ModelModifierAction {
}
