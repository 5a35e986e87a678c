/*
 * Base for keys whose release-type field must be "MajorRelease". The LicenseKey constructor reads
 * the license type and product name, then calls parseFields for nine more tokens. getKeyFields
 * writes those same fields back in the same order, so getKeyValue output can be parsed again.
 * Dates are kept as whole days since the epoch, and a value of 0 disables that bound in
 * isValidForDate.
 */
package com.belvidex.poseidon.licensing;

import java.util.Date;
import java.util.StringTokenizer;

public abstract class MajorReleaseKey extends LicenseKey
{
    protected MajorReleaseKey( String keyType, StringTokenizer t_tokens)
    {
        super( keyType, t_tokens);
        
        // releaseType is already set here because super runs parseFields. Any other value throws,
        // and newLicenseKey(StringTokenizer) catches this and returns null instead of a key.
        if ( releaseType.equals( MAJOR_RELEASE_LICENSE) == false)
        {
            throw new IllegalArgumentException();
        }        
    }

    /**
     * @see com.belvidex.poseidon.licensing.LicenseKey#getKeyFields()
     */
    protected String getKeyFields()
    {
        // The order must match parseFields. A null date is written as 0, which later reads back as
        // "no bound".
        return 
            (( registered == true) ? "Y" : "N")
            + "##" 
            + userName 
            + "##" 
            + company 
            + "##" 
            + releaseType 
            + "##" 
            + machineId 
            + "##" 
            + LicenseKey.getDaysFromDate( startDate)
            + "##" 
            + LicenseKey.getDaysFromDate( expirationDate) 
            + "##" 
            + productLine
            + "##" 
            + productRelease;
    }


    /**
     * @see com.belvidex.poseidon.licensing.LicenseKey#getProductRelease()
     */
    public String getProductRelease()
    {
        return productRelease;
    }

    /**
     * @see com.belvidex.poseidon.licensing.LicenseKey#getProductLine()
     */
    public String getProductLine()
    {
        return productLine;
    }

    /**
     * Get the start date of this key.
     */
    public Date getStartDate()
    {
        return startDate;
    }

    public Date getExpirationDate()
    {
        return expirationDate;
    }

    /**
     * @see com.belvidex.poseidon.licensing.LicenseKey#parseFields(StringTokenizer)
     */
     protected void parseFields( StringTokenizer t_tokens)
     {
         registered         = "Y".equals( t_tokens.nextToken());
         userName           = t_tokens.nextToken();
         company            = t_tokens.nextToken();
         releaseType        = t_tokens.nextToken();
         machineId          = t_tokens.nextToken();
         // A missing token or a non-numeric day count throws here, so the key is rejected through
         // the same catch in newLicenseKey.
         startDate          = LicenseKey.getDateFromDays( Long.parseLong( t_tokens.nextToken()));
         expirationDate     = LicenseKey.getDateFromDays( Long.parseLong( t_tokens.nextToken()));
         productLine        = t_tokens.nextToken();
         productRelease     = t_tokens.nextToken();
    }



    /**
     * Check, if LicenseKey is valid for a given date.
     * A start or expiration date of day 0 is not checked.
     */
    public boolean isValidForDate( Date p_date)
    {
        long curr   = LicenseKey.getDaysFromDate( p_date);
        long start  = LicenseKey.getDaysFromDate( startDate);
        long end    = LicenseKey.getDaysFromDate( expirationDate);

        // "start < curr + 1" and "end > curr - 1" make both bound days inclusive. With start 100
        // and end 200, days 100 through 200 pass and day 201 fails.
        return ( start == 0 || start < curr + 1)
               && ( end == 0 || end > curr - 1);
    }

    //------------------------< LicenseKey Headers >-----------------------

    /**
     * Common Attributes of most keys.
     */
    private boolean registered;
    private String  userName;
    private String  company;
    private String  releaseType;
    private String  machineId;
    private Date    startDate;
    private Date    expirationDate;
    private String  productLine;
    private String  productRelease;

	/**
	 * Get the machine ID
	 */
	public String getMachineId()
	{
		return machineId;
	}
}
