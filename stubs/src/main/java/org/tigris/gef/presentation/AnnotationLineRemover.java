// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/** Takes the connecting line of an annotation off the diagram after a while. */
public class AnnotationLineRemover {

    private static final AnnotationLineRemover INSTANCE = new AnnotationLineRemover();

    public static AnnotationLineRemover instance() { return INSTANCE; }

    /** Removes the annotation's connecting line after the given milliseconds (0: keeps it). */
    public void removeLineIn(int millis, final Fig annotation) {
        if (millis <= 0 || annotation.getAnnotationOwner() == null) return;
        final AnnotationProperties ap =
            annotation.getAnnotationOwner().getAnnotationStrategy().getAnnotationProperties(annotation);
        if (ap == null) return;
        Timer t = new Timer(millis, new ActionListener() {
            public void actionPerformed(ActionEvent e) { ap.removeConnectingLine(); }
        });
        t.setRepeats(false);
        t.start();
    }
}
