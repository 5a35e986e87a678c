package com.belvidex.poseidon.licensing;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 
 * A base class for Poseidon license keys.
 * 
 * LicenseKeys are compared by their String value with getKeyValue().
 */
public abstract class LicenseKey
{
    /** The class object of LicenseKey, determined lazily. */
    private static Class licenseKeyClass = null;

    /** 
     * We credit a string as being valid for all inputs, if it 
     * contains this wildcard. 
     */
    protected String wildcard = "__**__";

    //
    // Constructor for subclasses without fields.
    //
    protected LicenseKey()
    {
        
    }

    public static Class getLicenseKeyClass()
    {
        if ( licenseKeyClass == null)
        {
            LicenseKey lk = new LicenseKey()
            {
                public String getName()
                 { return null; }
                
                protected String getKeyFields()
                 { return null; }
                
                protected void parseFields( StringTokenizer t_tokens)
                {}
                
                public java.lang.String getDefaultFileName()
                 { return null; }
            };
            
            licenseKeyClass = lk.getClass().getSuperclass();
        }
        
        return licenseKeyClass;
    }

    /**
     * Rank table for comparison of product lines.
     */
    private static HashMap productRanks = new HashMap();
    static
    {
        productRanks.put( "CE", new Integer( 0));
        productRanks.put( "SE", new Integer( 1));
        productRanks.put( "DE", new Integer( 2));
        productRanks.put( "PE", new Integer( 3));
        productRanks.put( "EE", new Integer( 4));
    }

    //----------------------------< Static methods >---------------------------

    /**
     * Try to read the first few thousand bytes of the given file and create
     * as many license keys as possible.
     * 
     * @param p_file    The file to read the keys from.
     * @return          An array of Keys.
     */
    public static LicenseKey[] newLicenseKeys( File p_file)
    {
        Collection t_keys = new ArrayList();
        
        //
        // Try to read the key file. Skip, if it is not a file or larger than 80K.
        //
        try
        {
            int t_maxsize   = 80 * 1024;
            String t_keyval = readKeyFile( p_file, t_maxsize);
            
            if ( t_keyval != null)
            {
                StringTokenizer st = new StringTokenizer( t_keyval, "|");
    
                while ( st.hasMoreTokens())
                {
                    LicenseKey key = newLicenseKey( st.nextToken());
                    t_keys.add( key);
                }
            }
        }
        catch ( Exception ex)
        {
            LogManager.log.warn( "[LicenseKey] ", ex);
        }
        
        return (LicenseKey[])t_keys.toArray( new LicenseKey[t_keys.size()]);
    }

    /**
     * Try to read the first few thousand bytes of the given file and create
     * a license key from this.
     * 
     * @param p_file    The file to read the key from.
     * @return          The Key or null, if the key could not be decoded
     *                  or the file was not found.
     */
    public static LicenseKey newLicenseKey( File p_file)
    {
        //
        // Try to read the key file. Skip, if it is not a file or larger than 10K.
        //
        try
        {
            LicenseKey t_key = null;
            int t_maxsize   = 10 * 1024;
            String t_keyval = readKeyFile( p_file, t_maxsize);
            
            if ( t_keyval != null)
            {
                t_key = newLicenseKey( t_keyval);
            }
            
            return t_key;
        }
        catch ( RuntimeException ex)
        {
            LogManager.log.warn( "[LicenseKey] ", ex);
            return null;
        }
    }

    /**
     * Read a key from the first 10K of a stream.
     * 
     * @param p_stream a stream to read the key
     * @return a key read from the stream or <code>null</code> if no key could be created
     */
    public static LicenseKey newLicenseKey( InputStream p_stream)
    {
        //
        // Try to read the key stream. At most 10K are read.
        //
        try
        {
            LicenseKey t_key = null;
            int t_maxsize   = 10 * 1024;
            String t_keyval = readKeyStream( p_stream, t_maxsize);
            
            if ( t_keyval != null)
            {
                t_key = newLicenseKey( t_keyval);
            }
            
            return t_key;
        }
        catch ( RuntimeException ex)
        {
            LogManager.log.warn( "[LicenseKey] ", ex);
            return null;
        }
    }



