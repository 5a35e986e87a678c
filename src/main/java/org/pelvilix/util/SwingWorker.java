package org.pelvilix.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread and then finished() on the event dispatch thread. start()
 * begins the work; get() waits for the value construct() returned.
 */
public abstract class SwingWorker {

    private Object value;
    private Thread thread;
    private boolean done = false;

    /** The work, run off the event dispatch thread. */
    public abstract Object construct();

    /** Runs on the event dispatch thread after construct() has returned. */
    public void finished() {
    }

    public SwingWorker() {
        this("SwingWorker");
    }

    /** The worker thread gets the name given. */
    public SwingWorker(String name) {
        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    synchronized (SwingWorker.this) {
                        thread = null;
                        done = true;
                        SwingWorker.this.notifyAll();
                    }
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };
        thread = new Thread(doConstruct, name);
    }

    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    public void start() {
        Thread t;
        synchronized (this) {
            t = thread;
        }
        if (t != null) t.start();
    }

    public synchronized void interrupt() {
        if (thread != null) thread.interrupt();
    }

    /** Waits until construct() has returned and gives its value; null when interrupted. */
    public Object get() {
        synchronized (this) {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return value;
        }
    }
}
