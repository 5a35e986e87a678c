// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

/**
 * Properties of a text annotation of an edge: whether its line shows, its sideways offset,
 * whether it connects to an end point of the edge, and its ratio along the edge.
 */
public class FigTextAnnotationProperties extends AnnotationProperties {

    protected boolean lineVisible;
    protected boolean toEndPoint;

    public FigTextAnnotationProperties(boolean lineVisible, int offset, boolean toEndPoint, float ratio) {
        this.lineVisible = lineVisible;
        this.toEndPoint = toEndPoint;
        this.offset = offset;
        this.ratio = ratio;
        this.lineVisibilityDuration = 1500;
    }

    /** True when the connecting line ends at the edge's end point instead of the closest point. */
    public boolean connectsToEndPoint() { return toEndPoint; }

    /** True for an annotation in the source half of the edge. */
    public boolean isSourceEnd() { return ratio < 0.5; }

    protected boolean lineIsVisible(Fig annotation) {
        return lineVisible && annotationIsVisible(annotation);
    }
}
