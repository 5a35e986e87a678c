package org.pelvilix.kernel;

import org.tigris.gef.util.Predicate;

/** A org.tigris.gef.util.Predicate that will evaluate whether an item is an 
 * instance of a particular class or not.
 */
public class ClassPredicate implements Predicate {
	protected Class t = null;
	
	/**
	 * Constructor
	 * @param tClass the class used to determine whether a particular item matches
	 */ 
	public ClassPredicate(Class tClass)
	{
		// tClass must not be null, or predicate throws NullPointerException.
		t = tClass;
	}
	
	/* @see org.tigris.gef.util.Predicate#predicate(java.lang.Object) */
	public boolean predicate( Object  o ) {
		// True for instances of t and of its subclasses; always false for a null item.
		return t.isInstance( o );
	}
    
} /* end class ClassPredicate */
