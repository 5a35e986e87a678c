/*
 * Presents the "License" entry of a registration map as a String column with a localized title.
 * Values are read from and written to the row object only when it is a Map; any other row reads as
 * "unknown" and ignores writes.
 */
package com.belvidex.poseidon.licensing;

import com.belvidex.services.i18n.Localizer;

import java.util.Map;

/**
 * Registration column for the license entry of a registration map.
 */
class LicenseProperty extends RegistrationColumn 
{
	public LicenseProperty()
	{
		// The column type is looked up by class name through class$.
		super( Localizer.get( "Registration", "License"), class$("java.lang.String"), false);
	}

    public boolean isEditable( Object v)
    {
        return super.isEditable( v);
    }

    public Object getValue( Object p_regInfo)
    {
        String t_site = "unknown";
    
        if ( p_regInfo instanceof Map)
        {
            // A map without a "License" entry yields null here, not "unknown". A non-String value
            // would fail this cast.
            t_site = (String)((Map)p_regInfo).get( "License");
        }
        
        return t_site;
    }


    public void setValue( Object p_regInfo, Object p_value)
    {
        // Null and non-String values are dropped without a change to the map.
        if (( p_value instanceof String) == false)
        {
            return;
        }
        
        if ( p_regInfo instanceof Map)
        {
            ((Map)p_regInfo).remove( "License");
            ((Map)p_regInfo).put( "License", p_value);
        }
    }

    static Class class$( String className)
    {
        try
        {
            return Class.forName( className);
        }
        catch ( ClassNotFoundException e)
        {
            // A missing class is rethrown as an Error, so construction fails instead of returning
            // a null type.
            throw new NoClassDefFoundError( e.getMessage());
        }
    }


}
