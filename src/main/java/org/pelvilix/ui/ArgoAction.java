package org.pelvilix.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.WeakHashSet;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;

import org.pelvilix.kernel.ArgoRegistry;

/**
 *  A convenience class for creating JActions
 */
public class ArgoAction extends AbstractAction {
    public static final String MNEMONIC_INDEX = "MnemonicIndex";
    /**
     * Every read and write of this set synchronizes on it, because the locale listener and
     * updateAllEnabled iterate it while actions may be constructed.
     */
    private static Collection allActions = new WeakHashSet();


    private String menu;
    private String actionName;

    /**
     * A listener to handle locale changes and notify all ArgoActions
     * that they need to be reconfigured
     */
    private static Localizer.Listener localeListener = 
	new Localizer.Listener() { 
		/*
		 *@see com.belvidex.services.i18n.Localizer.Listener#localeChanged()
		 */
		public void localeChanged() { 
		    synchronized (allActions) { 
			Iterator i = allActions.iterator();
			while (i.hasNext()) { 
			    ArgoAction a = (ArgoAction) i.next();
			    // Null entries are skipped rather than reconfigured.
			    if (a != null) { 
				// Reconfigures from the menu and key saved at construction, so the action's text
				// and settings follow the new locale.
				SwingFactory.configureAction(a, a.menu, a.actionName);
			    }
			}
		    }
		}
	    };

    static {
	// Registered once when the class loads, so every ArgoAction created later is covered by the
	// same listener.
	Localizer.addListener(localeListener);
    }



    /**
     * Creates an action configured from the "Menu" resources.
     */
    protected ArgoAction(String key) {
	this("Menu", key);
    }
    
    /**
     * Create a new ArgoAction and register it so that it can be
     * reconfigured and updated together with all other ArgoActions.
     * @param menu
     * @param key
     */
    public ArgoAction(String menu, String key) {
	SwingFactory.configureAction(this, menu, key);
	this.menu = menu;
	actionName = key;
	// Registration comes last, so the locale listener never reaches this action while menu and
	// actionName are still null.
	synchronized (allActions) { 
	    allActions.add(this);
	}
    }

    /**
     * hasIcon is ignored; this behaves exactly like ArgoAction(name), using the "Menu" resources.
     */
    public ArgoAction(String name, boolean hasIcon) {
	this(name);
    }

    /**
     * Does nothing by default.
     */
    public void actionPerformed(ActionEvent ae) {
    }

    /**
     * Mark the project as being changed and in need of saving
     * for persistence. This should be called by any action preforming
     * changes to the users creations
     */
    public void markNeedsSave() {
	// Relies on the registry having a current project; nothing here checks for null.
	ArgoRegistry.getInstance().getProject().setNeedsSave(true);
    }

    /**
     * Updates the enabled state from shouldBeEnabled().
     */
    public void updateEnabled(Object obj) { 
	// obj is ignored; the result depends only on shouldBeEnabled().
	setEnabled(shouldBeEnabled());
    }
    
    /**
     * Updates the enabled state from shouldBeEnabled().
     */
    public void updateEnabled() {
	setEnabled(shouldBeEnabled());
    }
    

    /**
     * Determine if this action should be enabled.
     */
    public boolean shouldBeEnabled() {
	return true;
    }

    /**
     * @return the name for this action
     */
    public String getName() {
	// Reads the "Default" value, which is the one this class uses as the name.
	return (String) getValue("Default");
    }


    /**
     * Recomputes the enabled state of every registered action while holding the set's lock.
     */
    public static void updateAllEnabled() {
	synchronized (allActions) { 
	    Iterator i = allActions.iterator();
	    while (i.hasNext()) {
		ArgoAction a = (ArgoAction) i.next();
		if (a != null) {
		    a.updateEnabled();
		}
	    }
	}
    }
 
}
