package org.pelvilix.kernel;

public class AcceptAllFilter implements ObjectArrayFilter {
	public AcceptAllFilter() { }
	
	// ------------ methods implementing the ObjectArrayFilter interface --
    /* @see org.pelvilix.kernel.ObjectArrayFilter#accept(java.lang.Object[]) */
	public boolean accept( Object[] o )
	{
		// Every array is accepted, so this filter never removes anything.
		return true;
	}
  
} /* end class AcceptAllFilter */
