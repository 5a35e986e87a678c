package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.model_management.Profile;

import org.pelvilix.ui.NavigationListener;

/**
 * <p>A user interface container that listens to navigation and
 * has a target and a profile.</p>
 *
 */
public interface UserInterfaceContainer extends NavigationListener
{

	/**
	 * Returns the target object of this UserInterfaceContainer.
	 */
	public Object getTarget();
	

	
	/**
	 * Returns the current profile used in this UserInterfaceContainer.
	 */
	public Profile getProfile();
		
	
	/**
	 * Adds the given <code>NavigationListener</code>.
	 *
	 * @param l the given <code>NavigationListener</code> to be added
	 */
	public void addNavigationListener(NavigationListener l);
	
	
	/**
	 * Removes the given <code>NavigationListener</code>.
	 *
	 * @param l the given <code>NavigationListener</code> to be removed
	 */
	public void removeNavigationListener(NavigationListener l);
	
}
