/*
 * Zooms the current graph through ActionZoom to 150 percent and back, then beyond both ends of the
 * range. It checks the graph's scale and the diagram's stored scale, and that the action for the
 * current percentage is disabled. The finally block restores the starting scale.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belvidex.poseidon.Running;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.tigris.gef.graph.presentation.JGraph;

public class ActionZoomTest {

    /**
     * Builds a fresh action for the percentage and runs it on the event thread, waiting for it to
     * finish; for example, 150 gives a scale of 1.5.
     */
    private static void zoom(int percent) throws Exception {
        SwingUtilities.invokeAndWait(() -> new ActionZoom(percent).actionPerformed(null));
    }

    @Test
    public void zoomingInAndOutAgainGivesTheFirstScaleAndStopsAtTheLimits() throws Exception {
        Running.start();
        JGraph graph = ProjectBrowser.getInstance().getCurrentGraph();
        double first = graph.getScale();
        try {
            zoom(150);
            assertEquals(1.5, graph.getScale(), 0.0);
            assertEquals(1.5, ProjectBrowser.getInstance().getCurrentDiagram().getScale(), 0.0);
            assertFalse(new ActionZoom(150).shouldBeEnabled());
            // Converts the starting scale back to a percentage, so a scale of 1.0 gives 100.
            zoom((int) (first * 100));
            assertEquals(first, graph.getScale(), 0.0);

            zoom(500);
            // A request for 500 percent is capped at MAX_ZOOM, and one for 5 percent is raised to
            // 0.15.
            assertEquals(ActionZoom.MAX_ZOOM, graph.getScale(), 0.0);
            zoom(5);
            assertEquals(0.15, graph.getScale(), 1e-9);
        } finally {
            zoom((int) (first * 100));
        }
    }
}
