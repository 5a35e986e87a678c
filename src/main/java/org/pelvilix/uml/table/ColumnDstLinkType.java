package org.pelvilix.uml.table;

/**
 * The classifiers of the instance at the destination end of a two-ended link.
 */
public class ColumnDstLinkType extends ColumnSrcLinkType {

    public ColumnDstLinkType() {
        super("DstLinkType", 1);
    }
}
