package org.pelvilix.uml.table;

/**
 * The name of the classifier at the destination end of a two-ended association.
 */
public class ColumnDstType extends ColumnSrcType {

    public ColumnDstType() {
        super("DstType", 1);
    }
}
