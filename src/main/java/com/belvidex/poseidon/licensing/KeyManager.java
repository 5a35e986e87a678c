package com.belvidex.poseidon.licensing;

import com.belvidex.poseidon.licensing.ui.LicenseDialog;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 
 * The KeyManager manages all License Keys for Poseidon.
 */
public final class KeyManager
{
    //----------------------------< Instance Variables >-----------------------

    /**
     * Singleton instance.
     */
    private static KeyManager instance = null;

    /**
     * The known keys.
     */
    private List keys = new ArrayList();

    /**
     * All registered listeners.
     */
    private List listeners = new ArrayList();
    
    //--------------------------------< Constructors >-------------------------
    
    /**
     * Prevent construction.
     */
    private KeyManager()
    {
        File keyFile = 
            new File( Utils.getConfigDir() + "/License.keys");
        
        LicenseKey[] keys = LicenseKey.newLicenseKeys( keyFile);
        addKeys( keys);
    }
    
    /**
     * Initialize the KeyManager.
     */
    public static synchronized KeyManager get()
    {
        if ( instance == null)
        {
            instance = new KeyManager();
        }
        
        return instance;
    }

    //-------------------------------< Listeners >-----------------------------

    public void addListener( KeyListener2 p_listener)
    {
        if ( listeners.contains( p_listener) == false)
        {
            listeners.add( p_listener);
        }
    }


    public void removeListener( KeyListener2 p_listener)
    {
        listeners.remove( p_listener);
    }

    //------------------------------< Public methods >-------------------------

    /**
     * Get the number of all keys.
     */
    public int getKeyCount()
    {
        return keys.size();
    }

    /**
     * Get the key at the specified index.
     */
    public LicenseKey getKey( int p_index)
    {
        return (LicenseKey)keys.get( p_index);
    }

    /**
     * Add a license key.
     */
    public void addKey( LicenseKey p_key)
    {
        insertKey( p_key);
        saveKeys();
    }

    /**
     * Add an array of license keys.
     */
    public void addKeys( LicenseKey[] p_keys)
    {
        for ( int i = 0; i < p_keys.length; i++)
        {
            insertKey( p_keys[i]);
        }
        saveKeys();
    }

    /**
     * Insert a key, replacing a key it supersedes.
     */
    private void insertKey( LicenseKey p_key)
    {
        // Do not add if not verified.
        if ( p_key.isVerified() == false)
        {
            LogManager.log.debug( "[KeyManager] Skipped unverified key");
            return;
        }
        
        // Remove other key if superceded.
        LicenseKey ed_key = findSupersedingKey( keys, p_key);
        if ( ed_key != null)
        {
            removeKeyInternal( ed_key);
        }

        int t_position = keys.size();
        keys.add( p_key);
        
        // Notify all ui listeners.
        for (Iterator i_ = listeners.iterator(); i_.hasNext();) {
            KeyListener2 klisten = (KeyListener2) i_.next();
            klisten.keyAdded( t_position);
        }
    }

    /**
     * Remove a license key.
     * @param p_key     The key to remove.
     */
    public void removeKey( LicenseKey p_key)
    {
        removeKeyInternal( p_key);
        saveKeys();
    }

    /**
     * Remove an array of keys.
     * @param p_keys    The keys to remove.
     */
    public void removeKeys( LicenseKey[] p_keys)
    {
        for ( int i = 0; i < p_keys.length; i++)
        {
            removeKeyInternal( p_keys[i]);
        }
        
        saveKeys();
    }

    /**
     * Remove a license key.
     */
    private void removeKeyInternal( LicenseKey p_key)
    {
        int t_pos = keys.indexOf( p_key);
        
        if ( t_pos >= 0)
        {
            keys.remove( p_key);
            
            // Notify all uilisteners. 
            for (Iterator i_ = listeners.iterator(); i_.hasNext();) {
                KeyListener2 klisten = (KeyListener2) i_.next();
                klisten.keyRemoved( t_pos);
            }
        }
    }

    /**
     * Save all license keys to the File "License.keys" in
     * the configuration directory.
     */
    public void saveKeys()
    {
        try
        {
            String t_license = Utils.getConfigDir() + "/License.keys";
            File file = new File( t_license);
    
            LicenseKey[] t_keys = (LicenseKey[])keys.toArray( new LicenseKey[keys.size()]);
            LicenseKey.saveLicenseKeys( file, t_keys);
        }
        catch ( Exception e)
        {
            LogManager.log.fatal( "Illegal Key operation: save keys stopped", e);
            System.exit(0);
        }
    }

