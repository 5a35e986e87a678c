package org.pelvilix.ui;

import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.WeakHashSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Manages the current target of the running Argo application.
 */
public class TargetManager {

    ///////
    // instance variables

    /**
	 * The (only) target manger of the Argo application
	 */
    private static TargetManager instance = new TargetManager();

    /**
	 * The current target of the running Argo application
	 */
    private Target target = Target.EMPTY_TARGET;

    /**
	 * True if we are currently within a setTarget run
	 */
    private boolean targetActive = false;


    /**
     * The collection of objects (listeners) which wish to be notified when the
     * target is changed.
     */
    private Set listeners = new WeakHashSet();
    
    /**
     * The collection of objects to be added
     * to the list of listeners which are notified when the
     * target is changed.
     */
    private Set pendingListeners = new WeakHashSet();
    
    /**
     * Collection of things pending removal.
     */
    private Set pendingRemovals = new WeakHashSet();

    private boolean bulkUpdate = false;
    private Set bulkUpdateListeners = new WeakHashSet();
    
    /**
     * The kind of the target.
     */
    private Target targetFactory = Target.EMPTY_TARGET;


    //////////////////////////////////////////////////////////////////
    // operations

    /**
	 * @return TargetManager the only one target manager
	 */
    public static TargetManager get() {
        return instance;
    }

    /**
     * Add an object to the list of listeners. <p>
     *
     * The object is notified whenever the target of the application changes.
     *
     * @param listener the given listener
     */
    public void addListener(Listener listener) {
        // During a notification pass, new listeners are queued. They join after the pass and do
        // not see the change in progress.
        if(targetActive) {
        	pendingListeners.add(listener);
        	pendingRemovals.remove(listener);
        }
        else {
	        listeners.add(listener);
        }
    }

    /**
     * Remove an object from the list of listeners.
     *
     * If we're currently within a setTarget run, we
     * remove them later (and just add them to the 
     * pendingRemovals list).
     *
     * @param listener the given listener
     */
    public void removeListener(Listener listener) {
        // Removal is deferred during a pass so the listener set is not changed while
        // fireTargetChanged iterates over it.
        if (isSetTargetActive()) {
     		pendingRemovals.add(listener);	
     		pendingListeners.remove(listener);
        }
        else {
            listeners.remove(listener);	
        }
    }

    /**
     * @return Collection the collection of listeners
     */
    public Collection getListeners() {
        // Returns the live set, not a copy.
        return listeners;
    }

    //////////////////////////////////////////////////////////////////
    // target operations

    /**
     * Test if setTarget is already active.
     *
     * @return boolean if setTarget is alreay active
     */
    public boolean isSetTargetActive() {
        return targetActive;
    }
    
    /**
     * Set if the target is active.
     * Usually, only setTarget can set it. For esoteric
     * reasons it can be set explicitly.
     */
    public void setSetTargetActive(boolean targetActive) {
        // While this is true, every setSelectedItem and setTarget call is ignored until it is
        // reset.
        this.targetActive = targetActive;
    }

    /**
     * @return Object the current target of the running Argo application
     */
    public Target getTarget() {
        return target;
    }

    /**
     * Distribute a new target to all the target listeners. See setTarget
     * for more.
     *
     * @param source describes the source of the target change (to prevent reentry) from the old target, may be null
     * @param newSelection becomes the new target, may be null
     */

  
    public void setSelectedItem(Object source, Object newSelection) {
        // Calls made from inside a notification are dropped, not queued. This stops listeners from
        // re-entering setTarget.
        if (isSetTargetActive())
            return;
        setTarget(createTarget(source, newSelection));
    }
    
    public void setSelectedItems(Object source, Collection newSelection) {
        if (isSetTargetActive())
            return;
        setTarget(createTarget(source, newSelection));
    }
    
    /**
     * Set the current target to the given object. Hint: Use setSelectedItem method 
     * to set a new target if you do not want to set an source object. <p>
     *
     * If the new target do not equal the current target, this method 
     * notifies all the target listeners of the change and
     * actualises the state dependencies of the menus. 
     *
     * @param newSelection the current selected items as target, may be null
     */
    public void setSelectedItem(Object newSelection) {
        if (isSetTargetActive())
            return;
        setTarget(createTarget(null, newSelection));
    }
    
    public void setSelectedItems(Collection newSelection) {
        if (isSetTargetActive())
            return;
        setTarget(createTarget(null, newSelection));
    }    
    
