/*
 * Checks that the first move of the bird view's zoom slider right after refreshView zooms the
 * current diagram. The zoom is reset to 100 afterwards.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertEquals;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;

import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.ui.ActionZoom;
import org.pelvilix.ui.ProjectBrowser;

public class BirdviewPerspectiveTest {

    @Test
    public void theFirstMoveOfTheZoomSliderAfterARefreshZoomsTheDiagram() throws Exception {
        Running.start();
        BirdviewPerspective bird = BirdviewPerspective.getInstance();
        JSlider slider = Dialogs.find(bird, JSlider.class, x -> true);
        JCheckBox zoomsDiagram = Dialogs.find(bird, JCheckBox.class, x -> true);
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The check box makes the slider zoom the diagram. It is clicked only when off,
                // since clicking it when on would turn it off.
                if (!zoomsDiagram.isSelected()) zoomsDiagram.doClick();
                bird.refreshView(); // as on every scroll, with the slider where it is
                slider.setValue(75);
            });
            // For a slider value of 75 the expected scale is 0.15 + 1.85 * 0.75 = 1.5375, checked
            // to within 1e-9.
            assertEquals(.15 + 1.85 * .75, ProjectBrowser.getInstance().getCurrentDiagram().getScale(), 1e-9);
        } finally {
            SwingUtilities.invokeAndWait(() -> new ActionZoom(100).actionPerformed(null));
        }
    }
}
