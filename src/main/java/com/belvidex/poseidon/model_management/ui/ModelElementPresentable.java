/*
 * Lets a type report whether it presents a model element.
 */
package com.belvidex.poseidon.model_management.ui;

public interface ModelElementPresentable {
	
	boolean isModelElementPresentation();
}
