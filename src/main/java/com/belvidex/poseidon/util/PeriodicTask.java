package com.belvidex.poseidon.util;

/**
 * Task that executes on a flexible repeating schedule.
 */
public abstract class PeriodicTask extends Thread
{
    private volatile boolean running = true;
    private long intervalMillis;
    private boolean repeating;
    
    /**
     * Creates new periodic task.
     *
     * @param intervalMillis the interval between two subsequent invokations
     * @param infinite whether periodic execution shall continue after first
     *                  execution
     * @param daemon whether the task shall be a daemon thread
     */
    public PeriodicTask(long intervalMillis, boolean infinite, boolean daemon) {
        this.intervalMillis = intervalMillis;
        this.repeating = infinite;
        
        super.setDaemon(daemon);
        // The thread starts here. The first tick comes one interval later, never immediately.
        this.start();
    }
    
    /**
     * Callback-method, invoked on each cycle. Implement this in your subclass.
     */
    public abstract void tick();
    
    public void run() {
        do {
            try {
                // An interrupt only cuts the wait short. The tick still runs if the task has not
                // been terminated.
                Thread.sleep(intervalMillis);
            }
            catch (InterruptedException ex) { 
            }

            // Checked after the sleep, so a terminate() during a wait suppresses that tick.
            if (running) {
                tick();
            }
        } while (running && repeating);
    }
    
    /**
     * Prevents further ticks; the thread ends after its current sleep.
     */
    public synchronized void terminate() {
        running = false;
        notify();
    }
}
