package com.belvidex.poseidon.licensing;

import javax.swing.SwingUtilities;

/**
 * Registers a registration key online and reports its progress to a listener as numbered
 * transitions (1 contacting the gateway, 2 contacting the registration server, 3 registering,
 * 4 and 5 success, 6 to 10 failure, 11 done). The registration server cannot be had, so this
 * task always refuses: after contacting the gateway it reports that the connection failed. It
 * never yields a final key.
 */
public class RegistrationTask {
    /** The gateway is being contacted. */
    public static final int CONTACTING_GATEWAY = 1;

    /** No connection to the registration server could be made. */
    public static final int CONNECTION_FAILED = 9;

    private final RegistrationListener listener;

    /**
     * @param infoKey the registration key to register
     * @param listener hears the progress
     */
    public RegistrationTask(RegistrationKey infoKey, RegistrationListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the registration. The transitions reach the listener on the event dispatch thread.
     */
    public void start() {
        fire(CONTACTING_GATEWAY);
        fire(CONNECTION_FAILED);
    }

    private void fire(final int transition) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                listener.onStateChanged(RegistrationTask.this, transition);
            }
        });
    }

    /** The final key received from the server: none, as the server always refuses. */
    public FinalKey getFinalKey() {
        return null;
    }

    /** The server's message when it has online registration switched off: none here. */
    public String getDisabledMessage() {
        return null;
    }

    /**
     * Hears the progress of a registration task.
     */
    public interface RegistrationListener {
        void onStateChanged(RegistrationTask source, int transition);
    }
}
