/*
 * Paints each node of the UML tree: the text is the node's own string, and the icon comes from a
 * label node or from an icon provider queried with the node's viewed object. Empty names are
 * replaced by a generated default name, shown in gray on unselected rows. A tooltip built from the
 * model element, the diagram name or the object's string is set on both the renderer and the tree.
 * The same icon is used open, closed and as a leaf, and the unselected background is left to the
 * container.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.diagram.NameGenerator;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.ui.treeview.TreeViewLabel;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.ElementIconProvider;
import org.pelvilix.util.SwingUtil;
import org.omg.uml.foundation.core.ModelElement;

public class UMLTreeViewCellRenderer extends DefaultTreeCellRenderer {

    ////////////////////////////////////////////////////////////////
    // instance variables

    private ElementIconProvider iconProvider;

    /**
     * Foreground for rows whose label was empty and was replaced by a generated default name; it
     * is applied only when the row is not selected.
     */
    private Color unnamedColor = Color.gray;


    ////////////////////////////////////////////////////////////////
    // constructors

    public UMLTreeViewCellRenderer() {
        iconProvider = new ElementIconProvider();
    }


    ////////////////////////////////////////////////////////////////
    // main methods

    /**
     * <p>Configures the renderer based on the passed in components.
     * Draws the text label as given by the view.</p>
     *
     * <p><strong>Side-effects:</strong> makes the renderer
     * non-opaque.</p>
     */
    public Component getTreeCellRendererComponent(JTree tree,
						  Object value,
						  boolean sel,
						  boolean expanded,
						  boolean leaf,
						  int row,
						  boolean hasFocus) {
        if (value == null)  return null;

        // The text is read from the node itself before value may be replaced by its viewed object
        // below, so it comes from the view's toString.
        String theLabel = value.toString();
        // The superclass sets up the default text, colors and icon first, so the setIcon, setText
        // and setForeground calls below override it.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,hasFocus);

        Icon icon;

        if (value instanceof TreeView) {
            if (value instanceof TreeViewLabel) {
                icon = ((TreeViewLabel) value).getIcon();
            }
            else {
                // From here on value is the viewed object, so the icon, default name and tooltip
                // are derived from the model object rather than from the view; for a
                // TreeViewLabel, value stays the label.
                value = ((TreeView) value).getViewedObject();
                icon = iconProvider.getIcon(value);
            }
        }
        else {
            icon = iconProvider.getIcon(value);
        }
        setIcon(icon);
        setOpaque(false);

        // set the label's text depending on name:
        if ((theLabel != null) && (theLabel.length() > 0)) {
            setText(theLabel);
        }
        else {
            // A null or empty label, such as an element with no name, gets a generated name; the
            // gray is skipped on selected rows so the selection text color set by the superclass
            // stays readable.
            theLabel = NameGenerator.getInstance().generateDefaultName(value);
            if (!sel) {
                setForeground(unnamedColor);
            }
            setText(theLabel);
        }

        // The same icon is set for all three states, so expanding or collapsing a node does not
        // change its picture.
        setOpenIcon(icon);
        setClosedIcon(icon);
        setLeafIcon(icon);

        // The variable is reused for the tooltip text.
        theLabel = "";
        if ((value instanceof ModelElement)) {
            ModelElement element = (ModelElement)value;
            theLabel = NameGenerator.getInstance().generateTooltip(element);
        } else if ((value instanceof UMLDiagram)){
            UMLDiagram diagram = (UMLDiagram)value;
            theLabel = diagram.getName();
        } else {
            // anon
            theLabel = (value == null ? "(anon)" : value.toString() );
        }
        // The tooltip goes on the tree as well, so hovering over the tree shows the text of the
        // last cell painted.
        SwingUtil.setToolTipText(this, theLabel + " ");
        SwingUtil.setToolTipText(tree, theLabel + " ");

        return this;
    }

    /**
     * Overrides to return <code>null</code> as the non selection background
     * color. This lets the container color (that of a JScrollPane) to
     * take over.
     */
    public Color getBackgroundNonSelectionColor() {
        // Returning null means no background is painted on unselected rows, which overrides the
        // color set in updateUI.
        return null;
    }

    /**
     * Returns the current icon.
     */
    public Icon getDefaultLeafIcon() {
        // The default icons follow whatever icon the last render call set.
        return this.getIcon();
    }



    public Icon getDefaultOpenIcon() {
        return this.getIcon();
    }

    public Icon getDefaultClosedIcon() {
        return this.getIcon();
    }

    public void updateUI() {
        // Reloads the look-and-feel icons and colors after a theme change; each render then
        // replaces the icons per cell.
        super.updateUI();
        setLeafIcon(UIManager.getIcon("Tree.leafIcon"));
        setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
        setOpenIcon(UIManager.getIcon("Tree.openIcon"));
        setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
        setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
        setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
        setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
        setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
    }
}
