package com.belvidex.poseidon.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import org.pelvilix.ui.ArgoAction;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;

/**
 * Action that selects all elements on the current diagram
 */
public class SelectAllAction extends ArgoAction
{
	/**
	 * Created lazily by getInstance. The constructor is public, so other instances can still be
	 * made.
	 */
	private static SelectAllAction instance;

	/**
	 * Retrieves the singleton instance
	 */
	public static synchronized SelectAllAction getInstance()
	{
		if (instance == null)
		{
			instance = new SelectAllAction();
		}
		return instance;
	}

	/**
	 * Create a new select-all action
	 */
	public SelectAllAction()
	{
		super("Menu", "SelectAll");
	}

	/*
	 *  (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0)
	{
		// Works on the current editor and selects everything its layer manager holds.
		Editor editor = Globals.curEditor();
		List contents = editor.getLayerManager().getContents();
		editor.getSelectionManager().select(contents);
	}
}
