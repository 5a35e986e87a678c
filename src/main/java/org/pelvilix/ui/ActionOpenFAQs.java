package org.pelvilix.ui;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import org.pelvilix.util.BrowserLauncher;

/**
 * This action opens the FAQ.html file
 * for the user.
 */
public class ActionOpenFAQs
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionOpenFAQs instance;


    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionOpenFAQs getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionOpenFAQs();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used.
     */
    private ActionOpenFAQs() {
        super("OpenFaqs");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

	/**
	 * Opens the FAQ from the installation directory, or from
	 * an external URL when running in webstart mode.
	 */
	public void actionPerformed(ActionEvent ae) {

		try{

			// The local copy under the installation directory's docs folder is tried first.
			URL faqUrl = null;
			
			//first try from local disk e.g. in normal poseidon mode
			faqUrl = 
				new URL("file:////"+Utils.getInstallationDirectory() + 
					"/docs/FAQ.html");
			
	        LogManager.log.debug("[ActionOpenFAQ] url = "+faqUrl);
	        
            // Under Web Start the online copy replaces the local file URL.
            if (Utils.isWebStart() || faqUrl == null) {
				//if we are in webstart we use the externally stored FAQ
				faqUrl = 
					new URL("http://www.vendor.example/products/documentation/FAQ.html");
            }
     
			LogManager.log.debug("[ActionOpenFAQ] load guide from " + faqUrl);
    
            //and show
            BrowserLauncher.openURL(faqUrl);
		} catch (MalformedURLException ex){
			// A malformed URL is only logged, and no browser is opened.
			LogManager.log.error("[ActionOpenFaq:general]",ex);

		}
	}
}
