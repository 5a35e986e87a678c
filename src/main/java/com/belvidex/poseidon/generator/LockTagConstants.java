package com.belvidex.poseidon.generator;

/**
 * Defines the constants that are used to protect parts of the code from
 * overwriting of changes.
 *  
 */
public interface LockTagConstants {

    /**
     * Each begin tag pairs with the end tag of the same number. LockTagStripWriter strips only
     * TAG_BEGIN and TAG_END.
     */
    public static final String TAG_BEGIN = "/** lock-begin */";

    public static final String TAG_END = "/** lock-end */";
    
    public static final String TAG_BEGIN_2 = "/** lock-2-begin */";

    public static final String TAG_END_2 = "/** lock-2-end */";

    public static final String TAG_BEGIN_3 = "/** lock-3-begin */";

    public static final String TAG_END_3 = "/** lock-3-end */";
    
    public static final String TAG_BEGIN_4 = "/** lock-4-begin */";

    public static final String TAG_END_4 = "/** lock-4-end */";
}
