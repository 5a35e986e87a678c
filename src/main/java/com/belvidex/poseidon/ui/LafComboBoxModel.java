/*
 * Combo box model over a fixed array of items that tells its listeners the contents changed both
 * when the locale changes and when the selection changes. The bundle/keys constructor wraps each
 * key in a LocalizedItem and registers the model with Localizer, so localeChanged refreshes the
 * displayed texts; the array constructor uses the given array as the items and does not register.
 * Listeners sit in a HashSet, so a listener added twice is held once and notified in no fixed
 * order.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.services.i18n.Localizer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * ComboBoxModel that localizes objects.
 */
public class LafComboBoxModel implements ComboBoxModel, Localizer.Listener
{
	private final Object[] items;
	private Object selectedItem;
	private Set listeners = new HashSet();

	public void addListDataListener(ListDataListener listdatalistener)
	{
		listeners.add(listdatalistener);
	}

	public void removeListDataListener(ListDataListener listdatalistener)
	{
		listeners.remove(listdatalistener);
	}
	
	/**
	 * Creates a model that translates all values using the given bundle.
	 * @param bundle	The bundle to translate using.
	 * @param keys		The keys that should be translated.
	 */
	public LafComboBoxModel(String bundle, String[] keys)
	{
		items = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			String key = keys[i];
			LocalizedItem t = new LocalizedItem(bundle, key);
			items[i] = t;
		}
		Localizer.addListener(this);
	}
	public LafComboBoxModel(Object[] items)
	{
		this.items = items;
	}

	/* (non-Javadoc)
	 * @see com.belvidex.services.i18n.Localizer.Listener#localeChanged()
	 */
	public void localeChanged()
	{
		fireContentsChanged();
	}
	
	private void fireContentsChanged()
	{
		// Indices -1 and -1 mark the whole list as changed rather than a range.
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
		for (Iterator i = listeners.iterator(); i.hasNext();)
		{
			ListDataListener l = (ListDataListener) i.next();
			l.contentsChanged(ev);
		}
	}


	/* (non-Javadoc)
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize()
	{
		return items.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index)
	{
		// A negative index, which combo boxes use for no selection, gives null instead of an array
		// exception.
		if (index < 0) return null;
		return items[index];
	}

	public void setSelectedItem(Object anItem)
	{
		// The selection changes, and listeners hear of it, only when the new item is not equal to
		// the current one; selecting null when nothing is selected does nothing.
		if (selectedItem != null && !selectedItem.equals( anItem ) ||
			selectedItem == null && anItem != null)
		{
			this.selectedItem = findItem(anItem);
			fireContentsChanged();
		}
	}

	private Object findItem(Object anItem)
	{
		if (anItem == null) return null;
		
		for (int i = 0; i < items.length; i++)
		{
			Object t = items[i];
			if (t.equals(anItem)) return t;
		}
		// An item equal to no element is kept as it was passed, so the selection can be an object
		// outside the list.
		return anItem;
	}

	/* (non-Javadoc)
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem()
	{
		return selectedItem;
	}
}
