package org.pelvilix.kernel;

/**
 * What the registry knows about a registered product.
 */
public interface ProductInfo {

    /** The product's major version, or -1 when it is unknown. */
    public int getVersion();
}
