/*
 * Adapts an Iterator to the Enumeration that Swing's TreeNode.children expects, forwarding each
 * call unchanged.
 */
package org.pelvilix.uml.ui;

public class IteratorEnumeration
    implements java.util.Enumeration
{

    private java.util.Iterator iterator;

    IteratorEnumeration(java.util.Iterator i)
    {
        iterator = i;
    }

    public boolean hasMoreElements()
    {
        return iterator.hasNext();
    }

    public Object nextElement()
    {
        return iterator.next();
    }
}
