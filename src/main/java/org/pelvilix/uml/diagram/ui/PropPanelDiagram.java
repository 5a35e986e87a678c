/*
 * Property panel for a diagram: a name text field, a namespace combo box and a zoom slider with
 * preset and zoom-to-fit buttons. The name field and the combo model call methods on this panel by
 * name, such as getNamespace and setNamespace. setTarget moves the "name" and "scale" listeners
 * from the old diagram to the new one. Scale changes from the diagram reach the slider through
 * propertyChange and handleScaleChanged, guarded by scaleUpdating. Slider changes reach the
 * current graph through stateChanged. ZoomToFitAction only computes a percentage and writes it to
 * the slider, so the zoom itself also goes through stateChanged.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.swingx.XTab;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionZoom;
import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabDiagram;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLPropertyPanel;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.graph.presentation.JGraph;

public class PropPanelDiagram extends UMLPropertyPanel implements PropertyChangeListener, ChangeListener {
    protected UMLTextField nameField;

    protected UMLTypeAheadComboBox namespaceComboBox;

    /**
     * Value is a percentage of the graph scale, where 100 means scale 1.0; ZoomToFitAction also
     * writes to it directly.
     */
    protected final JSlider zoomSlider;

    private final int defaultZoom = 100;

    /**
     * Range is 0..200, but the overridden setValue never lets the value drop below 15.
     */
    private BoundedRangeModel zoomModel;

    /**
     * True while handleScaleChanged writes the slider, so stateChanged does not push the same
     * scale back onto the graph.
     */
    private boolean scaleUpdating;

    /**
     * Chooses the zoom at which the drawing, measured from the origin to its far edge, fits the
     * visible viewport.
     */
    private static class ZoomToFitAction extends ArgoAction {

        private final PropPanelDiagram propPanel;

        /**
         * @param propPanel the panel whose zoom slider is adjusted
         */
        public ZoomToFitAction(PropPanelDiagram propPanel) {
            super("Menu", "ZoomToFit");
            this.propPanel = propPanel;
        }

        public void actionPerformed(java.awt.event.ActionEvent ae) {
            ProjectBrowser projectBrowser = ProjectBrowser.getInstance();
            ArgoDiagram diagram = projectBrowser.getCurrentDiagram();
            XTab currentTab = projectBrowser.getMainPanel().getSelectedTab();

            Rectangle drawingArea = null;
            JScrollPane scrollPane = null;

            // Each failed precondition logs and returns without touching the zoom.
            if (currentTab == null) {
                LogManager.log.error("ActionZoomToFit: editorPane.getCurrentTab() returned null ?!");
                return;
            }

            if (!(currentTab instanceof TabDiagram)) {
                LogManager.log.error("ActionZoomToFit: editorPane.getCurrentTab() not"//
                        + " TabDiagram" //
                        + " ?!");
                return;
            }

            if (diagram == null) {
                LogManager.log.error("ActionZoomToFit: projectBrowser.getCurrentDiagram()"//
                        + " returned null ?!");
                return;
            }

            TabDiagram tabDiagram = (TabDiagram) currentTab;

            drawingArea = diagram.getLayer().calcDrawingArea();

            // <X,Y> is the distance of the top left corner to origo.
            double x = drawingArea.getX();
            double y = drawingArea.getY();

            // w,h is the heigth and width of the diagram bounding box.
            double w = drawingArea.getWidth();
            double h = drawingArea.getHeight();

            // TODO: hard coded dependency between TabDiagram and it's scrollpane
            scrollPane = (JScrollPane) Utils.findComponentByClass(tabDiagram, JScrollPane.class);
            if (scrollPane == null) {
                LogManager.log.error("ActionZoomToFit: Cannot find" //
                        + " tabDiagram's scroll pane ?!");
                return;
            }

            Rectangle viewRect = scrollPane.getViewport().getBounds();
            // W,H is the heigth and width of the diagram viewing area.
            double W = viewRect.getWidth();
            double H = viewRect.getHeight();

            // Percental zoom required to display whole drawing.
            double Zw = W / (w + x);
            double Zh = H / (h + y);

            double z = Math.min(Zw, Zh);

            // The cast truncates, and the model clamps the result to 15..200. A changed value
            // fires stateChanged, which applies the zoom, since scaleUpdating is false here.
            propPanel.zoomSlider.setValue((int) (z * 100.0d));

            // Scrolls to the top-left so the region the factor was computed for is in view.
            scrollPane.getHorizontalScrollBar().setValue(0);
            scrollPane.getVerticalScrollBar().setValue(0);

        }
    }

    public PropPanelDiagram() {
        super("Menu", "Diagram", null); //$NON-NLS-1$ //$NON-NLS-2$
        
        addCaption("Name", 1, 0);
        // Binds the field to the diagram's name through the named getter and setter.
        nameField = new UMLTextField(this, new UMLTextProperty(Diagram.class, "name", "getName", "setName")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        nameField.setName("nameField");
        addField(nameField, 1, 0, 0.0d);

        // The strings name the filter, getter and setter methods of this panel, which are defined
        // below.
        final UMLComboBoxModel namespaceModel = new UMLComboBoxModel(this, //
                "isAcceptableNamespace", //$NON-NLS-1$
                "getNamespace", //$NON-NLS-1$
                "setNamespace", //$NON-NLS-1$
                false, //
                Namespace.class, false);

        final UMLTypeAheadComboBoxModel wrappedModel = new UMLTypeAheadComboBoxModel(namespaceModel);

        this.namespaceComboBox = new UMLTypeAheadComboBox(wrappedModel);
        this.namespaceComboBox.setName("namespace");
        addCaption("Namespace", 2, 0);
        addField(new UMLComboBoxNavigator(this, "button_goto_namespace", namespaceComboBox), 2, 0, 0.0d);

        final int originalMax = 200;
        final int originalMin = 15;
        
        // Clamps the zoom value to the range [originalMin, originalMax].
        zoomModel = new DefaultBoundedRangeModel(defaultZoom, 0, 0, originalMax) {
            public void setValue(int newValue) {
                super.setValue(Math.min(Math.max(newValue, originalMin), originalMax));
            }
        };

        this.zoomSlider = new JSlider(zoomModel);
        // Routes every slider change, from the user or from code, into stateChanged.
        zoomSlider.addChangeListener(this);
        zoomSlider.setMinorTickSpacing(5);
        zoomSlider.setMajorTickSpacing(25);
        zoomSlider.setPaintTicks(true);
        zoomSlider.setPaintLabels(true);
        zoomSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        addCaption("Zoomfactor", 3, 0);
        addField(zoomSlider, 3, 0, 0.0d);

        final JButton zoom50Button = new JButton(new ActionZoom(50));
        final JButton zoom75Button = new JButton(new ActionZoom(75));
        final JButton zoom100Button = new JButton(new ActionZoom(100));
        final JButton zoom125Button = new JButton(new ActionZoom(125));
        final JButton zoom150Button = new JButton(new ActionZoom(150));
        // Sits beside the fixed presets; it passes this panel so the action can set the slider.
        final JButton zoomToFitButton = new JButton(new ZoomToFitAction(this));
        
        JPanel bPanel = new JPanel(new GridLayout(1, 0, 4, 0));
        bPanel.add(zoom50Button);
        bPanel.add(zoom75Button);
        bPanel.add(zoom100Button);
        bPanel.add(zoom125Button);
        bPanel.add(zoom150Button);
        bPanel.add(zoomToFitButton);
        
        addField(bPanel, 4, 0, 0.0d);
        
        addField(new JPanel(), 0, 1, 0.0d);
        
        // Back and forward buttons that call the named navigation and enabled-check methods on
        // this panel.
        new PropPanelButton(this, _buttonPanel, _navBackIcon,
                Localizer.get("Core", "GoBack"), "navigateBackAction",
                "isNavigateBackEnabled");

        new PropPanelButton(this, _buttonPanel, _navForwardIcon,
                Localizer.get("Core", "GoForward"), "navigateForwardAction",
                "isNavigateForwardEnabled");
    }

    public boolean isAcceptableNamespace(ModelElement ns) {
    	// Asks the diagram of the TargetManager's current target, not this panel's target; with no
    	// diagram, nothing is acceptable.
    	UMLDiagram diagram = (UMLDiagram) TargetManager.get().getTarget().getDiagram();
    	if (diagram != null) {
    		return diagram.isAcceptableNamespace(ns);
    	}
    	return false;        
    }

    public Namespace getNamespace() {
        Namespace mn = null;
        // Returns null when the target is not a UMLDiagram.
        Object target = getTarget();
        if (target instanceof UMLDiagram) {
            UMLDiagram d = (UMLDiagram) target;
            mn = d.getNamespace();
        }
        return mn;
    }

    public void setNamespace(Namespace m) {
        Object target = getTarget();
        if (target instanceof UMLDiagram) {
            UMLDiagram d = (UMLDiagram) target;
            // The change goes through the project rather than the diagram itself; targets that are
            // not a UMLDiagram are ignored.
            UMLProject p = (UMLProject) ArgoRegistry.getInstance().getProject();
            p.changeDiagramMemberNamespace(d, m);
        }
    }
    
    /**
     * Removes the diagram by calling removeDiagram(ArgoDiagram diagram) of the
     * <code>Project</code>.
     * 
     * @see org.pelvilix.uml.ui.UMLPropertyPanel#removeElement()
     */
    public void removeElement() {
        Object target = getTarget();
        if (target instanceof ArgoDiagram) {
            try {
                Project p = ArgoRegistry.getInstance().getProject();
                // The model is fetched before the removal so the panel can navigate to it once the
                // diagram is gone. Exceptions are logged, not rethrown.
                Object minimalTarget = p.getModel();
                p.removeDiagram((ArgoDiagram) target);
                navigateTo(minimalTarget);
            } catch (Exception e) {
                LogManager.log.error("Caught exception while removing diagram!", e);
            }
        }
    }
    
    /*
     * @see org.pelvilix.ui.PropertyPanel#setTarget(java.lang.Object)
     */
    public void setTarget(Object target) {
        Object oldTarget = getTarget();
        // Listeners are swapped only when the target identity changes, but super.setTarget always
        // runs.
        if (target != oldTarget) {
            if (oldTarget != null && oldTarget instanceof ArgoDiagram) {
                ArgoDiagram diagram = (ArgoDiagram) oldTarget;
                diagram.removePropertyChangeListener("name", this);
                diagram.removePropertyChangeListener("scale", this);
            }
            if (target != null && target instanceof ArgoDiagram) {
                ArgoDiagram diagram = (ArgoDiagram) target;
                diagram.addPropertyChangeListener("name", this);
                diagram.addPropertyChangeListener("scale", this);
                // Brings the slider to the new diagram's current scale at once, rather than
                // waiting for a scale event.
                handleScaleChanged(diagram.getScale());
            }
        }
        
        super.setTarget(target);
    }

    /**
     * Event handler for scale changes.
     * @param newScale The new scale 
     */
    public void handleScaleChanged(double newScale) {
        // Ignores incoming scale while the user is dragging, so the event does not fight the drag.
        if (!zoomSlider.getModel().getValueIsAdjusting()) {
            scaleUpdating = true;
            // For example, a scale of 0.75 becomes 75. If the value is unchanged, no change event
            // fires, which is why the flag is also cleared after the call.
            zoomSlider.setValue((int) (newScale * 100.0));
            scaleUpdating = false;
        }
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent pve) {
        if ("name".equals(pve.getPropertyName())) {
            String name = pve.getNewValue().toString();
            // Writes the field only when the text differs from the new name.
            if (!nameField.getText().equals(name)) {
                nameField.setText(name);
            }
        } else if ("scale".equals(pve.getPropertyName())) {
            // The new value is cast to Double and unboxed into the scale.
            handleScaleChanged((Double) pve.getNewValue());        
        }
    }

    /**
     * Listener for slider changes.
     * {@inheritDoc}
     */
    public void stateChanged(ChangeEvent e) {
        // The flag swallows exactly one change event, the one caused by handleScaleChanged.
        if (scaleUpdating) {
            scaleUpdating = false;
        } else {
            double scale =
                ((JSlider) e.getSource()).getValue() / 100.0;
            JGraph graph =
                ProjectBrowser.getInstance().getCurrentGraph();
            // With no current graph, the slider moves but nothing is zoomed.
            if (graph != null) {
                Utils.zoomGraph(graph, scale, true);
            }
        }
    }

}
