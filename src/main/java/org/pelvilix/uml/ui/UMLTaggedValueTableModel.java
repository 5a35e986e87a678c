package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.pelvilix.kernel.DelayedChangeNotify;
import org.pelvilix.kernel.DelayedVetoListener;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;

/**
 * Table of one element's tagged values: column 0 is the tag, column 1 the value. One extra empty
 * row at the end is used to enter a new tagged value.
 */
public class UMLTaggedValueTableModel extends AbstractTableModel
				implements VetoableChangeListener, DelayedVetoListener
{
    private ModelElement element;
    private static final int TAG_COLUMN = 0;
    private static final int VALUE_COLUMN = 1;
    
    /**
     * Holds only the visible tagged values, in the element's order; a row index is an index into
     * this list.
     */
    private List taggedValues = new ArrayList();
    
    /**
     * Hidden tags are tag names or patterns that are not shown
     * in the table.
     */
    private static Set hiddenTags = new HashSet();
    
    /**
     * Adds s unless an equal string is present and returns whether it was added. s must not be
     * null. The set is static, so it is shared by every table.
     */
    public static boolean addHiddenTag(String s) {
    	boolean add = true;
    	Iterator i = hiddenTags.iterator();
    	while (add && i.hasNext()) {
    		if (s.equals((String)i.next())) {
    			add = false;
    		}
    	}
    	if (add) {
    		hiddenTags.add(s);
    	}
    	return add;
    }
    static {
    	// "element.uuid" is hidden from class load and again after every reset.
    	addHiddenTag("element.uuid");
    }
    
    /**
     * Returns true only if s was present and has been removed.
     */
    public static boolean removeHiddenTag(String s) {
    	boolean result = false;
    	Iterator i = hiddenTags.iterator();
    	while (!result && i.hasNext()) {
    		if (s.equals((String)i.next())) {
    			result = true;
    			i.remove();
    		}
    	}
    	return result;
    }
    
    /**
     * Always returns true. "element.uuid" is hidden again afterwards.
     */
    public static boolean resetHiddenTags() {
        hiddenTags.clear();
    	addHiddenTag("element.uuid");
    	return true;
    }
    
    
    /**
     * Construct a new UMLTaggedValueTableModel
     *
     */
    public UMLTaggedValueTableModel() {
        
    }
    
    /**
     * Set the element that the tagged values will be associated with.
     *
     * @param e The ModelElement
     */
    public void setElement(ModelElement e) {
        
        element = e;
        
        // clearing arraylist
        taggedValues.clear();
        
        if (element != null) {
            
            Collection tagged = element.getTaggedValue();
            Iterator taggedIt = tagged.iterator();
            
            while (taggedIt.hasNext()) {
            
                TaggedValue tv = (TaggedValue) taggedIt.next();
                
                TagDefinition td = tv.getType();
                String tag = null;
                // An unnamed tag definition falls back to its tag type. getValueAt uses the same
                // rule, so the shown tag is the one checked for visibility.
                if (((ModelElement) td).getName() == null) {
                    tag = td.getTagType();
                } else {
                    tag = ((ModelElement) td).getName();
                }
                
                // Hidden tags never get a row, so they cannot be edited or deleted here.
                if (isTagVisible(tag)) {
                    taggedValues.add(tv);
                }
            }
        }
        
        // The whole structure is reported, since the row count may have changed.
        fireTableStructureChanged();
    }
    
    /**
     * Checks if this tag is visible. A tag is visible if :
     * <UL compact="true">
     * <li> t doesn't match any of the names or patterns 
     * in the hiddenTags list
     * </UL>
     *
     * Note that currently pattern matching is ONLY done as a prefix
     * match on the part before the first '*', ie <em>package.*</em> will
     * match <em>package.name</em>.
     * 
     * @param t Tag to check
     * @return True if tag is visible
     */
    private boolean isTagVisible(String t) {
        
        // A hidden name hides t on an exact match, or as a prefix if it contains '*' after
        // position 0. Example: "package.*" hides "package.name"; "pkg*" hides "pkgX". A leading
        // '*' only matches a tag named literally that. t must not be null.
        boolean visible = true;
        
        Iterator i = hiddenTags.iterator();
        while (visible && i.hasNext()) {
            
            String name = (String) i.next();
            
            if (t.equals(name)) {
                visible = false;
            } else if (name.indexOf('*') > 0) {
                String partialName = 
                    name.substring(0, name.indexOf('*'));
                if (t.startsWith(partialName)) {
                    visible = false;
                }
            }
        }
        
        return visible;
    }
    
    /*
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 2;
    }
    
    /*
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        String name = "";
        
        if (col == TAG_COLUMN) {
            name = Localizer.get("Menu", "Tag");
        } else if (col == VALUE_COLUMN) {
            name = Localizer.get("Menu", "Value");
        }
        
        return name;
    }
    
    /*
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    /**
     * Every column is String.
     */
    public Class getColumnClass(int col) {
        return String.class;
    }
    
    /*
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col) {
        return true;
    }
    
    /*
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // One more than the list: the last row is the blank entry row.
        return taggedValues.size() + 1;
    }
    
    /**
     * Returns the tagged value for a specific row.
     * Returns null if no tagged value is set at
     * that row.
     *
     * @param row The row to return the tagged value for
     *
     * @return The TaggedValue
     */
    protected TaggedValue getTaggedValueAt(int row) {
        TaggedValue tv = null;
        
        // Rows at or past the list size, including the blank row, give null.
        if (row < taggedValues.size()) {
            tv = (TaggedValue) taggedValues.get(row);
        }
        
        return tv;
    }

    /*
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        String rv = null;
        
        TaggedValue tv = getTaggedValueAt(row);
        
        // Missing or invalid tagged values show as empty (null) cells.
        if (tv != null && ModelElementHelpers.getInstance().isValidElement(tv)) {
            if (col == TAG_COLUMN) {
          	
            			TagDefinition td = tv.getType();
            			if (((ModelElement) td).getName() == null) {
            				rv = td.getTagType();
            			} else {
            				rv = ((ModelElement) td).getName();
            			}
                
            } else if (col == VALUE_COLUMN) {
                rv = ModelElementAccessory.getDataValue(tv);
            }
        }
        
        return rv;
    }

    /*
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int row, int col) {
        // The cell editor must supply a String.
        String val = (String) aValue;
        
        TaggedValue tv = getTaggedValueAt(row);
        
        if (tv == null) {
            // On the blank row, empty input creates nothing. Otherwise the new tagged value gets
            // the text in the edited column and "" in the other.
            if (val.length() > 0) {
                
                String tag = "";
                String value = "";
                
                if (col == TAG_COLUMN) {
                    tag = (String) aValue;
                }
                if (col == VALUE_COLUMN) {
                    value = (String) aValue;
                }
                
                /* Create the new tv and add it to the array list */
                tv = ModelElementFactory.getInstance().createTaggedValue(element, tag, value);
                // The blank row has index size(), so a new value is appended there.
                if (row == taggedValues.size()) {
                	taggedValues.add(tv);
                } else {
                	taggedValues.set(row, tv);
                }
            }
        } else {
            
            if (col == TAG_COLUMN) {
                // Clearing the tag removes the tagged value from the element and the table. A
                // non-empty tag renames the definition and sets its type to "String".
                if (val.length() == 0) {
        			// This is a delete operation
                	element.getTaggedValue().remove(tv);
                	taggedValues.remove(tv);
        		}
        		else {
                    TagDefinition td = tv.getType();
                    ((ModelElement) td).setName(val);
                    td.setTagType("String");
                }
            }
            
            // All data values are replaced by the single entered string, even an empty one.
            if (col == VALUE_COLUMN) {
                Collection values = tv.getDataValue();
                values.clear();
                values.add(val);
            }
        }
        
        // Reported as a structure change because an edit may add or remove a row.
        fireTableStructureChanged();
    }
    
    /**
     * Schedules the table update on the event dispatch thread.
     *
     * @param pce the property change event
     */
    public void vetoableChange(PropertyChangeEvent pce) {
        // Never vetoes. The refresh is deferred to the event dispatch thread.
        Runnable doWorkRunnable = new DelayedChangeNotify(this, pce);
        SwingUtilities.invokeLater(doWorkRunnable);
    }
    
    /**
     * Updates the whole table.
     *
     * @param pve the property change event
     */
    public void delayedVetoableChange(PropertyChangeEvent pve) {
        fireTableStructureChanged();
    }
    
}
