/*
 * Serves template streams from the classpath, decrypting each one unless GeneratorFactory
 * registers its name as unencrypted, and caching the decrypted bytes by name. The lookup tries
 * this class's own loader first, then each loader from ArgoRegistry. Any exception, decryption
 * failures included, becomes a ResourceNotFoundException. Nothing in this class removes cache
 * entries, so a name keeps its first decrypted content.
 */
package com.belvidex.poseidon.generator;

import com.belvidex.services.logging.LogManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.util.crypt.FileCrypter;

/**
 * Special classpath loader which supports encrypted templates. Loaded and
 * decrypted templates are kept in a Hashtable so they are decrypted only once.
 * 
 */
public class ClasspathEncryptedResourceLoader extends ClasspathResourceLoader {
	
	/**
	 * Maps template name to decrypted bytes; each hit wraps the stored array in a new stream, so
	 * every caller reads from the start.
	 */
	protected Hashtable decryptedTemplates = new Hashtable();
	
    /* (non-Javadoc)
     * @see org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader#getResourceStream(java.lang.String)
     */
    public InputStream getResourceStream(String name) throws ResourceNotFoundException {
        InputStream inputStream = null;
        
        if (name == null || name.length() == 0) {
        	// Rejected before the cache is consulted, so an empty name never becomes a key.
        	throw new ResourceNotFoundException("No template name provided");
        }

        
        try {	
            ByteArrayInputStream result = null;
        	
        	byte[] decrypted;
        	
        	
        	// Unencrypted templates are returned without being cached, so they are looked up again
        	// on every call.
        	if (decryptedTemplates.containsKey(name)){
        		result =  new ByteArrayInputStream((byte[]) decryptedTemplates.get(name));
        		
				
        	} else {
	
	            ClassLoader defaultClassLoader = this.getClass().getClassLoader();
	        	inputStream = defaultClassLoader.getResourceAsStream(name);
	            if (inputStream == null) {
					Vector classLoaders = ArgoRegistry.getInstance().getLoaders();
					boolean found = false;
					// Stops at the first loader that returns a stream, so earlier registry loaders
					// take precedence.
					for (int i = 0; i < classLoaders.size() && !found; i++) {
						ClassLoader classLoader = (ClassLoader) classLoaders.elementAt(i);
						// avoid doing the same thing twice.
						if (classLoader != defaultClassLoader) {
							inputStream = classLoader.getResourceAsStream(name);
							if (inputStream != null) {
								found = true;
							}
						}
					}

	            }
	            
	            // don't decrypt if name is registered as unencrypted file
	            if (GeneratorFactory.getInstance().treatAsUnencrypted(name)){
	            	LogManager.log.debug("["+ this.getClass().getName() + "] load unencrypted: " + name);
	                return inputStream;
	            }
	            LogManager.log.debug("["+ this.getClass().getName() + "] load encrypted: " + name);
	            
	            // decrypt template
	    		String content = FileCrypter.decryptInputStream(inputStream);
	    		// Converts with the platform default charset.
	    		decrypted = content.getBytes();
	    		
	    		decryptedTemplates.put(name, decrypted);
	    		
	    		result =  new ByteArrayInputStream(decrypted);
        	}
            
    		return result;
            
        } catch (Exception e) {
        	LogManager.log.error("Exception in ClassLoader.getResourceStream: " + e.getMessage());
			// Only the message survives; the cause and stack trace are logged only as text.
			throw new ResourceNotFoundException(e.getMessage());
            
        }        
    }
    
}
