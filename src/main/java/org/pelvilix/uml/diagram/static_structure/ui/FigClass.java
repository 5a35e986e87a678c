package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.ui.CompartmentTextLine;
import com.belvidex.services.i18n.Localizer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigText;

/**
 * A class: a box with the stereotype, the name and optionally the
 * package on top, then a compartment with a line per attribute and one
 * with a line per operation. Each line is the presentation of its
 * feature; an edit of a line is told to the controller, which parses it
 * into the feature.
 */
public class FigClass extends FigNodeModelElement {

    /** Height of an empty compartment. */
    protected static final int EMPTY_COMPARTMENT = 8;

    protected FigText _package;
    protected FigGroup _attributes = new Compartment();
    protected FigGroup _operations = new Compartment();

    private boolean attributeVisible = true;
    private boolean operationVisible = true;
    private boolean packageVisible = false;
    private boolean automaticPackageDisplay = true;

    /** The compartment each feature line was made for. */
    private Hashtable lineGroups = new Hashtable();

    /** Where the compartments start below the top, for the separator lines. */
    private int attributesTop, operationsTop;

    /** A compartment; its text is the text of its lines, one a line. */
    protected static class Compartment extends FigGroup {
        public String toString() {
            StringBuffer sb = new StringBuffer();
            List figs = getFigs();
            for (int i = 0; i < figs.size(); i++) {
                if (i > 0) sb.append('\n');
                sb.append(((FigText) figs.get(i)).getText());
            }
            return sb.toString();
        }
    }

    public FigClass() {
        _package = makeText("");
        _package.setEditable(false);
        _package.setDisplayed(false);
        addFig(_package);
        addFig(_attributes);
        addFig(_operations);
        Dimension d = getMinimumSize();
        setBounds(10, 10, Math.max(90, d.width), Math.max(60, d.height));
    }

    public FigClass(Object owner) {
        this();
        setOwner(owner);
    }

    public Selection makeSelection() {
        return new SelectionClass(this);
    }

    /** A right click offers to show or hide the compartments and the package. */
    public Vector getPopUpActions(MouseEvent me) {
        Vector actions = super.getPopUpActions(me);
        JMenu show = new JMenu(Localizer.get("UMLMenu", "Compartments"));
        int[] compartments = { ActionCompartmentDisplay.COMPARTMENT_ATTRIBUTE,
            ActionCompartmentDisplay.COMPARTMENT_OPERATION, ActionCompartmentDisplay.COMPARTMENT_BOTH,
            ActionCompartmentDisplay.COMPARTMENT_PACKAGE };
        for (int i = 0; i < compartments.length; i++) {
            show.add(ActionCompartmentDisplay.get(false, compartments[i]));
            show.add(ActionCompartmentDisplay.get(true, compartments[i]));
        }
        actions.add(show);
        return actions;
    }

    ////////////////////////////////////////////////////////////////
    // compartments

    public FigGroup getAttributesGroup() { return _attributes; }
    public FigGroup getOperationsGroup() { return _operations; }

    /** Makes a new line with the given text at the end of a compartment. */
    public FigText createFeatureIn(FigGroup fg, String text) {
        CompartmentTextLine line = new CompartmentTextLine(
            getX(), getY(), getWidth(), CompartmentTextLine.LINEHEIGHT, this);
        line.setFont(LABEL_FONT);
        line.setLineWidth(0);
        line.setJustification(FigText.JUSTIFY_LEFT);
        line.setText(text);
        line.addPropertyChangeListener(this);
        fg.addFig(line);
        lineGroups.put(line, fg);
        return line;
    }

    /** Puts a line back into the compartment it was made for. */
    public void addFeature(CompartmentTextLine line) {
        FigGroup fg = (FigGroup) lineGroups.get(line);
        if (fg == null) fg = _attributes;
        if (!fg.getFigs().contains(line)) fg.addFig(line);
    }

    public void clearAttributes() { clear(_attributes); }
    public void clearOperations() { clear(_operations); }

    private void clear(FigGroup fg) {
        Object[] lines = fg.getFigs().toArray();
        for (int i = 0; i < lines.length; i++) fg.removeFig((Fig) lines[i]);
    }

    /** Shows the given text in the attribute compartment, a line for each line of it. */
    public void setAttributeCompartment(String text) { setCompartment(_attributes, text); }
    public void setOperationCompartment(String text) { setCompartment(_operations, text); }

    private void setCompartment(FigGroup fg, String text) {
        List figs = fg.getFigs();
        StringTokenizer st = new StringTokenizer(text == null ? "" : text, "\n");
        int i = 0;
        for (; st.hasMoreTokens(); i++) {
            String s = st.nextToken();
            if (i < figs.size()) ((FigText) figs.get(i)).setText(s);
            else createFeatureIn(fg, s);
        }
        Object[] rest = figs.subList(i, figs.size()).toArray();
        for (int j = 0; j < rest.length; j++) fg.removeFig((Fig) rest[j]);
        updateVisState();
    }

    /** An edited feature line is told to the controller as a new attribute or operation text. */
    protected void textEdited(FigText ft) {
        Object fg = lineGroups.get(ft);
        if (fg == _attributes) {
            firePresentationChanged(event(ft, "attributeChanged", null, ft.getText()));
        } else if (fg == _operations) {
            firePresentationChanged(event(ft, "operationChanged", null, ft.getText()));
        } else {
            super.textEdited(ft);
        }
    }

