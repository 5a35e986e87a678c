/*
 * Action that sets the current graph's zoom to a fixed percentage given at construction; each
 * instance carries one zoom level.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.util.Utils;

import java.awt.event.ActionEvent;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.graph.presentation.JGraph;

public class ActionZoom extends ArgoAction
{

    public static final double MIN_ZOOM = 0.14999999999999999D;
    public static final double MAX_ZOOM = 2D;
    private double scale;

    public ActionZoom(int i)
    {
        super((new StringBuffer()).append("Zoom").append(i).toString());
        // Converts percent to a scale factor, so ActionZoom(150) is named Zoom150 and zooms to
        // 1.5.
        scale = (double)i / 100D;
    }

    public int getPercent()
    {
        // The cast truncates toward zero rather than rounding.
        return (int)(scale * 100D);
    }

    public boolean shouldBeEnabled()
    {
        Diagram diagram = ProjectBrowser.getInstance().getCurrentDiagram();
        if(diagram == null)
            return false;
        // Exact double comparison: the action is disabled only when the diagram is already at
        // exactly this scale.
        if(diagram.getScale() == scale)
            return false;
        return true;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        JGraph jgraph = ProjectBrowser.getInstance().getCurrentGraph();
        if(jgraph != null)
            Utils.zoomGraph(jgraph, scale, true);
    }

}
