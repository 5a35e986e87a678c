package com.belvidex.poseidon.util;

import com.belvidex.services.logging.LogManager;

/**
 * Performaces garbage collection on a regular interval.
 */
public class MemoryReclaimer extends Thread
{
    
    public void run() {
        // Never ends. An interrupt only shortens the current 12-second wait.
        while (true) {
            try {
                Thread.sleep(12000);
            }
            catch (Exception ex) {
                LogManager.log.debug("FEHLER"+ex);
            }
            
            // run garbage collection	
            System.runFinalization();
            System.gc();
        }
    }
}
