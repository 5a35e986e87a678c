/*
 * Completion popup for the NetBeans editor inside a source tab, which sizes itself around the
 * caret and reports its bounds relative to outer window areas. The constructor measures the
 * scrollbar thickness by comparing preferred sizes with the scrollbars forced on and then set back
 * to as-needed. getPreferredBounds finds the free space above and below the caret and sizes the
 * pane within fixed limits. It places the pane next to the caret, then shifts it by the enclosing
 * TabJavaSource, the details pane's parent and the main split's vertical offset.
 */
package com.belvidex.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import org.pelvilix.ui.ProjectBrowser;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.ext.ExtEditorUI;
import org.netbeans.editor.ext.ScrollCompletionPane;

public class CompletionScrollPane extends ScrollCompletionPane {
    private ExtEditorUI editorUi = null;
    private Container detailsPane = null;

    /**
     * Construct a new CompletionPane.
     */
    public CompletionScrollPane(ExtEditorUI editorUi) {
        super(editorUi);
        this.editorUi = editorUi;


        // Kept for getPreferredBounds, which shifts the popup by the location of this pane's
        // parent.
        detailsPane = ProjectBrowser.getInstance().getDetailsPane();

        Dimension size1, size2;
        size2 = getPreferredSize();

        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // The size gained with both scrollbars always shown is their thickness, e.g. 137x97
        // against 120x80 gives 17x17; the as-needed policies are restored afterwards.
        size1 = getPreferredSize();
        scrollbarSize = new Dimension(size1.width - size2.width, size1.height - size2.height);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    protected Rectangle getPreferredBounds() {
        Container c = null;

        // Extra size added to the completion pane
        Dimension paneContestSize = new Dimension(100, 100);
        // Preferred min size of the completion pane
        Dimension paneMinSize = new Dimension(100, 100);
        // Preferred max size of the completion pane
        Dimension paneMaxSize = new Dimension(200, 200);

        JTextComponent c1 = editorUi.getComponent();
        Rectangle rect1 = editorUi.getExtentBounds();
        Rectangle alrect1 = (Rectangle) c1.getCaret();

        int lHeight = paneMaxSize.height, rHeight = paneMaxSize.height;
        // lHeight is the room above the caret and rHeight the room below it, each keeping a GAP
        // distance; e.g. extent y 0 and height 400 with caret y 300 and height 15 give 295 and 80.
        int y2 = alrect1.y - GAP;
        lHeight = y2 - rect1.y;
        rHeight = rect1.y + rect1.height - (alrect1.y + alrect1.height + GAP);

        int dWidth = Math.min(rect1.width, paneMaxSize.width);
        // The pane may be no wider than the extent and no taller than the larger side, each capped
        // at 200; 295 and 80 give a limit of 200.
        int dHeight = Math.min(Math.max(lHeight, rHeight), paneMaxSize.height);


        Dimension size = getPreferredSize();

        // The width gets 100 extra and is at least 100 and the title width; when that exceeds the
        // limit it is capped and the height gains 100 instead, then the height is held between 100
        // and the limit.
        size.width += paneContestSize.width;
        size.width =
            Math.max(
                Math.max(size.width, paneMinSize.width),
                getTitleComponentPreferredSize().width);
        if (size.width > dWidth) {
            size.width = dWidth;
            size.height += paneContestSize.height;
        }
        size.height = Math.min(Math.max(size.height, paneMinSize.height), dHeight);


        Rectangle ret = new Rectangle(size);
        // Aligned with the caret, but moved left so the right edge stays inside the extent.
        ret.x = Math.min(alrect1.x - rect1.x, rect1.width - ret.width);
        // Placed below the caret when it fits there, otherwise above; in the example a 150 high
        // pane goes above at y 145.
        if (ret.height <= rHeight) {
            ret.y = alrect1.y + alrect1.height + GAP - rect1.y;
        } else {
            ret.y = y2 - ret.height - rect1.y;
        }

        // find the enclosing source tab
        c = c1.getParent();
        // Climbs the parents to the enclosing source tab, whose location starts the conversion to
        // outer coordinates.
        while (!(c instanceof TabJavaSource)) {
            c = c.getParent();
        }


        Point p2 = c.getLocation();
        System.out.println("p2.x " + p2.x + " p2.y " + p2.y);
        ret.translate(p2.x, p2.y);

        p2 = detailsPane.getParent().getLocation();
        System.out.println("p2.x " + p2.x + " p2.y " + p2.y);


        ret.translate(p2.x, p2.y);

        p2 = ProjectBrowser.getInstance().getMainSplitLocation();
        System.out.println("p2.x " + p2.x + " p2.y " + p2.y);
        // Only the split's vertical offset is applied, not its horizontal one.
        ret.translate(0, p2.y);

        System.out.println("ret.x " + ret.x + " ret.y " + ret.y);

        return ret;
    }

    private Dimension scrollbarSize;

    private static final int GAP = 5;
}
