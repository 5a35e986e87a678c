package org.pelvilix.kernel;

import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;

/**
 *
 * Implements an Undo/Redo stack as a circular buffer of fixed capacity.
 */
public class UndoStack {

    class StackEntry {

	int version;
	Object item;

	StackEntry(int ver, Object i) {
	    this.version = ver;
	    item=i;
	}

	Object getItem() {
	    return item;
	}

	int getVersion() {
	    return version;
	}
    }
    
    private ArrayList entries;
    private int lastIndex, currentIndex, capacity;
    private boolean undoAvailable, redoAvailable, full;
    private int version;
    /**
     * version wraps to 0 after 999, so equal versions do not prove the same history.
     */
    private final int versionLimit=1000;
    

    public UndoStack(int capacity){	
	
	// This is only the initial size. The list grows through add until the buffer has wrapped once.
	entries = new ArrayList(capacity);
	lastIndex=-1;
	currentIndex=-1;
	this.capacity=capacity;
	undoAvailable=false;
	redoAvailable=false;
	full=false;
	version=0;
    }


    /**
     * Default constructor.  Creates a buffer for the default
     * number of items (1024).
     */
    public UndoStack(){
	this(1024);
	
    }
    

    /**
     * Gets the command from the top of the stack
     *
     * @return the top command
     */
    public Object getCurrentItem(){
	if (currentIndex<0) return null;
	return ((StackEntry)entries.get(currentIndex)).getItem();
    }

    /**
     * Discards the entries above the current position and makes redo
     * unavailable.
     */
    public void discardRedoEntries(){
	if (redoAvailable) {
	    LogManager.log.debug("UndoStack.clear: lp = "+currentIndex+" hp = "+lastIndex+" cap = "+capacity);
	    if (currentIndex > lastIndex) {
		clearRange(currentIndex+1, capacity);
		clearRange(0,lastIndex+1);
		version = ++version % versionLimit; //Does not remove undo
	    }
	    else {

		clearRange(currentIndex+1,lastIndex+1);
		version = ++version % versionLimit; //Does not remove undo
	    }

	}
	lastIndex = currentIndex;
	redoAvailable=false;
    }

    /**
     * Pushes the new item on the stack.
     *
     * @param o Object to be pushed on the stack
     */
    public void push(Object o){
	// full is set once writing wraps past the last slot. From then on push replaces the oldest
	// entry instead of inserting. After everything was undone the index also rests on the last
	// slot, but then nothing was written there.
	if (currentIndex==capacity-1 && undoAvailable) full=true;
	// Capacity must be positive; 0 makes this division throw. With capacity 3, pushes fill slots
	// 0, 1, 2, and the fourth overwrites slot 0.
	currentIndex = (currentIndex + 1) % capacity;
	discardRedoEntries();
	// Each entry records the version current when it was pushed.
	StackEntry e = new StackEntry(version, o);
	
	//Adding when full		 
	if (full || currentIndex < entries.size()) entries.set(currentIndex, e); //Add to the top replacing the oldest
	else entries.add(currentIndex, e); //Add to the top
	LogManager.log.debug( "added to position "+currentIndex );
	undoAvailable=true;
    }

    /**
     * Moves one step back in the stack.
     */
    public void undo(){
	// The index moves even when nothing is left to undo, so callers must check isUndoAvailable
	// first.
	if (currentIndex == 0) currentIndex=capacity-1;
	else currentIndex--;
	redoAvailable=true;
	//TEST IF UNDO IS NO MORE
	if (currentIndex==lastIndex) undoAvailable=false;
	// Before any wrap, stepping back from slot 0 leaves nothing older to undo.
	if (!full && currentIndex==capacity-1) undoAvailable=false;	
	// A slot cleared by discardRedoEntries holds nothing older to undo.
	else if (entries.get(currentIndex)==null) undoAvailable=false;
    }

    /**
     * Moves one step forward in the stack.
     */
    public void redo(){
	// Callers must check isRedoAvailable first; the index moves regardless.
	currentIndex = (currentIndex + 1) % capacity;
	undoAvailable=true;
	//TEST IF REDO IS NOW NO MORE
	if (currentIndex==lastIndex) redoAvailable=false;
    }

    protected void clearRange(int startIndex, int endIndex){  
	// endIndex is exclusive, so clearRange(2,5) nulls slots 2, 3 and 4. An index at or beyond
	// size() throws IndexOutOfBoundsException.
	for (int i=startIndex; i<endIndex; i++)
	    entries.set(i, null);
    }

    /**
     * Indicates if undo is available
     *
     * @return true if undo is available; false otherwise
     */
    public boolean isUndoAvailable(){
	return undoAvailable;
    }

    /**
     * Indicates if redo is available
     *
     * @return true if redo is available; false otherwise
     */
    public boolean isRedoAvailable(){
	return redoAvailable;
    }
    public int getVersion() {
	return version;
    }

    public int getCurrentIndex() {
	return currentIndex;
    }
    public int getLastIndex() {
	return lastIndex;
    }
    /**
     * This counts stored slots, including ones cleared to null, not how many steps can be undone.
     */
    public int size() {
	return entries.size();
    }
    public String toString()  {
	return entries.toString();
    }

    public int getCapacity()  {
	return capacity;
    }

}
