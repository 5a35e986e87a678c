/*
 * Lets a listener that also takes pre-change notices receive planned and cancelled changes, each
 * passed through the inherited dispatch with its own mode.
 */
package com.belvidex.poseidon.uml.model_management;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRChangeSource;
import org.netbeans.api.mdr.events.MDRPreChangeListener;

class MDRPlannedChangeMediator extends MDRChangeMediator implements MDRPreChangeListener
	{
	/**
	 * addModelEventListener builds this class only for MDRPreChangeListener listeners, so the
	 * casts in run are valid.
	 */
	MDRPlannedChangeMediator(MDRChangeSource changeSource,
				MDRChangeListener listener,
				int eventMask)
		{
		super(changeSource, listener, eventMask);
		}

	public void changeCancelled(MDRChangeEvent ev)
		{
		dispatch(ev, CANCELLED);
		}

	public void plannedChange(MDRChangeEvent ev)
		{
		dispatch(ev, PLANNED_CHANGE);
		}
	}
