package org.pelvilix.uml.diagram.sequence.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.presentation.FigLine;

/**
 * An object of a sequence diagram: a box with the underlined name
 * "name : Class" and a dashed lifeline beneath it. Links attach to the
 * lifeline at dynamic ports, one for each position in the time order of
 * the links; activations cover ranges of positions. An object made by
 * a link starts at that link, one destroyed by a link ends there with
 * a cross.
 */
public class FigSeqObject extends FigNodeModelElement {

    /** Vertical distance between two positions. */
    public static final int SPACING = 36;

    protected FigLine _lifeline;
    private Vector ports = new Vector();
    private Vector activations = new Vector();
    private boolean created, terminated, active;
    private FigDynPort createPort, terminatePort;
    /** The activations as text, kept for saving: "a[from,to,fromTheBeg,end]|...". */
    private String dynObjects = "";
    /** The number of links the lifeline has room for. */
    private int linkCount = 0;
    /** The top of the object as the layout placed it, on which the positions are counted. */
    private int top = 10;

    public FigSeqObject() {
        _name.setUnderline(true);
        _lifeline = new FigLine(50, 40, 50, 80);
        _lifeline.setDashed(true);
        addFig(_lifeline);
        setBounds(10, 10, 90, 30);
    }

    public FigSeqObject(Object owner) {
        this();
        setOwner(owner);
    }

    /** Links attach to the lifeline, not to the box. */
    public void setOwner(Object own) {
        super.setOwner(own);
        if (own != null) {
            _bigPort.setOwner(null);
            bindPort(own, _lifeline);
        }
    }

    public FigLine getLifeline() { return _lifeline; }

    ////////////////////////////////////////////////////////////////
    // create, destroy, active

    public boolean isCreated() { return created; }
    public void setCreated(boolean b) { created = b; }
    public void setCreatePort(FigDynPort p) { createPort = p; }
    public int getCreatePosition() { return createPort == null ? -1 : createPort.getPosition(); }

    public boolean isTerminated() { return terminated; }
    public void setTerminated(boolean b) { terminated = b; }
    public void setTerminatePort(FigDynPort p) { terminatePort = p; }
    public int getTerminatePosition() { return terminatePort == null ? -1 : terminatePort.getPosition(); }

    public boolean isActive() { return active; }

    /** An active object has a thick border. */
    public void setIsActive(boolean b) {
        active = b;
        _bigPort.setLineWidth(b ? 3 : 1);
        damage();
    }

    ////////////////////////////////////////////////////////////////
    // ports

    public Vector getPorts() { return ports; }

    public FigDynPort createPort(int position) {
        FigDynPort p = new FigDynPort(position);
        ports.add(p);
        addFig(p);
        layoutLifeline();
        return p;
    }

    public FigDynPort getPortAtPosition(int position) {
        for (int i = 0; i < ports.size(); i++) {
            FigDynPort p = (FigDynPort) ports.get(i);
            if (p.getPosition() == position) return p;
        }
        return null;
    }

    public FigDynPort getLastPortAtPosition(int position) {
        for (int i = ports.size() - 1; i >= 0; i--) {
            FigDynPort p = (FigDynPort) ports.get(i);
            if (p.getPosition() == position) return p;
        }
        return null;
    }

    public void deletePort(FigDynPort p) {
        if (p == null) return;
        ports.remove(p);
        removeFig(p);
        if (p == createPort) createPort = null;
        if (p == terminatePort) terminatePort = null;
    }

    ////////////////////////////////////////////////////////////////
    // activations

    public Vector getActivations() { return activations; }

    public FigActivation createActivation(int from, int to) {
        return createActivation(from, to, false, false);
    }

    public FigActivation createActivation(int from, int to, boolean fromTheBeg, boolean end) {
        FigActivation a = new FigActivation(from, to, fromTheBeg, end);
        activations.add(a);
        addFig(a);
        layoutLifeline();
        return a;
    }

    /** The activation that covers the positions from..to, or null. */
    public FigActivation getActivation(int from, int to) {
        for (int i = 0; i < activations.size(); i++) {
            FigActivation a = (FigActivation) activations.get(i);
            if (a.getFromPosition() <= from && to <= a.getToPosition()) return a;
        }
        return null;
    }

    public FigActivation getActivationWithFromPos(int pos) {
        for (int i = 0; i < activations.size(); i++) {
            FigActivation a = (FigActivation) activations.get(i);
            if (a.getFromPosition() == pos) return a;
        }
        return null;
    }

    public FigActivation getActivationWithToPos(int pos) {
        for (int i = 0; i < activations.size(); i++) {
            FigActivation a = (FigActivation) activations.get(i);
            if (a.getToPosition() == pos) return a;
        }
        return null;
    }

