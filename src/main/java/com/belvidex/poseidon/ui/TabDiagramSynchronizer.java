/*
 * Keeps the main panel's diagram tabs in step with the current target, and handles mouse-wheel
 * zooming and scrolling across the application. Creating the singleton registers a global wheel
 * listener and a target listener, then shows the current target's diagram. When a target's diagram
 * has no tab, a tab is opened and a removeDiagram listener is attached to the current project, so
 * deleting a diagram closes its tab. The project field records where that listener is attached,
 * and the listener moves when the project changes.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.util.Utils;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabDiagram;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.graph.presentation.JGraph;

public class TabDiagramSynchronizer {

    private static TabDiagramSynchronizer instance;

    private PropertyChangeListener removeDiagramListener = new PropertyChangeListener() {

        // The removed diagram arrives as the event's old value, which is cast to Diagram to find
        // its tab.
        public void propertyChange(PropertyChangeEvent arg0) {
            ProjectBrowser.getInstance().getMainPanel().removeTab(
                    (Diagram) arg0.getOldValue());
        }
    };

    private Project project;

    private TargetManager.Listener targetListener = new TargetManager.Listener() {

        public void handleTargetChanged(Target arg0, Target arg1) {
            showTargetDiagram(arg1);
        }
    };

    // zooms the current graph on control + wheel, otherwise scrolls the scroll pane under the mouse
    private AWTEventListener eventListener = new AWTEventListener() {

        public void eventDispatched(AWTEvent e) {
            // The listener is registered only with the mouse wheel mask, so every event here is a
            // MouseWheelEvent and the cast to InputEvent holds.
            InputEvent event = (InputEvent) e;
            boolean isConsumed = event.isConsumed();
            boolean isAltDown = event.isAltDown();
            boolean isShiftDown = event.isShiftDown();
            boolean isControlDown = event.isControlDown();
            boolean isAltGraphDown = event.isAltGraphDown();

            // Events that are already consumed are left alone, and each event handled below is
            // consumed to mark it as processed.
            if (!isConsumed) {
                if (isControlDown && !isShiftDown && !isAltDown
                        && !isAltGraphDown) {
                    int wheelRotation = com.belvidex.poseidon.util.Compatibility
                            .getWheelRotation(e);
                    JGraph graph = ProjectBrowser.getInstance()
                            .getCurrentGraph();
                    if (graph != null) {
                        // Each wheel notch changes the scale by 1/15: for scale 1.0 and rotation 3
                        // the new factor is 1.0 - 0.2 = 0.8, and rotation -1 gives about 1.067.
                        // The 15.0 literal keeps the division in floating point.
                        double zoomFactor = graph.getScale() - wheelRotation
                                / 15.0;
                        Utils.zoomGraph(graph, zoomFactor, true);
                        event.consume();
                    }
                } else {
                    // Shift is allowed here because it switches to horizontal scrolling below; any
                    // Alt or Control combination, or a source that is not itself a JScrollPane, is
                    // left unhandled.
                    if (!isControlDown && !isAltDown && !isAltGraphDown
                            && e.getSource() instanceof JScrollPane) {
                        JScrollPane scrollPane = (JScrollPane) e.getSource();
                        if (com.belvidex.poseidon.util.Compatibility
                                .isWheelScrollingEnabled(scrollPane)) {
                            int amount = com.belvidex.poseidon.util.Compatibility
                                    .getScrollAmount(e);
                            if (amount != 0) {
                                int scrollType = com.belvidex.poseidon.util.Compatibility.getScrollType(e);
                                JScrollBar scroller = scrollPane.getVerticalScrollBar();
                                int i = 0;
                                // The vertical bar is used unless it is missing or hidden or Shift
                                // is held; if the horizontal bar is then also unusable, the method
                                // returns without consuming the event.
                                if (scroller == null || !scroller.isVisible()
                                        || isShiftDown) {
                                    scroller = scrollPane.getHorizontalScrollBar();
                                    if (scroller == null
                                            || !scroller.isVisible()) {
                                        return;
                                    }
                                }
                                int wheelRotation = com.belvidex.poseidon.util.Compatibility.getWheelRotation(e);
                                // Only the sign of the rotation is kept; for unit scrolling the
                                // distance comes from the scroll amount.
                                int scrollDirection = wheelRotation < 0 ? -1 : 1;

                                if (scrollType == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                                    Utils.scrollByUnits(scroller, scrollDirection, amount);
                                } else if (scrollType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
                                    Utils.scrollByBlock(scroller, scrollDirection);
                                }
                                // Any other scroll type scrolls nothing, yet the event is still
                                // consumed.
                                event.consume();
                            }
                        }
                    }
                }
            }
        }
    };

    public static synchronized TabDiagramSynchronizer getInstance() {
        if (instance == null) {
            instance = new TabDiagramSynchronizer();
        }
        return instance;
    }

    /**
     * Only forces construction; repeated calls reuse the instance, so the listeners are registered
     * once.
     */
    public static synchronized void initialize() {
        getInstance();
    }

    private TabDiagramSynchronizer() {
        Toolkit.getDefaultToolkit()
                .addAWTEventListener(this.eventListener,
                        AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        TargetManager.get().addListener(targetListener);
        // showTargetDiagram dereferences the target, so the current target must not be null at
        // construction.
        showTargetDiagram(TargetManager.get().getTarget());
    }

    private void showTargetDiagram(Target target) {
        // Targets whose source is a TabDiagram are ignored; only targets from other sources select
        // or open tabs.
        if (!(target.getSource() instanceof TabDiagram)) {
            ArgoDiagram diagram = target.getDiagram();
            if (diagram != null) {
                TabbedDiagramPanel diagramPanel = ProjectBrowser.getInstance()
                        .getMainPanel();
                // When selectTab returns false the diagram has no tab yet, so one is added below.
                if (!diagramPanel.selectTab(diagram)) {
                    Project newProject = ArgoRegistry.getInstance().getProject();
                    // If the registry now holds a different project, the removal listener moves
                    // from the old project to the new one; because it is attached only while
                    // project is null, it is never attached twice.
                    if (this.project != null && this.project != newProject) {
                        project
                                .removePropertyChangeListener(
                                        "removeDiagram",
                                        this.removeDiagramListener);
                        project = null;
                    }
                    if (this.project == null) {
                        this.project = newProject;
                        this.project
                                .addPropertyChangeListener(
                                        "removeDiagram",
                                        this.removeDiagramListener);
                    }
                    diagramPanel.addTab(diagram, new TabDiagram(diagram), true);
                    ProjectBrowser.getInstance().getPerspectivePane().getDiagramTabs().refresh();
                }
            }
        }
    }
    /**
     * Detaches the removal listener and clears the field, so the next tab that opens reattaches it
     * to the project current at that time.
     */
    public void removeProjectListener() {
        if (this.project != null) {
            this.project.removePropertyChangeListener(
                    "removeDiagram", this.removeDiagramListener);
            project = null;
        }
    }
}
