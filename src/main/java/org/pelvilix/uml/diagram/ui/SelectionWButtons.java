package org.pelvilix.uml.diagram.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

import org.pelvilix.kernel.ArgoRegistry;
import com.belvidex.poseidon.model_management.ModelModifierHelper;
import org.tigris.gef.base.SelectionResize;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/**
 * A selection that shows "rapid buttons" around the selected node. A
 * click on a button makes a related element at once (buttonClicked),
 * dragging from it draws the new relation (dragHandle of the subclass).
 * Buttons are identified by handle indices of 10 and more.
 */
public abstract class SelectionWButtons extends SelectionResize {

    /** Space between the fig and its buttons. */
    public static final int GAP = 4;

    private static boolean rapidButtonsEnabled = true;

    private boolean buttonsVisible = true;
    private int pressedButton = -1;
    private boolean dragged = false;

    public SelectionWButtons(Fig f) {
        super(f);
    }

    /** Switches the rapid buttons of all selections on or off. */
    public static void toggleRapidButtonsEnabled() {
        rapidButtonsEnabled = !rapidButtonsEnabled;
    }

    public static boolean isRapidButtonsEnabled() { return rapidButtonsEnabled; }

    public boolean areRapidButtonsVisible() { return rapidButtonsEnabled && buttonsVisible; }

    public void setRapidButtonsVisible(boolean b) { buttonsVisible = b; }

    /** The button the mouse went down on, or -1. */
    public int getPressedButton() { return pressedButton; }

    /** Adds elements and relations to the model and the diagram. */
    protected ModelModifierHelper getModifierHelper() {
        return ArgoRegistry.getInstance().getProject().getModelModifierHelper();
    }

    /** Paints the buttons of this kind of node; they are only painted when shown. */
    public abstract void paintButtons(Graphics g);

    /** Makes the element and relation a click on the given button stands for. */
    public abstract void buttonClicked(int buttonCode);

    public void paint(Graphics g) {
        super.paint(g);
        if (areRapidButtonsVisible()) paintButtons(g);
    }

    ////////////////////////////////////////////////////////////////
    // placing and hitting buttons

    public void paintButton(Icon i, Graphics g, int x, int y, int code) {
        i.paintIcon(null, g, x, y);
    }

    public void paintButtonAbove(Icon i, Graphics g, int x, int y) {
        paintButton(i, g, x - i.getIconWidth() / 2, y - GAP - i.getIconHeight(), 10);
    }

    public void paintButtonBelow(Icon i, Graphics g, int x, int y) {
        paintButton(i, g, x - i.getIconWidth() / 2, y + GAP, 11);
    }

    public void paintButtonRight(Icon i, Graphics g, int x, int y) {
        paintButton(i, g, x + GAP, y - i.getIconHeight() / 2, 12);
    }

    public void paintButtonLeft(Icon i, Graphics g, int x, int y) {
        paintButton(i, g, x - GAP - i.getIconWidth(), y - i.getIconHeight() / 2, 13);
    }

    public boolean hitAbove(int x, int y, int w, int h, Rectangle r) {
        return intersectsRect(r, x - w / 2, y - GAP - h, w, h);
    }

    public boolean hitBelow(int x, int y, int w, int h, Rectangle r) {
        return intersectsRect(r, x - w / 2, y + GAP, w, h);
    }

    public boolean hitRight(int x, int y, int w, int h, Rectangle r) {
        return intersectsRect(r, x + GAP, y - h / 2, w, h);
    }

    public boolean hitLeft(int x, int y, int w, int h, Rectangle r) {
        return intersectsRect(r, x - GAP - w, y - h / 2, w, h);
    }

    public boolean intersectsRect(Rectangle r, int x, int y, int w, int h) {
        return r.intersects(new Rectangle(x, y, w, h));
    }

    /** The area the buttons may take, so that they are repainted with the fig. */
    public Rectangle getBounds() {
        Rectangle r = super.getBounds();
        r.grow(40, 40);
        return r;
    }

    ////////////////////////////////////////////////////////////////
    // clicks on buttons

    public void mousePressed(MouseEvent me) {
        pressedButton = -1;
        dragged = false;
        if (areRapidButtonsVisible()) {
            Handle h = new Handle(-1);
            hitHandle(new Rectangle(me.getX() - 2, me.getY() - 2, 4, 4), h);
            if (h.index >= 10) pressedButton = h.index;
        }
        super.mousePressed(me);
    }

    public void mouseDragged(MouseEvent me) {
        dragged = true;
        super.mouseDragged(me);
    }

    /** A press and release on the same button without dragging is a click on it. */
    public void mouseReleased(MouseEvent me) {
        int pressed = pressedButton;
        if (pressed >= 10 && !dragged) {
            Handle h = new Handle(-1);
            hitHandle(new Rectangle(me.getX() - 2, me.getY() - 2, 4, 4), h);
            pressedButton = -1;
            if (h.index == pressed) {
                me.consume();
                buttonClicked(pressed);
                return;
            }
        }
        pressedButton = -1;
        super.mouseReleased(me);
    }
}