    /**
     * Sets the kind of the target.
     * 
     * @param kind a Factory of Targets of the target's kind
     */
   public void setTargetKind(Target kind) {
       this.targetFactory = kind;
   }    
    
    /**
     * Create a target of the kind set by setTargetKind().
     * 
     * If setTargetKind() has not been called a Target is 
     * created.
     * 
     * 
     * @param source the current selected (probably last recently events)
     * @param newSelection the new target 
     * @return the target
     */
    private Target createTarget(Object source, Object newSelection) {
        // The factory's own createTarget decides the Target kind. The default EMPTY_TARGET builds
        // plain Targets.
        return targetFactory.createTarget(source, newSelection);
    }
    
    /**
     * Set the current target to the given object. <p>
     *
     * If the new target do not equal the current target, this method 
     * notifies all the target listeners of the change and
     * actualises the state dependencies of the menus. 
     *
     * @param newTarget the new target may be null
     */
    public void setTarget(Target newTarget) {
        // sanity checks
        if (isSetTargetActive() || (target == null ? newTarget == null : target.equals(newTarget)))
            return;

        // guard semaphore
        targetActive = true;

        // buffer last target for the event
        Target oldTarget = target;
        // The target is assigned before notifying, so listeners calling getTarget already see the
        // new one.
        target = newTarget;
        try {
            fireTargetChanged(oldTarget, newTarget);
            // Action enabled states are recomputed only after all listeners have run.
            ArgoAction.updateAllEnabled();
        } catch (Exception ex) {
            LogManager.log.error("[TargetManager.setTarget]", ex);
        }
        // free semaphore
        finally {
            // The flag is cleared even when notification throws; otherwise every later setTarget
            // would be ignored.
            targetActive = false;
        }
    }

    /**
     * Distribute a target change message to everyone who is interested, i.e.,
     * to the listeners added with addListener.
     */
    private void fireTargetChanged(Target oldTarget, Target newTarget) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Listener listener = (Listener) iterator.next();
            try {
                // A failing listener is logged and the remaining listeners are still notified.
                listener.handleTargetChanged(oldTarget, newTarget);
            } catch (Exception ex) {
                LogManager.log.error("[TargetManager.fireTargetChanged]", ex);
            }
        }
        // apply the additions and removals requested while notifying
       listeners.addAll(pendingListeners);
       pendingListeners.clear();
       // A listener added and removed during one pass (a tab shown, hidden and shown again) has
       // only its last request pending.
       listeners.removeAll(pendingRemovals);
       pendingRemovals.clear();
    }


    /**
     * Add someone who wants to know when we're bulk updating CD elements.
     */
    public void addBulkUpdateListener(BulkUpdateListener listener) {
        // A listener that is already present is not added twice.
        if (!bulkUpdateListeners.contains(listener)) {
            bulkUpdateListeners.add(listener);
        }

    }

    public void removeBulkUpdateListener(BulkUpdateListener listener) {
        bulkUpdateListeners.remove(listener);
    }

    public boolean getBulkUpdate() {
        return bulkUpdate;
    }

    public void setBulkUpdate(boolean value) {
        // Listeners hear only real transitions; setting the same value again notifies nobody.
        if (bulkUpdate == value)
            return;
        bulkUpdate = value;
        for (Iterator it = bulkUpdateListeners.iterator(); it.hasNext();) {
            BulkUpdateListener b = (BulkUpdateListener) it.next();
            // Null entries are skipped. A failing listener is logged and the rest are still
            // notified.
            if (b == null)
                continue;
            try {
                b.bulkUpdateHandler(bulkUpdate);
            } catch (Exception ex) {
                LogManager.log.error(
                        "[TargetManager.setBulkUpdate] caught exception in bulk update notification:",
                        ex);
            }
        }
    }
    
    /**
     * Clear all listeners of kind PropertyPanel in the Bulkupdate-Listeners.
     */
    public void clearBulkUpdateListeners() {
        for (Iterator it = bulkUpdateListeners.iterator(); it.hasNext();) {
            // Removal goes through the iterator so the set can be changed while walking it.
            // Entries that are not PropertyPanels stay.
            if (it.next() instanceof PropertyPanel) {
                it.remove();
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    // nested classes

    /**
     * The interface of the listeners notified of target changes.
     */
    public interface Listener {
        /**
         * Whenever the target changes, the new one is handled over.
         *
         * @param oldTarget the previous target
         * @param newTarget the new target
         */
        public void handleTargetChanged(Target oldTarget, Target newTarget);
    }

    public interface BulkUpdateListener {
        public void bulkUpdateHandler(boolean state);
    }
}
