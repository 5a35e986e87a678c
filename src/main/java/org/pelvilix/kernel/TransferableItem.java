package org.pelvilix.kernel;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.Serializable;

/**
 *  A Transferable that owns its clipboard contents and carries a
 *  payload object.
 *
 */
public interface TransferableItem extends Transferable, ClipboardOwner, Serializable {

    /**
     * Set the item for subsequent transfer.
     * @param item the item
     */
    public void setPayload(Object item);

} /* end interface TransferableItem */
