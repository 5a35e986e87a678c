/*
 * Presents a filtered view of a source combo box model: the Swing list calls getSize and
 * getElementAt, which read the suggestions list that applyFilter rebuilds from the source. Any
 * change the source reports triggers a refilter, while setPrefix only stores the text, so a caller
 * must run applyFilter afterwards. The selected item stays in the inherited DefaultComboBoxModel
 * storage, apart from the suggestions.
 */
package com.belvidex.poseidon.ui.typeahead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SuggestionListModel extends DefaultComboBoxModel
{
    private ListModel source;
    private List suggestions;
    private String prefix = "";
    private int beginIndex = -1;
    private int endIndex = -1;
    /**
     * Sentinel shown as the only row when nothing matches; the combo box compares list values
     * against it with equals.
     */
    public static String noSuggestion = "No suggestion";
    public SuggestionListModel(ComboBoxModel source)
    {
        this.source = source;
        this.source.addListDataListener(new ListDataListener()
        {
            
            public void contentsChanged(ListDataEvent e)
            {
                applyFilter();
            }
            
            public void intervalAdded(ListDataEvent e)
            {
                applyFilter();
            }
            
            public void intervalRemoved(ListDataEvent e)
            {
                applyFilter();
            }
            
        });
        suggestions = new ArrayList();
        applyFilter();
    }
    
    public int getSize()
    {
        return suggestions.size();
    }
    
    /**
     * An index at or past the end yields null instead of throwing.
     */
    public Object getElementAt(int index)
    {
        if (index < suggestions.size())
        {   
        	return suggestions.get(index);
        }
        else
        {
            return null;
        }
    }
    
    public void onReset() {
    } 
    
    public void onClear() {
	}
    
    
    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }
    
    /**
     * With a prefix, only the first contiguous run of case-insensitive matches is kept: for source
     * [apple, apricot, banana, avocado] and prefix "AP", beginIndex is 0, the loop stops at banana
     * with endIndex 2, giving [apple, apricot], and avocado is dropped. A run that reaches the end
     * keeps endIndex at the source size.
     */
    public void applyFilter()
    {
    	if (prefix.length() == 0) {
    		int size = source.getSize();
    		suggestions = new ArrayList();
    		for (int i=0; i<size;i++)
            {
                suggestions.add(source.getElementAt(i));
            }
    	} else {
	        beginIndex = -1;
	        endIndex = source.getSize();
	        for (int i=0;i<source.getSize();i++)
	        {
	            Object element = source.getElementAt(i);
	            String elementToString = element.toString();
	            String elementLowerCase = elementToString.toLowerCase();
	            String prefixLowerCase = prefix.toLowerCase();
	            boolean startsWith = elementLowerCase.startsWith( prefixLowerCase );
	            if (beginIndex == -1 && startsWith)
	            {
	                beginIndex = i;
	            }
	            else if (beginIndex != -1 && !startsWith)
	            {
	                endIndex = i;
	                break;
	            }
	        }
	        // No match leaves beginIndex at -1, so the list becomes the single immutable sentinel
	        // row.
	        if (beginIndex < 0){
	        	suggestions = Collections.singletonList((Object) noSuggestion);
	        }        
	        else
	        {
	            int suggestionsLength = endIndex - beginIndex;
	            suggestions = new ArrayList();
	            for (int i=0; i< suggestionsLength; i++)
	            {
	                suggestions.add( source.getElementAt(beginIndex+i) );
	            }
	        }
    	}
        fireContentsChanged(this, 0, getSize());
    }
    
}
