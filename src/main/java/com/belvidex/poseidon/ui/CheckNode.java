package com.belvidex.poseidon.ui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node which implements a check box.<p>
 *
 * In {@link #DIG_IN} mode, checking or unchecking a node applies the
 * same state to all its children.
 */
public class CheckNode extends DefaultMutableTreeNode
{
    /**
     * possible selection modes:
     * <ol>
     *  <li> {@link #SINGLE} no selection on children
     *  <li> {@link #DIG_IN} selection affects children
     * </ol>
     */
    public final static int SINGLE = 0;
 
    /**
     * Only DIG_IN is tested; any other value behaves like SINGLE.
     */
    public final static int DIG_IN = 4;
 
    /** selection mode */
    private int selectionMode;
 
    /** checked state */
    private boolean selected;
    
    /**
     * gets the user object
     * @return the user object 
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * sets the user object
     * @param userObject 
     */
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }
    
    
    /**
     * gets this node's selection mode
     * @return one of DIG_IN or SINGLE
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * sets this node's selection mode
     * @param selectionMode one of DIG_IN or SINGLE
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * sets the selection state
     * @param b the selection state
     */
    public void setSelected(boolean b) {
        selected = b;
        // Each child applies its own mode, so propagation stops below a child in SINGLE mode;
        // every child must be a CheckNode or the cast fails.
        if (selectionMode == DIG_IN) { // dig-in selection
            if (children != null) {
                Enumeration enumeration = children.elements();
                while (enumeration.hasMoreElements()) {
                    CheckNode node = (CheckNode) enumeration.
                            nextElement();
                    node.setSelected(b);
                }
            }
        }
    }

    /**
     * gets the selection state
     * @return true if this node is selected
     */ 
    public boolean isSelected() {
        return selected;
    }
 
    public CheckNode() {
        this(null);
    }
 
    public CheckNode(Object userObject) {
        this(userObject, true, false);
    }
 
    public CheckNode(Object userObject, boolean allowsChildren, boolean selected) {
        super(userObject, allowsChildren);
        this.selected = selected;
        // New nodes default to DIG_IN, allowing children and unchecked.
        setSelectionMode(DIG_IN);
    }
}
