package com.belvidex.poseidon.licensing.ui;

import com.belvidex.poseidon.licensing.FinalKey;
import com.belvidex.poseidon.licensing.RegistrationKey;

import java.awt.Dialog;

/**
 * Online registration of a registration key: shows the registration status dialog, which runs
 * the registration and shows its outcome, and hands back the final key received, if any.
 */
public class OnlineRegistrationDialog {
    private final Dialog parent;
    private final RegistrationKey keyFile;
    private boolean finished = false;

    public OnlineRegistrationDialog(Dialog parent, RegistrationKey keyFile) {
        this.parent = parent;
        this.keyFile = keyFile;
    }

    /**
     * Runs the registration in the (modal) status dialog.
     *
     * @return the final key received, or null if none was
     */
    public FinalKey requestFinalKey() {
        RegistrationStatusDialog status = new RegistrationStatusDialog(parent, keyFile);
        finished = status.isSucceeded();
        return status.getFinalKey();
    }

    /** Whether the registration succeeded, so that nothing is left to do. */
    public boolean isFinished() {
        return finished;
    }
}
