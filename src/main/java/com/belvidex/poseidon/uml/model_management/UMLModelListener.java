package com.belvidex.poseidon.uml.model_management;

import com.belvidex.poseidon.model_management.DesignerHolder;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;

/**
 * This class listens (or will) for model changes occurring as a result of Diagram user interaction.
 */
public class UMLModelListener extends DesignerHolder implements MDRChangeListener
{

	/**
	 * Change events are received and ignored, so no model update happens here.
	 */
	public void change(MDRChangeEvent event)
	{
	}

}
