package org.pelvilix.uml.ui;

/**
 * The renderer of the proposal list of the type-ahead combo boxes: the element list items with
 * the icon of their element.
 */
public class ProposalListCellRenderer extends ElementListCellRenderer {
}