    public void deleteActivation(FigActivation a) {
        activations.remove(a);
        removeFig(a);
        damage();
    }

    public String getDynObjects() { return dynObjects; }

    /** Writes the activations into the text that is saved with the diagram. */
    public void setDynObjects() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < activations.size(); i++) {
            FigActivation a = (FigActivation) activations.get(i);
            if (i > 0) sb.append('|');
            sb.append("a[").append(a.getFromPosition()).append(',').append(a.getToPosition())
              .append(',').append(a.isFromTheBeg()).append(',').append(a.isEnd()).append(']');
        }
        dynObjects = sb.toString();
    }

    /** Makes the activations again from the saved text, "a[from,to,fromTheBeg,end]|...". */
    public void setDynObjects(String saved) {
        dynObjects = saved;
        StringTokenizer st = new StringTokenizer(saved, "|");
        while (st.hasMoreTokens()) {
            String a = st.nextToken().trim();
            String[] v = a.substring(a.indexOf('[') + 1, a.indexOf(']')).split(",");
            createActivation(Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                             Boolean.valueOf(v[2]).booleanValue(), Boolean.valueOf(v[3]).booleanValue());
        }
    }

    ////////////////////////////////////////////////////////////////
    // layout

    /** The height of the given position on the lifeline. */
    protected int getYOfPosition(int position) {
        return top + _bigPort.getHeight() + (position + 1) * SPACING;
    }

    public Dimension getMinimumSize() {
        Dimension n = _name.getMinimumSize();
        return new Dimension(n.width + 4 * MARGIN, n.height + 4 * MARGIN);
    }

    /** Moving or resizing the whole fig moves and resizes the box; the lifeline follows. */
    public void setBounds(int x, int y, int w, int h) {
        if (_lifeline == null) {
            super.setBounds(x, y, w, h);
            return;
        }
        setBounds(x, top + (y - getY()), w, _bigPort.getHeight(), linkCount);
    }

    public void translate(int dx, int dy) {
        top += dy;
        super.translate(dx, dy);
    }

    /** Places the object with room on its lifeline for the given number of links. */
    public void setBounds(int x, int y, int w, int h, int links) {
        Rectangle old = getBounds();
        Dimension min = getMinimumSize();
        w = Math.max(w, min.width);
        h = Math.max(h, min.height);
        linkCount = links;
        top = y;
        int boxY = y;
        if (created && createPort != null) {
            boxY = top + h + (createPort.getPosition() + 1) * SPACING - h / 2;
        }
        _bigPort.setBounds(x, boxY, w, h);
        _stereo.setBounds(x, boxY, w, 0);
        _name.setBounds(x + MARGIN, boxY + (h - _name.getMinimumSize().height) / 2,
                        w - 2 * MARGIN, _name.getMinimumSize().height);
        layoutLifeline();
        layoutDone(old);
    }

    /** Puts lifeline, ports and activations at the heights of their positions. */
    protected void layoutLifeline() {
        if (_lifeline == null) return;
        Rectangle box = _bigPort.getBounds();
        int cx = box.x + box.width / 2;
        int lineTop = box.y + box.height;
        int bottom = (terminated && terminatePort != null)
            ? getYOfPosition(terminatePort.getPosition())
            : getYOfPosition(linkCount) + SPACING / 2;
        bottom = Math.max(bottom, lineTop + SPACING / 2);
        _lifeline.setShape(cx, lineTop, cx, bottom);
        for (int i = 0; i < activations.size(); i++) {
            FigActivation a = (FigActivation) activations.get(i);
            int from = (a.isFromTheBeg() || a.getFromPosition() < 0)
                ? lineTop : getYOfPosition(a.getFromPosition());
            int to = a.isEnd() ? getYOfPosition(a.getToPosition()) : bottom;
            from = Math.max(from, lineTop);
            to = Math.min(Math.max(to, from + 4), bottom);
            a.setBounds(cx - FigActivation.WIDTH / 2, from, FigActivation.WIDTH, to - from);
        }
        for (int i = 0; i < ports.size(); i++) {
            FigDynPort p = (FigDynPort) ports.get(i);
            p.setBounds(cx - FigActivation.WIDTH / 2, getYOfPosition(p.getPosition()) - 1,
                        FigActivation.WIDTH, 2);
        }
        calcBounds();
    }

    /** A destroyed object ends with a cross. */
    public void paint(Graphics g) {
        super.paint(g);
        if (terminated && terminatePort != null) {
            int cx = _lifeline.getLastPoint().x, cy = _lifeline.getLastPoint().y;
            g.setColor(getLineColor());
            g.drawLine(cx - 8, cy - 8, cx + 8, cy + 8);
            g.drawLine(cx - 8, cy + 8, cx + 8, cy - 8);
        }
    }
}
