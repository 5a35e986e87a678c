// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the annotations of one owner fig with their properties and places them relative to the
 * owner when it moves.
 */
public abstract class AnnotationStrategy implements Serializable {

    protected Map annotations = new LinkedHashMap();

    public void addAnnotation(Fig owner, Fig annotation, AnnotationProperties properties) {
        annotation.setAnnotationOwner(owner);
        annotations.put(annotation, properties);
    }

    public void removeAnnotation(Fig annotation) {
        AnnotationProperties ap = (AnnotationProperties) annotations.remove(annotation);
        if (ap != null) ap.removeConnectingLine();
    }

    public AnnotationProperties getAnnotationProperties(Fig annotation) {
        return (AnnotationProperties) annotations.get(annotation);
    }

    public Collection getAllAnnotations() { return annotations.keySet(); }

    /** Records where the annotation stands now relative to its owner. */
    public abstract void storeAnnotationPosition(Fig annotation);

    /** Moves every annotation of the owner back to its recorded place. */
    public abstract void translateAnnotations(Fig owner);

    /** Draws the line from the annotation to its owner; none by default. */
    public void drawConnectingLine(Fig annotation) { }
}