    /**
     * Search for a key in the Collection of keys that supersedes
     * the given key.
     */
    private LicenseKey findSupersededKey( Collection p_keys, LicenseKey p_key)
    {
        for (Iterator i_ = p_keys.iterator(); i_.hasNext();) {
            LicenseKey key = (LicenseKey) i_.next();
            if ( key.supercedes( p_key))
            {
                return key;
            }
        }

        return null;
    }

    /**
     * Search for a key in the Collection of keys that is superseded
     * by the given key.
     */
    private LicenseKey findSupersedingKey( Collection p_keys, LicenseKey p_key)
    {
        for (Iterator i_ = p_keys.iterator(); i_.hasNext();) {
            LicenseKey key = (LicenseKey) i_.next();
            if ( p_key.supercedes( key))
            {
                return key;
            }
        }

        return null;
    }
    

    /**
     * Search if a LicenseKey is already contained in the collection
     * of keys.
     * @param p_key     The key to search for.
     * @return          true, if this key is already contained.
     */
    public boolean containsKey( LicenseKey p_key)
    {
        return keys.contains( p_key);
    }

    /**
     * Is this product in general licensed for use.
     * We check the date, user, machine and product of the keys.
     *
     * @return  true, if one of the keys is valid for this product and the current date.
     */
    public boolean isLicensed( String p_productName, String p_productLine, String p_productRelease)
    {
        LicenseKey t_key;

        for ( int i = 0; i < keys.size(); i++)
        {
            t_key = (LicenseKey)keys.get( i);
            if (    t_key.isValidForCurrentDate()
                 && t_key.isValidForCurrentUser()
                 && t_key.isValidForCurrentMachine()
                 && t_key.isValidForProduct( p_productName, p_productLine, p_productRelease))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Discover license keys in known directories and offer to add them.
     */
    private void discoverKeys()
    {
        Vector t_files = new Vector();
        Vector t_names = new Vector();
        Vector t_keys  = new Vector();
        
        File configDir  = new File( Utils.getConfigDir());
        File instDir    = Utils.getInstallationDirectory();
        File binDir     = new File( instDir, "bin");
        File homeDir    = new File( System.getProperty( "user.home"));

        // Function lists all keys-files it can find.
        t_files.addAll( Utils.getKeyFilenames( instDir));
        t_files.addAll( Utils.getKeyFilenames( binDir));
        t_files.addAll( Utils.getKeyFilenames( homeDir));
        t_files.addAll( Utils.getKeyFilenames( configDir));
        t_files.addAll( Utils.getKeyFilenames( new File( configDir, "..")));

        for ( int i = 0; i < t_files.size(); i++)
        {
            String t_file = (String)t_files.get( i);
            
            // Get the key and check if it is valid. 
            LicenseKey t_key = LicenseKey.newLicenseKey( new File( t_file));
            
            if (    t_key == null
                 || containsKey( t_key)
                 || t_key instanceof RegistrationKey
                 || findSupersededKey( keys, t_key) != null
                 || t_key.isValidForCurrentDate() == false
                 || t_key.isValidForCurrentMachine() == false
                 || t_key.isValidForCurrentApplication() == false
                 || t_key.isValidForCurrentUser() == false)
            {
                continue;
            }

            String t_name = Utils.getCanonicalPath( t_file);
            
            LicenseKey t_kill = findSupersedingKey( t_keys, t_key);
            if ( t_kill != null)
            {
                int pos = t_keys.indexOf( t_kill);
                
                t_keys.remove( pos);
                t_names.remove( pos);
            }
            
            t_keys.add( t_key);
    			t_names.add( t_name);
        }
        
        //
        // Inform the user of all the found key sets.
        //    
        if ( t_names.size() > 0)
        {
            Integer plural = 
                new Integer( 
                    ( t_names.size() == 1)
                    ? 0
                    : 1
                );
                
            String t_found = 
                MessageFormat.format(
                    Localizer.get( "Registration", "foundKeyFiles"), 
                    plural
                );
    
            for ( int i = 0; i < t_names.size(); i++)
            {
                String key = (String)t_names.get( i);
                t_found += "   " + key + "\n";
            }
            
            t_found += MessageFormat.format(
                Localizer.get( "Registration", "foundKeyFilesAdd"), 
                plural
            );
            
            int t_res = 
                JOptionPane.showConfirmDialog(
                    null,
                    t_found, 
                    Localizer.get( "Registration", "foundKeyFilesTitle"), 
                    JOptionPane.YES_NO_OPTION
                );
    
            if ( t_res == JOptionPane.YES_OPTION)
            {
                LicenseKey[] tk = (LicenseKey[])t_keys.toArray( new LicenseKey[t_keys.size()]);
                addKeys( tk);
            }
        }
        
        URL key = Utils.class.getClassLoader().getResource( "org/pelvilix/InterimPoseidonCE.key");
        if ( key != null)
        {
            try
            {
                LicenseKey interimKey = LicenseKey.newLicenseKey( key.openStream());
                
                if ( interimKey != null)
                {
                    if ( keys.size() == 0)
                    {
                        insertKey( interimKey);
                    }
                }
            }
            catch ( Exception ex)
            {
                LogManager.log.warn( "Catched Exception while adding keys", ex);
            }
        }
    }

    /**
     * @return an array of all InterimKeys among the known keys
     */
    private InterimKey[] getInterimKeys()
    {
        Collection t_keys   = new ArrayList();
        LicenseKey t_key    = null;
        
        for ( int i = 0; i < keys.size(); i++)
        {
            t_key = (LicenseKey)keys.get( i);
            if ( t_key instanceof InterimKey)
            {
                t_keys.add( t_key);
            }
        }
        
        return (InterimKey[])t_keys.toArray( new InterimKey[t_keys.size()]);
    }

    /**
     * 
     * @return an array of all UpgradeKeys among the known keys.
     */
    private UpgradeKey[] getUpgradeKeys()
    {
        Collection t_keys = new ArrayList();
        LicenseKey t_key = null;
        
        for ( int i = 0; i < keys.size(); i++)
        {
            t_key = (LicenseKey)keys.get( i);
            if ( t_key instanceof UpgradeKey)
            {
                t_keys.add( t_key);
            }
        }
        
        return (UpgradeKey[])t_keys.toArray( new UpgradeKey[t_keys.size()]);
    }

    /**
     * @return  an array of all EnablingKeys among the known keys.
     */
    private EnablingKey[] getEvaluationKeys()
    {
        Collection t_keys = new ArrayList();
        LicenseKey t_key  = null;
        
        for ( int i = 0; i < keys.size(); i++)
        {
            t_key = (LicenseKey)keys.get( i);
            if ( t_key instanceof EnablingKey)
            {
                t_keys.add( t_key);
            }
        }
        
        return (EnablingKey[])t_keys.toArray( new EnablingKey[t_keys.size()]);
    }
    
    public boolean hasValidApplicationKey()
    {
        LicenseKey t_key;
        
        for ( int i = 0; i < keys.size(); i++)
        {
            t_key = (LicenseKey)keys.get( i);
            
            if (    t_key.isValidForCurrentApplication() 
                 && t_key.isValidForCurrentDate()
                 && t_key.isValidForCurrentMachine()
                 && t_key.isValidForCurrentProduct()
                 && t_key.isValidForCurrentUser())
            {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean hasAnyInterimKey()
    {
        InterimKey[] t_ikeys = getInterimKeys();
        return t_ikeys.length > 0;
    }
    
    public boolean hasAnyUpgradeKey()
    {
        UpgradeKey[] t_ukeys = getUpgradeKeys();
        return t_ukeys.length > 0;
    }
    
    /**
     * Ensure that a valid license key for the application is found.
     * If no valid license key can be found, show the registration dialog. 
     *
     * We have to discover all keys each time the interface is shown.
     */
    public void checkLicenseKeys()
    {
        // Search all possible directories for all registration keys.
        discoverKeys();
        
        // We have no VALID key or we have an interim key or we have an upgrade key.
        if (hasValidApplicationKey() == false || hasAnyInterimKey() || hasAnyUpgradeKey())
        {
            // Create a frame for the licensedialog.
            JFrame f_dummy = new JFrame();
            
            // Set the poseidon icon as the icon in the taskbar.
            f_dummy.setIconImage( IconLoader.get( "FrameIcon").getImage());
            
            // Start the dialog and show it.
            LicenseDialog t_ldia = new LicenseDialog( f_dummy, true);
        
            if ( t_ldia.isExitRequested() == true)
            {
                System.exit( 0);
            }
        }
    }
    
    /**
     * Decide if the application runs as Evaluation version.
     * @return  wether or not the application runs as Evaluation 
     *          version.
     */
    public boolean runsAsEvaluation( String p_product)
    {
        boolean t_eval = false;
        
        //
        // An evaluation is recognised by a valid EnablingKey for the product.
        //
        EnablingKey[] t_keys = getEvaluationKeys();
        for ( int i = 0; i < t_keys.length; i++)
        {
            LicenseKey t_key = t_keys[i];
            
            t_eval = (    t_key.isValid()
                       && t_key.getProductName().equals( p_product))
                       ? true
                       : false;
            
            if ( t_eval == true)
            {
                break;
            }
        }
        
        return t_eval;
    }

   public interface KeyListener2 {
        
        /** a key was added to the key library */
        public void keyAdded(int position);
        
        /** a key was removed from the key library */
        public void keyRemoved(int position);
    }

}
