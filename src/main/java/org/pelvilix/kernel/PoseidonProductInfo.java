/*
 * Reports the product version by parsing ArgoRegistry.MAJOR_RELEASE, giving 1, or -1 if it is not
 * an integer.
 */
package org.pelvilix.kernel;

public class PoseidonProductInfo implements ProductInfo {

    public PoseidonProductInfo() {

    }

    public int getVersion() {
        try {
            int version = Integer.parseInt(ArgoRegistry.MAJOR_RELEASE);
            return version;
        } catch (NumberFormatException nfe) {
            return -1;
        }
    }

}
