package com.belvidex.poseidon.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

/**
 * Action that shows the Tip of The Day dialog
 */
public class ShowTipOfTheDayAction extends ArgoAction
{
	/**
	 * The constructor is private, so getInstance is the only way to get this action.
	 * Synchronization ensures concurrent first calls create one instance.
	 */
	private static ShowTipOfTheDayAction instance;

	/**
	 * Retrieves the singleton instance
	 */
	public synchronized static ShowTipOfTheDayAction getInstance()
	{
		if (instance == null)
		{
			instance = new ShowTipOfTheDayAction();
		}
		return instance;
	}

	/**
	 * Create a new "Show Tip of the Day" action
	 */
	private ShowTipOfTheDayAction()
	{
		super("ShowTipOfTheDay");
	}

	/*
	 *  (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt)
	{
		TipOfTheDayDialog.showIt();
	}
}
