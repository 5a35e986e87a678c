package com.belvidex.poseidon.model_management;

import java.util.Iterator;

/**
 * A Profile formats model elements as text.
 * 
 * @modelguid {C2D9C1E3-8580-4116-8BCC-42C6CAFA6848}
 */
public abstract class Profile {
    /**
     * @param element
     * @param returnedCopy
     * @return The formatted text.
     */
    public abstract String formatElement(Object element, Object returnedCopy);

    /**
     * The iterator is single-pass. After this call the caller should not expect to read it again.
     */
    public abstract String formatCollection(Iterator iterator, Object returnedCopy);

    public abstract Object getProfileModel();
}