    /**
     * Create a key from a String value. This allows us to store
     * keys files completely encrypted.
     */
    public static LicenseKey newLicenseKey( String p_string)
    {
        try
        {
            StringTokenizer t_tokens = new StringTokenizer( p_string, "#");
            LicenseKey t_key         = newLicenseKey( t_tokens);
            
            if ( t_tokens.hasMoreTokens())
            {
                LogManager.log.warn( "[LicenseKey] Found additional tokens. Key is invalid.");
                return null;
            }
            
            return t_key;
        }
        catch ( Exception e)
        {
            LogManager.log.warn( "[LicenseKey] ", e);
            return null;
        }
    }

    public static LicenseKey newLicenseKey( StringTokenizer p_tokens)
    {
        try
        {
            String t_type = p_tokens.nextToken();
            
            if ( ENABLING_KEY_TYPE.equals( t_type))
            {
                return new EnablingKey( p_tokens);
            }
            else if ( INTERIM_KEY_TYPE.equals( t_type))
            {
                return new InterimKey( p_tokens);
            }
            else if ( FINAL_KEY_TYPE.equals( t_type))
            {
                return new FinalKey( p_tokens);
            }
            else if ( PLATFORM_INFO_TYPE.equals( t_type))
            {
                return new RegistrationKey( p_tokens);
            }
            else if ( UPGRADE_KEY_TYPE.equals( t_type))
            {
                return new UpgradeKey( p_tokens);
            }
            else
            {
                // illegal key type
                LogManager.log.debug( "[LicenseKey] Unknown key type: " + t_type);
                return null;
            }
        }
        catch ( Exception e)
        {
            LogManager.log.debug( "[LicenseKey] ", e);
            return null;
        }        
    }

    /**
     * Save an array of keys.
     * 
     * @param p_file    The file to save the keys into.
     * @param p_keys    The key to save.
     */
    public static void saveLicenseKeys( File p_file, LicenseKey[] p_keys)
        throws IOException
    {
        StringBuffer t_buffer = new StringBuffer();
        
        for ( int i = 0; i < p_keys.length; i++)
        {
            LicenseKey t_key = p_keys[i];
            
            if ( i > 0)
            {
                t_buffer.append( "|");
            }
            
            t_buffer.append( t_key.getKeyValue());
        }

        byte[] t_bytes     = KeyCrypter.getInstance().encryptToBytes( new String( t_buffer));
        FileOutputStream t_fileWriter        = new FileOutputStream( p_file);
        BufferedOutputStream t_buffWriter    = new BufferedOutputStream( t_fileWriter);
        
        t_buffWriter.write( t_bytes);
        t_buffWriter.close();
        t_fileWriter.close();
    }

    /**
     * Save this key.
     * 
     * @param p_file    The file to save the key into.
     */
    public void save( File p_file) throws IOException
    {
        String t_keyvalue = getKeyValue();

        byte[] t_bytes = KeyCrypter.getInstance().encryptToBytes( t_keyvalue);
        FileOutputStream t_fileWriter = new FileOutputStream( p_file);
        BufferedOutputStream t_buffWriter = new BufferedOutputStream( t_fileWriter);
        
        t_buffWriter.write( t_bytes);
        t_buffWriter.close();
        t_fileWriter.close();
    }
    
    /**
     * Keys are the same, if they have the same value.
     */
    public boolean equals( Object p_length)
    {
        if ( ( p_length instanceof LicenseKey) == false)
        {
            return false;
        }
        
        LicenseKey tk = (LicenseKey)p_length;
        return getKeyValue().equals( tk.getKeyValue());
    }

