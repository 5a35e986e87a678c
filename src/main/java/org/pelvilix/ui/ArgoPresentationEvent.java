package org.pelvilix.ui;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Describes a change of a presentation.
 */
public class ArgoPresentationEvent {
	private Object source;
	private String action;
	private List oldArgs;
	private List newArgs;
	
	
	/**
	 * Default Constructor creates an undifined event.
	 */
	public ArgoPresentationEvent() {
	   this.source = null;
	   // The action is the string "null", not a null reference. With the immutable empty lists,
	   // none of the getters return null for this event.
	   this.action = "null";
	   this.oldArgs = Collections.EMPTY_LIST;
	   this.newArgs = Collections.EMPTY_LIST;
	}
    
	/**
	 * Constructor for event with parameter.
	 */
	public ArgoPresentationEvent(Object source, String action, Vector oldArgs, Vector newArgs) {
	   this.source = source;
	   this.action = action;
	   // The vectors are stored as given, without copying, and null arguments stay null.
	   this.oldArgs = oldArgs;
	   this.newArgs = newArgs;
	}
    
    /**
     * Returns the source object of the event.
     */
    public Object getSource( ) {
    	return source;
    }
    
    /**
     * Returns the action requested by the event.
     */
    public String getAction( ) {
    	return action;
    }
    
    /**
     * Returns the arguments of the old object that must be processed.
     */
    public List getOldArgs( ) {
    	return oldArgs;
    }
    
    /**
     * Returns the arguments of the new object that must be processed.
     */
    public List getNewArgs( ) {
    	return newArgs;
    }    
}
