/*
 * Velocity classpath loader that reads each named resource from the class loader, decrypts it with
 * CryptBlowfish and caches the decrypted bytes by name. Later requests for the same name skip
 * reading and decrypting. Each call returns a fresh stream over the cached bytes, and any failure
 * is rethrown as ResourceNotFoundException.
 */
package org.pelvilix.codeGeneration.velocity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.pelvilix.util.crypt.CryptBlowfish;

public class ClasspathEncryptedResourceLoader extends ClasspathResourceLoader {
    /**
     * Maps a resource name to its decrypted bytes; entries are never removed, so they live as long
     * as the loader.
     */
    Hashtable resourceCache = new Hashtable();

    /**
     * Synchronized so the check-then-put on the cache runs for one name at a time.
     */
    public synchronized InputStream getResourceStream(String name)
        throws ResourceNotFoundException {
        ByteArrayInputStream is = null;
	
        // Check for good name
        if (name == null || name.length() == 0) {
            throw new ResourceNotFoundException(
                    "No template name provided");
        }
    
        try {
            byte[] resourceData;

            // First try to use the cached copy. 

            if(resourceCache.containsKey(name)) {
                resourceData = (byte[])resourceCache.get(name);
                is = new ByteArrayInputStream(resourceData);
            } 
            
            // If this is first fetch save it 

            else {
                InputStream encryptedStream = getClass().getClassLoader().
                    getResourceAsStream(name);
                resourceData = CryptBlowfish.decryptStream(encryptedStream);
                resourceCache.put(name, resourceData);
                is = new ByteArrayInputStream(resourceData);
            }

        } catch(Exception ex) {
            // Any exception, whether from a missing resource or a failed decrypt, is reported as
            // not found and carries only its message.
            throw new ResourceNotFoundException(ex.getMessage());
        }
        
        return(is);        
    }
}
