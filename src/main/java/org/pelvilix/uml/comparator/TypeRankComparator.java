package org.pelvilix.uml.comparator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Orders objects by the rank of their type: a table maps types (classes or
 * interfaces) to Integer ranks, lower ranks come first. An object of several
 * types of the table gets the lowest of their ranks, an object of none the
 * default rank.
 */
public class TypeRankComparator implements Comparator {

    private Map ranks;

    private Integer defaultRank;

    public TypeRankComparator(Map ranks, Integer defaultRank) {
        this.ranks = ranks;
        this.defaultRank = defaultRank;
    }

    /**
     * The rank of the object's type.
     */
    private int rankOf(Object o) {
        Integer rank = null;
        for (Iterator it = ranks.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((Class) entry.getKey()).isInstance(o)) {
                Integer r = (Integer) entry.getValue();
                if (rank == null || r.intValue() < rank.intValue()) {
                    rank = r;
                }
            }
        }
        return (rank == null) ? defaultRank.intValue() : rank.intValue();
    }

    public int compare(Object a, Object b) {
        int ra = rankOf(a);
        int rb = rankOf(b);
        return (ra < rb) ? -1 : ((ra == rb) ? 0 : 1);
    }
}