    ////////////////////////////////////////////////////////////////
    // what is shown

    public boolean isAttributeVisible() { return attributeVisible; }
    public boolean isOperationVisible() { return operationVisible; }
    public boolean isPackageVisible() { return packageVisible; }
    public boolean isAutomaticPackageDisplay() { return automaticPackageDisplay; }

    public void setAttributeVisible(boolean b) { attributeVisible = b; updateVisState(); }
    public void setOperationVisible(boolean b) { operationVisible = b; updateVisState(); }
    public void setPackageVisible(boolean b) { packageVisible = b; updateVisState(); }
    public void setAutomaticPackageDisplay(boolean b) { automaticPackageDisplay = b; }

    /** Sets the text that names the package, such as " (from java.util) ". */
    public void updatePackageText(String s) {
        _package.setText(s);
        updateVisState();
    }

    public void updateVisState() {
        _package.setDisplayed(packageVisible);
        _attributes.setDisplayed(isAttributeVisible());
        _operations.setDisplayed(isOperationVisible());
        super.updateVisState();
    }

    ////////////////////////////////////////////////////////////////
    // layout

    private int headHeight() {
        int h = _name.getMinimumSize().height + 2 * MARGIN;
        if (_stereo.isDisplayed()) h += _stereo.getMinimumSize().height;
        if (_package.isDisplayed()) h += _package.getMinimumSize().height;
        return h;
    }

    private static int compartmentHeight(FigGroup fg) {
        return Math.max(EMPTY_COMPARTMENT, fg.getFigs().size() * CompartmentTextLine.LINEHEIGHT);
    }

    private static int widest(List figs, int w) {
        for (int i = 0; i < figs.size(); i++) {
            w = Math.max(w, ((Fig) figs.get(i)).getMinimumSize().width);
        }
        return w;
    }

    public Dimension getMinimumSize() {
        if (_attributes == null) return super.getMinimumSize();
        int w = _name.getMinimumSize().width;
        if (_stereo.isDisplayed()) w = Math.max(w, _stereo.getMinimumSize().width);
        if (_package.isDisplayed()) w = Math.max(w, _package.getMinimumSize().width);
        int h = headHeight();
        if (isAttributeVisible()) {
            w = widest(_attributes.getFigs(), w);
            h += compartmentHeight(_attributes);
        }
        if (isOperationVisible()) {
            w = widest(_operations.getFigs(), w);
            h += compartmentHeight(_operations);
        }
        return new Dimension(w + 4 * MARGIN, h);
    }

    public void setBounds(int x, int y, int w, int h) {
        if (_attributes == null) {
            super.setBounds(x, y, w, h);
            return;
        }
        Rectangle old = getBounds();
        Dimension min = getMinimumSize();
        w = Math.max(w, min.width);
        h = Math.max(h, min.height);
        _bigPort.setBounds(x, y, w, h);
        int cy = y + MARGIN;
        if (_stereo.isDisplayed()) {
            int sh = _stereo.getMinimumSize().height;
            _stereo.setBounds(x + MARGIN, cy, w - 2 * MARGIN, sh);
            cy += sh;
        }
        int nh = _name.getMinimumSize().height;
        _name.setBounds(x + MARGIN, cy, w - 2 * MARGIN, nh);
        cy += nh;
        if (_package.isDisplayed()) {
            int ph = _package.getMinimumSize().height;
            _package.setBounds(x + MARGIN, cy, w - 2 * MARGIN, ph);
            cy += ph;
        }
        cy += MARGIN;
        // the last shown compartment takes the space left over
        int rest = y + h - cy - (isAttributeVisible() ? compartmentHeight(_attributes) : 0)
            - (isOperationVisible() ? compartmentHeight(_operations) : 0);
        attributesTop = isAttributeVisible() ? cy - y : -1;
        if (isAttributeVisible()) {
            cy = layLines(_attributes, x, cy, w);
            if (!isOperationVisible()) cy += rest;
        }
        operationsTop = isOperationVisible() ? cy - y : -1;
        if (isOperationVisible()) layLines(_operations, x, cy, w);
        layoutDone(old);
    }

    /** Puts the lines of a compartment one under the other; gives the y below the compartment. */
    private int layLines(FigGroup fg, int x, int y, int w) {
        List figs = fg.getFigs();
        for (int i = 0; i < figs.size(); i++) {
            ((Fig) figs.get(i)).setBounds(x + 1, y + i * CompartmentTextLine.LINEHEIGHT,
                                          w - 2, CompartmentTextLine.LINEHEIGHT);
        }
        // an empty compartment keeps its place too, else its old place widens the class
        if (figs.isEmpty()) fg.setBounds(x, y, w, EMPTY_COMPARTMENT); else fg.calcBounds();
        return y + compartmentHeight(fg);
    }

    /** The separator lines above the compartments. */
    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(getLineColor());
        int x = getX(), y = getY(), w = getWidth();
        if (attributesTop >= 0) g.drawLine(x, y + attributesTop, x + w - 1, y + attributesTop);
        if (operationsTop >= 0) g.drawLine(x, y + operationsTop, x + w - 1, y + operationsTop);
    }
}
