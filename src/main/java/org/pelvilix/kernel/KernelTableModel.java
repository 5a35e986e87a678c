package org.pelvilix.kernel;

import java.beans.VetoableChangeListener;

import javax.swing.table.TableModel;

import org.tigris.gef.util.Predicate;

/**
 * A table model that also receives vetoable changes, both immediately and delayed.
 */
public interface KernelTableModel extends TableModel, VetoableChangeListener, DelayedVetoListener {

    /** removes the specified Object from the model */
    void removeItem(Object o);

    /** sets the filter to `f'. */
    void setFilter(Predicate f);

	
} /* end interface KernelTableModel */