    /**
     * When a new key becomes stronger than an old key?
     * 
     * Rules (only for the same product and non RegistrationKeys):
     * 
     *   - An invalid key does not supersede a valid key.
     *   - A FinalKey is never superseded.
     *   - A valid key supersedes an invalid key.
     *   - An EnablingKey does not supersede an InterimKey.
     * 
     * @return  true, if the given other Key is superseded by 
     *          this one
     */
    public boolean supercedes( LicenseKey p_length)
    {
        //
        // Only for same products.
        //
        if (    productName.equals( p_length.getProductName()) == false
             || this instanceof RegistrationKey)
        {
            return false;
        }
        
        //
        // An invalid key does not supersede a valid key.
        //
        if ( !this.isValid() && p_length.isValid())
        {
            return false;
        }
        
        //
        // FinalKey > othersKey 
        //
        if ( p_length instanceof FinalKey)
        {
            return false;
        }
        if ( this.isValid() && !p_length.isValid())
        {
            return true;
        }
       
        //
        // Enabling keys do not supersede Interim keys.
        //
        if ( p_length instanceof InterimKey && this instanceof EnablingKey)
        {
            return false;
        }

        return true;
    }


    //---------------------------< OOP Methods >-------------------------------


    /**
     * get the name of this type of key
     */
    public abstract String getName();
    
    /**
     * Construct a key from the given values.
     */
    protected LicenseKey( String p_keyType, 
                          String p_licenseType, 
                          String p_productName)
    {
        this.keyType    = p_keyType;
        this.licenseType = p_licenseType;
        this.productName = p_productName;
    }
    
    /**
     * Construct a key from the given String values.
     */
    protected LicenseKey( String p_keyType, StringTokenizer p_tokens)
    {
        this.keyType    = p_keyType;
        this.licenseType = p_tokens.nextToken();
        this.productName = p_tokens.nextToken();
        
        parseFields( p_tokens);
    }

    //---------------------------< Attribute Getters >-------------------------

    /**
     * Get the key specific fields of the key as String.
     * 
     * @return  the fields of this key.
     */
    protected abstract String getKeyFields();

    /**
     * Parse the key specific fields from the remaining tokens.
     */
    protected abstract void parseFields( StringTokenizer p_tokens);

    /**
     *  Create a default file name for a key.
     */
    public abstract String getDefaultFileName();

    /**
     * Get the product release the key is able to deliver.
     */
    public String getProductRelease()
    {
        return "";
    }

    /**
     * Get the product line of this key.
     */
    public String getProductLine()
    {
        return "";
    }

    /**
     * A valid until date. 
     */
    public Date getExpirationDate()
    {
        return null;
    }


    //---------------------------- Validation Methods ------------------------


    /**
     *
     * Check, if LicenseKey is valid for a given date. By default a key
     * is valid for every date.
     */
    public boolean isValidForDate( Date p_date)
    {
        return true;
    }

    /**
     * Validation method for checking the local user name and email. 
     */
    public boolean isValidForUser( String p_userName, String p_email)
    {
        return true;
    }

     /**
      * Validation method for the current machine name and so on.
      */
    public boolean isValidForMachine( String p_hostname, String p_hostIP, String p_osName, String p_osVersion)
    {
        return true;
    }

    /**
     * Validation method for the provided product name, product line and 
     * release. We check if the key value '__**__' was used as product name.
     * If not, the actual product name has to match the one stored in the key. 
     */
    public boolean isValidForProduct( String p_productName, 
                                      String p_productLine, 
                                      String p_productRelease)
    {
        return (    ( wildcard.equals( productName) || getProductName().equals( p_productName))
                 && ( p_productLine == null        || getProductLine().equals( p_productLine))
                 && ( p_productRelease == null     || sameMajorRelease( p_productRelease)));
    }  

