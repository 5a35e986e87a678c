/*
 * Watches repository change events during a model load. When a write transaction ends, it clears
 * the current project's wait-for-loading flag and then unregisters itself from the repository.
 * Only the first transaction end after registration therefore counts.
 */
package com.belvidex.poseidon.uml.xmi;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.util.HashMap;

import org.pelvilix.kernel.Project;
import org.netbeans.api.mdr.MDRepository;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.TransactionEvent;

// Ends the project's wait for loading once the loading transaction has finished.
public class LoadCompletionListener implements MDRChangeListener {
    
    private HashMap       recordedElements = new HashMap();

    public HashMap getRecordedElements() {
        return recordedElements;
    }//getRecordedElements

    
    public void change( MDRChangeEvent event )
    {
        // Instance events are only logged and trigger nothing.
        if(event instanceof InstanceEvent) {
            LogManager.log.debug("Recreator: received instance event");
        }
        
        if(event instanceof TransactionEvent) {
            TransactionEvent te = (TransactionEvent)event;
            
            // Only the end of a transaction acts; begin events and other types fall through
            // unchanged.
            if(te.getType() == TransactionEvent.EVENT_TRANSACTION_END) {
            	Project p = ModelElementFactory.getInstance().getCurrentProject();
                LogManager.log.debug("Recreator: parsing finished (with transaction)");
                // Clearing the flag ends any loop that polls the project's wait-for-loading flag
                // after a read.
                p.setWaitForLoading(false);
                MDRepository mdRep = MDRepositoryCreator.getRepository();
                // Removing this same instance stops later transactions from touching the flag, so
                // each listener fires once per load.
                ModelElementHelpers.getInstance().removeModelEventListener(mdRep, this);
            }
        }
    }//change
    
}//LoadCompletionListener
