// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.io.Serializable;

/**
 * Where an annotation stands relative to its owner (ratio along an edge, sideways offset), and
 * the dashed line that connects the two.
 */
public class AnnotationProperties implements Serializable {

    protected double ratio = 0.5;
    protected double offset = 10;
    protected boolean fixedRatio = false;
    protected boolean fixedOffset = false;
    protected Color lineColor = Color.gray;
    /** milliseconds the connecting line stays visible; 0 keeps it */
    protected int lineVisibilityDuration = 0;
    protected FigLine connectingLine;

    public AnnotationProperties() { }

    public double getRatio() { return ratio; }

    public void setRatio(double r, boolean fixed) { ratio = r; fixedRatio = fixed; }

    public double getOffset() { return offset; }

    public void setOffset(double o, boolean fixed) { offset = o; fixedOffset = fixed; }

    public boolean hasFixedRatio() { return fixedRatio; }

    public boolean hasFixedOffset() { return fixedOffset; }

    public Color getLineColor() { return lineColor; }

    public void setLineColor(Color c) { lineColor = c; }

    public int getLineVisibilityDuration() { return lineVisibilityDuration; }

    public void setLineVisibilityDuration(int millis) { lineVisibilityDuration = millis; }

    /** The line that connects the annotation with its owner; made on first use. */
    public FigLine getConnectingLine() {
        if (connectingLine == null) {
            connectingLine = new FigLine(0, 0, 0, 0, lineColor);
            connectingLine.setDashed(true);
        }
        return connectingLine;
    }

    void removeConnectingLine() {
        if (connectingLine != null && connectingLine.getLayer() != null) {
            connectingLine.damage();
            connectingLine.getLayer().remove(connectingLine);
        }
    }

    protected boolean lineIsVisible(Fig annotation) {
        return annotationIsVisible(annotation);
    }

    protected boolean annotationIsVisible(Fig annotation) {
        return annotation.isDisplayed();
    }
}
