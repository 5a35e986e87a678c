/*
 * Orders objects by display name, ignoring case first and breaking ties case-sensitively; for
 * example, "ABC" sorts before "abc".
 */
package org.pelvilix.uml.ui;

import org.omg.uml.foundation.core.ModelElement;

public class ModelElementNameComparator
    implements java.util.Comparator
{

    public ModelElementNameComparator()
    {
    }

    public int compare(Object obj, Object obj1)
    {
        String s = getDisplayName(obj);
        String s1 = getDisplayName(obj1);
        int i = s.compareToIgnoreCase(s1);
        if(i == 0)
            i = s.compareTo(s1);
        return i;
    }

    /**
     * Equal only to itself.
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        else
            return false;
    }

    /**
     * A model element uses its name, falling back to toString when the name is null; only a null
     * object yields "unnamed".
     */
    private static final String getDisplayName(Object obj)
    {
        String s = null;
        if(obj instanceof ModelElement)
            s = ((ModelElement)obj).getName();
        if(s == null && obj != null)
            s = obj.toString();
        if(s == null)
            s = "unnamed";
        return s;
    }
}