     /**
      * Validation method for our application information.
      */
    public boolean isValidForApplication( String p_productName, String p_productLine, String p_productRelease)
    {
        //
        // Poseidon keys require exactly the same product line,
        // other keys a compatible one.
        //
        if ( getProductName().startsWith( "Poseidon"))
        {
            return getProductLine().equals( p_productLine);
        }
        else
        {
            return isCompatibleProductLine( p_productLine, getProductLine());
        }
    }

    /**
     * Check if the fields of this key are verified.
     * By default every key is verified.
     */
    public boolean isVerified()
    {
        return true;
    }

    /**
     * This method is the core validation of the keys.
     * 
     * We check the current date, the local machine, the user
     * and the application.
     */
    public boolean isValid()
    {
        return isValidForCurrentDate() 
               && isValidForCurrentMachine() 
               && isValidForCurrentUser() 
               && isValidForCurrentApplication();
    }


    /**
     * Fast evaluation of the valid date range of a key.
     * 
     * @return  true, if the key is valid for the current date
     */
    public boolean isValidForCurrentDate()
    {
        return isValidForDate( new Date());
    }


    /**
     * Check if this is the right user.
     * 
     * @return  wether or not the right user is logged on.
     */
    public boolean isValidForCurrentUser()
    {
        String t_userName =
            Configuration.getString( ConfigurationKeys.KEY_USER_FULLNAME);
    
        String t_email =
            Configuration.getString( ConfigurationKeys.KEY_USER_EMAIL);
    
        return isValidForUser( t_userName, t_email);
    }


    public boolean isValidForCurrentMachine()
    {
        String t_hostname   = "";
        String t_hostIP     = "";
        String t_osName     = System.getProperty( "os.name").toUpperCase();
        String t_osVersion  = System.getProperty( "os.version");
        
        try
        {
            t_hostname  = Utils.removeDots( InetAddress.getLocalHost().getHostName());
            t_hostIP    = InetAddress.getLocalHost().getHostAddress();
        }
        catch ( UnknownHostException e)
        {
            LogManager.log.error( "[LicenseKey] Cannot resolve local hostname.", e);
        }
        
        return isValidForMachine( t_hostname, t_hostIP, t_osName, t_osVersion);
    }


    /**
     * Check if this key is valid for the current product.
     */
    public boolean isValidForCurrentProduct()
    {
        String t_productName    = "PoseidonCE";
        String t_productLine    = "CE";
        String t_productRelease = "1";
        
        return isValidForProduct( t_productName, t_productLine, t_productRelease);
    }

    
    /**
     * Check if this key has the right properties for this application.
     */
    public boolean isValidForCurrentApplication()
    {
        String t_productName    = "PoseidonCE";
        String t_productLine    = "CE";
        String t_productRelease = "1";
        
        return isValidForApplication( t_productName, t_productLine, t_productRelease);
    }

    //------------------------< Comparison methods >---------------------------
    
    /**
     * Is the required productline compatible with the productline of this key.
     * It is compatible, if its rank is at least the rank of the key's
     * product line.
     */
    public static boolean isCompatibleProductLine( String p_req, String p_key)
    {
        Integer t_req = (Integer)productRanks.get( p_req);
        Integer t_key = (Integer)productRanks.get( p_key);
            
        return (    t_req != null 
                 && t_key != null
                 && t_req.intValue() >= t_key.intValue());
    }
    
    /**
     * Compare the getMajorRelease() of this key with the input.
     * 
     * @return  wether or not both majorReleases are equal
     */
    public boolean sameMajorRelease( String p_length)
    {
        return getMajorRelease( getProductRelease()) == getMajorRelease( p_length);
    }

    
    /**
     * Get the major release from a String that can possibly look like 
     *   '8', '8.0' or '9.2.0'.
     */
    public int getMajorRelease( String p_release)
    {
        int     t_dot   = p_release.indexOf( '.');
        String  t_major = (t_dot >= 0) ? p_release.substring( 0, t_dot) : p_release;

        return Integer.parseInt( t_major);
    }



