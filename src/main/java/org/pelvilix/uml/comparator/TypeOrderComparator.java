package org.pelvilix.uml.comparator;

import java.util.Map;

/**
 * Orders objects by the rank of their type; see {@link TypeRankComparator}.
 */
public class TypeOrderComparator extends TypeRankComparator {

    public TypeOrderComparator(Map ranks, Integer defaultRank) {
        super(ranks, defaultRank);
    }
}
