package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.ui.WaitPanel;
import com.belvidex.services.configuration.Configuration;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Guide;
import org.tigris.gef.base.GuideGrid;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerGrid;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.ToolBar;


public class TabDiagram
    extends TabSpawnable
    implements GraphSelectionListener,
               ModeChangeListener,
               TargetManager.BulkUpdateListener,
               TargetManager.Listener {

    ////////////////////////////////////////////////////////////////
    // instance variables
    private JGraph graph;

    private ToolBar toolBar;

    private ArgoDiagram diagram;

    private boolean bulkUpdating = false;

    private WaitPanel waitPanel;
    
    // PropertyChangeListener that will update the Title
    private PropertyChangeListener nameChangeListener = new 
    PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent pce) {
            setTitle(diagram.getName());
        }  
    };

    ////////////////////////////////////////////////////////////////
    // constructors

    public TabDiagram(ArgoDiagram diag) {
        super(diag.getName());
        setLayout(new BorderLayout());

        graph = new JGraph();

        // get the default settings from the Configuration service
        Layer grid = graph.getEditor().getLayerManager().
            findLayerNamed("Grid");
        // Grid settings are applied only when the layer found is a LayerGrid. A visible grid
        // paints either dots or lines, never both, and a hidden grid paints neither.
        if (grid instanceof LayerGrid) {
            boolean visible = Configuration.getBoolean(
                    ConfigurationKeys.KEY_GRID_VISIBLE, true);
            boolean one = Configuration.getBoolean(
                    ConfigurationKeys.KEY_GRID_DOTS, false);
            int gridSize = Configuration.getInteger(
                    ConfigurationKeys.KEY_GRID_SPACING, 20);
            if (visible) {
                ((LayerGrid)grid).setPaintDots(one);
                ((LayerGrid)grid).setPaintLines(!one);
            } else {
                ((LayerGrid)grid).setPaintDots(false);
                ((LayerGrid)grid).setPaintLines(false);
            }
            ((LayerGrid)grid).setSpacing(gridSize);
            ((LayerGrid)grid).refreshEditors();
        }
        Guide guide = Globals.curEditor().getGuide();
        // With snapping off the snap size is 1, so every pixel becomes a snap point. The default
        // snap spacing is 4.
        if (guide instanceof GuideGrid) {
            boolean grid_anchor = Configuration.getBoolean(
                    ConfigurationKeys.KEY_GRID_SNAP, true);
            int gridSize = Configuration.getInteger(
                    ConfigurationKeys.KEY_GRID_SNAP_SPACING, 4);
            ((GuideGrid)guide).gridSize(grid_anchor ? gridSize : 1);
        }

        Globals.setStatusBar(ProjectBrowser.getInstance());
        add(graph, BorderLayout.CENTER);

        graph.addGraphSelectionListener(this);
        graph.addModeChangeListener(this);

        // Selects the figs of the current target so the new tab opens with the existing selection
        // shown.
        selectTargetFigs(TargetManager.get().getTarget());
        
        setDiagram(diag);
    	
    }

    /**
     * Remember the Diagram this TabDiagram represents.
     */
    private void setDiagram(ArgoDiagram diag) {
        // Setting the same diagram again would add the name listener twice.
        if (diag == diagram) {
            return;
        }
        // remove the listener
        if (diagram != null) {
            // Detaches from the previous diagram so its renames no longer retitle this tab.
            diagram.removePropertyChangeListener("name", nameChangeListener);
        }
        diagram = diag;
        graph.setDiagram(diag);
        graph.setScale(diagram.getScale(), true);

        // The drawing area defaults to 3000 by 2500 when no size is configured.
        int dw = Configuration.getInteger(
                ConfigurationKeys.KEY_DRAWING_WIDTH, 3000);
        int dh = Configuration.getInteger(
                ConfigurationKeys.KEY_DRAWING_HEIGHT, 2500);
        graph.setDrawingSize(dw, dh);

        // During a bulk update the wait panel is in place, so the toolbar swap is skipped.
        if (!bulkUpdating) {
            // Don't redraw since superclass will handle it
            setVisible(false);

            // Remove the old toolbar
            if (toolBar != null) {
                remove(toolBar);
            }
            toolBar = diagram.getToolBar();
            toolBar.setSize(toolBar.getPreferredSize());
            add(toolBar, BorderLayout.NORTH);

            // Hidden during the swap, shown again after revalidate, so the half-built layout is
            // never painted.
            revalidate();
            setVisible(true);
        }

        // a name listener to the diagram so we can update the tab name
        diag.addPropertyChangeListener("name", nameChangeListener);
        setTitle(diagram.getName());

        if (diag instanceof UMLDiagram) {
            setIcon(((UMLDiagram)diag).getSmallIcon());
        }
    }

    /**
     * Return a new TabDiagram showing the same diagram.
     */
    public Object clone() {
        // Builds a fresh tab and graph for the same diagram. Only the diagram is shared.
        return new TabDiagram(diagram);
    }

    public void bulkUpdateHandler(boolean start) {
        // For a bulk update the graph is swapped for a wait panel, and put back when it ends.
        if (start) {
            remove(graph);
            waitPanel = new WaitPanel();
            add(waitPanel, BorderLayout.CENTER);
        } else {

            // Only a running bulk update has a wait panel to remove, so an end call without a
            // start changes nothing.
            if (bulkUpdating) {
                 remove(waitPanel);
                 waitPanel = null;
                 add(graph, BorderLayout.CENTER);
                 graph.repaint();
            }
        }
        // Set last, so the branch above still sees the state from before this call.
        bulkUpdating = start;
    }

    public void handleTargetChanged(Target oldMTarget, Target newMTarget) {
        // Deselects the old figs before selecting the new ones, so figs in both targets end up
        // selected.
        deselectFigs(oldMTarget);
        selectTargetFigs(newMTarget);
    }

    /**
     * Helper method to deselect all the Fig's associated with the given
     * Target
     * @param oldMTarget The Target to get the Fig's from and deselect them
     */
    private void deselectFigs(Target oldMTarget) {
        Iterator oldfigs = oldMTarget.getFigs().iterator();
        while (oldfigs.hasNext()) {
            Fig fig = (Fig)oldfigs.next();
            // Clears both the fig's own flag and the graph's selection, since the two are kept
            // separately.
            fig.setSelected(false);
            graph.deselect(fig);
        }
    }

    /**
     * Helper method to select all the Fig's associated with the given
     * Target
     * @param newTarget The Target to get the Fig's from and select them
     */
    private void selectTargetFigs(Target newTarget) {
        // A target that reports a diagram selects no figs here.
        if (newTarget.getDiagram() != null) return;

        List newfigs = newTarget.getFigs();
        Iterator newfigs2 = newfigs.iterator();
        while (newfigs2.hasNext()) {
            Fig fig = (Fig)newfigs2.next();
            fig.setSelected(true);
        }
        graph.select(newfigs);
        scrollToFigs(newfigs);
    }

    /**
     * Helper method that forces the area to display the given Fig's
     * @param figs The fig's that need to be visible
     */
    public void scrollToFigs(List figs) {
        Iterator it = figs.iterator();
        // Starts with a minimum of 10000 and a maximum of 1 so the first fig sets the bounds. For
        // a single fig at x 100 with width 80, the visible area starts at x 70 and is 140 wide.
        // The vertical extent uses the fig's full height.
        int minX = 10000;
        int maxX = 1;
        int minY = 10000;
        int maxY = 1;
        while (it.hasNext()) {
            Fig f = (Fig)it.next();
            minX = Math.min(minX, f.getX());
            minY = Math.min(minY, f.getY());
            maxX = Math.max(maxX, f.getX() + f.getWidth());
            maxY = Math.max(maxY, f.getY() + f.getHeight());
            f.setSelected(true);
        }
        // Adds a 30 pixel margin, clamped at 0 so the area never starts off the drawing.
        minX = Math.max(minX - 30, 0);
        minY = Math.max(minY - 30, 0);
        graph.scrollRectToVisible(minX, minY,
                                      maxX - minX + 30,
                                      maxY - minY + 30);
    }

    /**
     * Return the Diagram associated with this JPanel
     * @return ArgoDiagram associated with this JPanel.
     */
    public ArgoDiagram getDiagram() {
        return diagram;
    }

    /**
     * Return the JGraph within this JPanel
     * @return JGraph within this TabDiagram
     */
    public JGraph getGraph() {
        return graph;
    }

    public void setVisible(boolean show) {
        super.setVisible(show);
        // The graph is hidden along with the tab.
        getGraph().setVisible(show);
    }
    
    protected void updateListeners(boolean enable) {
        if (enable) {
            TargetManager.get().addBulkUpdateListener(this);
            TargetManager.get().addListener(this);
            // Enabling also makes this tab's diagram the selected item.
            TargetManager.get().setSelectedItem(this, diagram);
        } else {
            TargetManager.get().removeBulkUpdateListener(this);
            TargetManager.get().removeListener(this);
        }
    }
    
    public synchronized void selectionChanged(GraphSelectionEvent gse) {
        Vector selections = gse.getSelections();
        // An empty or null selection selects the diagram itself.
        if (selections == null || selections.size() == 0) {
            // choose the diagram, we have no selection on it
            TargetManager.get().setSelectedItem(diagram);
        } else {
            // select the Figs on this diagram
           TargetManager.get().setSelectedItems(selections);
        }
    }

    /**
     * Remove a GraphSelectionListener from the underlying graph
     * @param gsl GraphSelectionListener to remove from the graph
     */
    public void removeGraphSelectionListener(GraphSelectionListener gsl) {
        graph.removeGraphSelectionListener(gsl);
    }

    public void modeChange(ModeChangeEvent mce) {
         // Buttons are released only when the editor is back in select mode and the mode is not
         // sticky.
         if (toolBar != null &&
             !Globals.getSticky() && 
             (Globals.mode() instanceof ModeSelect)) {
             toolBar.unpressAllButtons();
         }

    }

    /**
     * Remove a ModeChangeListener from the underlying graph
     * @param mcl ModeChangeListener to remove from the graph
     */
    public void removeModeChangeListener(ModeChangeListener mcl) {
        graph.removeModeChangeListener(mcl);
    }

    public JGraph getGraphComponent() { return graph; }

    /**
     * Return the JGraph within this JPanel; see getGraph.
     */
    public JGraph U() { return graph; }
    
} /* end class TabDiagram */