    //---------------------------< LicenseKey Headers >------------------------

    /**
     * Common Attributes of most keys.
     */
    private String keyType;
    private String licenseType;
    private String productName;

    protected static final String PLATFORM_INFO_TYPE    = "PlatformInfo";
    protected static final String ENABLING_KEY_TYPE     = "EnablingKey";
    protected static final String INTERIM_KEY_TYPE      = "InterimKey";
    protected static final String UPGRADE_KEY_TYPE      = "UpgradeKey";
    protected static final String FINAL_KEY_TYPE        = "FinalKey";

    protected static final String EVALUATION_LICENSE    = "Evaluation";
    protected static final String INTERIM_LICENSE       = "Interim";
    protected static final String UPGRADE_LICENSE       = "Upgrade";
    protected static final String REGISTRATION_LICENSE  = "Registration";
    protected static final String MAJOR_RELEASE_LICENSE = "MajorRelease";


    /**
     * Get the string representation as it is stored in a key file:
     * key type, license type, product name and the key specific
     * fields, separated by '##'.
     */
    public String getKeyValue()
    {
        return keyType + "##" + licenseType + "##" + productName + "##" + getKeyFields();
    }

    /**
     * Get the String denoting the type of key.
     * 
     * @return  get the key type.
     */
    public String getKeyType()
    {
        return keyType;
    }


    /**
     * Get the license type of the key.
     * 
     * @return  the license type.
     */
    public String getLicenseType()
    {
        return licenseType;
    }


    /**
     * Get the name of the product for which this product is valid.
     * @return the productName.
     */
    public String getProductName()
    {
        return productName;
    }
    
    /**
     * Get the interim key belonging to this key, if any.
     */
    public InterimKey getInterimKey()
    {
        return null;
    }

    public static long getDaysFromDate( Date p_input)
    {
        return (p_input == null) ? 0 : p_input.getTime() / (24 * 60 * 60 * 1000);
    }
    
    public static Date getDateFromDays( long p_input)
    {
        return new Date( p_input * (24 * 60 * 60 * 1000));
    }
    
    //-------------------------------< Private methods >--------------------------------
    
    
    /**
     * Read a key from a File.
     */
    private static String readKeyFile( File p_file, int p_maxsize)
    {
        String t_keyvalue   = null;
        
        try
        {
            if (    p_file.exists() == false
                 || p_file.isFile() == false)
            {
                 return null;
            }
            
            if ( p_file.length() > p_maxsize)
            {
                 return null;
            }
            
            //
            // Read the key file into a String.
            //
            FileInputStream t_stream = new FileInputStream( p_file);
            t_keyvalue = readKeyStream( t_stream, p_maxsize);

            t_stream.close();
        }
        catch ( Exception e)
        {
            LogManager.log.warn( "[LicenseKey] ", e);
        }
        
        return t_keyvalue;
    }
    
    
    /**
     * Read a key from a Stream.
     * @param p_stream a stream to read the key.
     * @param p_maxsize the maximum size of the key
     * @return the key that was read.
     */
    private static String readKeyStream( InputStream p_stream, int p_maxsize)
    {
        String t_keyvalue   = null;
        
        try
        {
            //
            // Read the key file into a String.
            //
            BufferedInputStream t_buffer = new BufferedInputStream( p_stream);
            byte[] t_bytes      = new byte[p_maxsize];
            int t_read          = t_buffer.read( t_bytes);
            
            t_buffer.close();
                
            if ( t_read > 0)
            {
                byte[] t_key = new byte[t_read];
                System.arraycopy( t_bytes, 0, t_key, 0, t_read);
                    
                t_keyvalue = KeyCrypter.getInstance().decryptToString( t_key);
            }
        }
        catch ( Exception e)
        {
            LogManager.log.warn( "[LicenseKey] ", e);
        }
        
        return t_keyvalue;
    }
}
