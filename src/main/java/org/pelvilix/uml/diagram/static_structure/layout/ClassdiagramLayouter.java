/*
 * Places the top-level node figs of a class diagram in horizontal rows. The constructor collects
 * the figs. layout gives each node a rank: 0 for packages, and for other elements one more than
 * their generalization depth among nodes on the diagram. It then fills one row per rank, left to
 * right, and records the overall size. depth walks generalizations recursively and counts only
 * parents that are laid out themselves.
 */
package org.pelvilix.uml.diagram.static_structure.layout;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.pelvilix.uml.diagram.layout.LayoutElement;
import org.pelvilix.uml.diagram.layout.LayoutedNode;
import org.pelvilix.uml.diagram.layout.Layouter;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * Lays out a class diagram in rows: packages first, then the
 * classifiers by their depth in the generalization hierarchy, so that
 * parents stand above their children.
 */
public class ClassdiagramLayouter implements Layouter {

    /** Space between nodes of a row and between rows. */
    public static final int HGAP = 40, VGAP = 70, MARGIN = 20;

    /**
     * layout casts each element to ClassdiagramNode, so only such elements may be added.
     */
    private List nodes = new ArrayList();
    /**
     * Zero until layout has run; afterwards it includes the trailing gaps of the last column and
     * row.
     */
    private Dimension size = new Dimension(0, 0);

    /** A node fig of the diagram as an element of the layout. */
    public static class ClassdiagramNode implements LayoutElement, LayoutedNode {
        private FigNode fig;
        int rank;

        public ClassdiagramNode(FigNode f) { fig = f; }

        public FigNode getFig() { return fig; }
        public Dimension getSize() { return new Dimension(fig.getWidth(), fig.getHeight()); }
        public Point getLocation() { return new Point(fig.getX(), fig.getY()); }
        public void setLocation(Point p) { fig.setLocation(p.x, p.y); }
    }

    public ClassdiagramLayouter(UMLDiagram diagram) {
        List figs = diagram.getLayer().getContents();
        for (int i = 0; i < figs.size(); i++) {
            Object f = figs.get(i);
            // nodes inside a package stay where they are in it
            if (f instanceof FigNode && ((Fig) f).getOwner() != null
                && ((Fig) f).getEnclosingFig() == null) {
                // Only figs with a model element are taken, because layout keys nodes by their
                // owner.
                addElement(new ClassdiagramNode((FigNode) f));
            }
        }
    }

    public void addElement(LayoutElement e) { nodes.add(e); }
    public void removeElement(LayoutElement e) { nodes.remove(e); }
    public LayoutElement[] getElements() {
        return (LayoutElement[]) nodes.toArray(new LayoutElement[nodes.size()]);
    }
    public LayoutElement getElement(int i) { return (LayoutElement) nodes.get(i); }
    public Dimension getLayoutSize() { return size; }

    public void layout() {
        Map byOwner = new HashMap();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            ClassdiagramNode n = (ClassdiagramNode) it.next();
            // Maps each model element to its node, so depth can tell whether a parent is shown.
            byOwner.put(n.getFig().getOwner(), n);
        }
        int maxRank = 0;
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            ClassdiagramNode n = (ClassdiagramNode) it.next();
            Object owner = n.getFig().getOwner();
            // Example: A shown alone gets rank 1. With B extending A and C extending B, all shown,
            // the ranks are 1, 2 and 3. Elements that are not generalizable also get rank 1.
            n.rank = owner instanceof UmlPackage ? 0 : 1 + depth(owner, byOwner, 0);
            maxRank = Math.max(maxRank, n.rank);
        }
        int y = MARGIN, width = 0;
        for (int rank = 0; rank <= maxRank; rank++) {
            int x = MARGIN, rowHeight = 0;
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                ClassdiagramNode n = (ClassdiagramNode) it.next();
                if (n.rank != rank) continue;
                n.setLocation(new Point(x, y));
                Dimension d = n.getSize();
                x += d.width + HGAP;
                rowHeight = Math.max(rowHeight, d.height);
            }
            width = Math.max(width, x);
            // Ranks with no node leave y unchanged, so a gap between ranks creates no empty row.
            if (rowHeight > 0) y += rowHeight + VGAP;
        }
        // Example: packages 50 high and classes 80 high give rows at y 20 and 140, and a height of
        // 290.
        size = new Dimension(width, y);
    }

    /** How many generalizations lead from the element to a parent not on the diagram. */
    private static int depth(Object element, Map shown, int guard) {
        // Returns the longest chain of shown parents. A parent not on the diagram adds nothing and
        // ends that branch. The guard stops the recursion after 50 levels, as with cyclic
        // generalizations.
        if (!(element instanceof GeneralizableElement) || guard > 50) return 0;
        int d = 0;
        for (Iterator it = ((GeneralizableElement) element).getGeneralization().iterator(); it.hasNext();) {
            Object parent = ((Generalization) it.next()).getParent();
            if (shown.containsKey(parent)) d = Math.max(d, 1 + depth(parent, shown, guard + 1));
        }
        return d;
    }
}
