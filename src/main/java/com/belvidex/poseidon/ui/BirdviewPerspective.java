/*
 * Shows a scaled-down copy of the current diagram's layer in its own JGraph, with a translucent
 * rectangle on an always-on-top overlay layer marking the part of the main diagram graph that is
 * visible. Viewport change events move the rectangle to match the main graph. Clicking, dragging
 * or resizing the rectangle scrolls or rescales the main graph, and a syncing flag keeps the
 * viewport events this causes from feeding back. A slider zooms either the diagram or the bird
 * view, chosen by a checkbox stored in Configuration. setDiagram is the central path: it swaps the
 * layer, re-attaches to the main graph, optionally fits the scale, then refreshes the rectangle
 * and slider.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTab;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabPerspectiveTarget;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.base.LayerGrid;
import org.tigris.gef.base.LayerManager;
import org.tigris.gef.base.Mode;
import org.tigris.gef.base.ModeDragNoAutoScroll;
import org.tigris.gef.base.ModeDragScroll;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionResize;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.Handle;

/**
 * The constructor registers the panel for bulk updates and dispose unregisters it; during a bulk
 * update the panel hides itself and setTarget2 ignores target changes.
 */
public class BirdviewPerspective extends JPanel implements TabPerspectiveTarget, TargetManager.BulkUpdateListener {
    private ArgoDiagram currentDiagram;
    JGraph birdGraph; // Graph for Birdview
    /**
     * Zoom factor of birdGraph; scaleRectangle also uses it to turn rectangle coordinates into
     * bird-view pixels for repainting, and adjustScaleToContent may overwrite the initial value.
     */
    double scale = 0.2;
    private Layer overlayLayer;
    /**
     * Holds the current diagram's own layer object, so the bird view paints the same figs as the
     * main editor; setDiagram replaces it.
     */
    private Layer diagramLayer;
    private boolean bulkUpdating;
    JGraph diagramGraph;
    private JViewport viewport;
    BirdviewRect viewRect;
    private JSlider zoomSlider;
    private JCheckBox zoomCheckBox;
    private JLabel zoomLabel;
    /**
     * Set by updateSliderFromScale so that the ChangeEvent from its own setValue is not taken as a
     * user zoom.
     */
    private boolean ignoreSliderEvent;
    /**
     * When the bird view itself is zoomed, slider values 0..100 map linearly onto this range.
     */
    private static double minScale = 0.015, maxScale = 1.;
    private boolean zoomsDiagram = true;
    private static BirdviewPerspective instance;

    private ChangeListener viewportListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Every scroll or resize of the main viewport moves the rectangle to the newly
                // visible area.
                viewRect.syncWithViewport();
            }
        };
    private MouseListener mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Only left-button presses that no earlier listener consumed move the rectangle.
                if (e.isConsumed() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
                    return;
                if (diagramGraph != null) {
                    Point center = e.getPoint();
                    Rectangle bounds = viewRect.getBounds();
                    Rectangle oldBounds = new Rectangle(bounds);
                    // Centres the rectangle on the pressed point, e.g. width 400 at x 1000 gives x
                    // 800; translate then clamps the move to the drawing and scrolls the main
                    // graph.
                    bounds.x = center.x - bounds.width / 2;
                    bounds.y = center.y - bounds.height / 2;
                    viewRect.translate(bounds.x - oldBounds.x, bounds.y - oldBounds.y);
                    // Old and new bounds are converted to bird-view pixels and both are repainted,
                    // so the old outline is erased.
                    scaleRectangle(oldBounds, scale);
                    scaleRectangle(bounds, scale);
                    birdGraph.getEditor().damaged(oldBounds);
                    birdGraph.getEditor().damaged(bounds);
                    try {
                        // A synthetic left-button press goes through a Robot on the device Utils
                        // returns for the point; an AWTException is ignored and the rectangle has
                        // still moved.
                        GraphicsDevice gd = Utils.getGraphicsDevice(e.getPoint());
                        if (gd != null) {
                            Robot robot = new Robot(gd);
                            robot.mousePress(InputEvent.BUTTON1_MASK);
                        }
                    }
                    catch (AWTException ae) {
                    }
                }
                else {
                    // Without a main diagram graph the press is consumed and nothing moves.
                    e.consume();
                    return;
                }
            }
        };
    private ChangeListener sliderListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Only user moves act here; the flag is cleared afterwards, so exactly one
                // programmatic event is skipped.
                if (!ignoreSliderEvent) {
                    int value = zoomSlider.getValue();
                    if (zoomsDiagram) {
                        // Diagram mode maps 0..100 onto scale 0.15..2.0, e.g. value 50 gives 0.15
                        // + 1.85 * 0.5 = 1.075, applied to the browser's current graph only when a
                        // diagram is shown.
                        JGraph g = ProjectBrowser.getInstance().getCurrentGraph();
                        if (currentDiagram != null)
                            Utils.zoomGraph(g, .15 + (1.85) * value / 100., true);
                    } else {
                        // Bird-view mode: value 50 gives 0.015 + 0.985 * 0.5 = 0.5075.
                        double s = minScale + (maxScale - minScale) * value / 100.;
                        setScale(s);
                    }
                    updateZoomLabel();
                }
                ignoreSliderEvent = false;
            }
        };
    private PropertyChangeListener diagramListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // A scale change on the current diagram, e.g. from another zoom control, updates
                // rectangle and slider.
                refreshView();
            }
        };
    private BirdviewPerspective() {
        super(new BorderLayout());
        setName("Birdview");
        diagramLayer = new LayerDiagram();
        overlayLayer = new LayerDiagram();
        overlayLayer.setAlwaysOnTop(true);

        birdGraph = new JGraph();
        viewRect = new BirdviewRect( this );
        overlayLayer.add(viewRect);

        Editor ed = birdGraph.getEditor();
        // Must run before the layers are set up; see installNoAutoScrollMode.
        installNoAutoScrollMode(ed);
        LayerManager lm = ed.getLayerManager();
        birdGraph.setScale(scale, false);

        // Layer order matters: the grid paints only the background, the diagram figs come next,
        // and the overlay draws the rectangle over them.
        lm.removeAllLayers();
        LayerGrid gridLayer = new LayerGrid();
        gridLayer.setPaintBackground(true);
        gridLayer.setPaintDots(false);
        gridLayer.setPaintLines(false);
        lm.addLayer(gridLayer);
        lm.addLayer(diagramLayer);
        lm.addLayer(overlayLayer);

        birdGraph.addMouseListener(mouseListener);

        zoomSlider = new JSlider(0, 100);
        zoomSlider.setPaintLabels(false);
        zoomSlider.setPaintTicks(false);
        // Switching the checkbox resyncs the slider to the newly chosen scale; the item listener
        // below stores the choice.
        zoomCheckBox = SwingFactory.makeCheckBox(new ArgoAction("Core", "BirdView.ZoomCheckBox") {
                                                 public void actionPerformed(ActionEvent e) {
                                                     updateSliderFromScale();
                                                 }
                                             });
        // The setting defaults to zooming the diagram when no value is stored.
        zoomsDiagram = Configuration.getBoolean(ConfigurationKeys.KEY_BIRDVIEW_ZOOMS_DIAGRAM, true);
        zoomCheckBox.setSelected(zoomsDiagram);
        zoomCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    boolean selected =  zoomCheckBox.isSelected(); 
                    Configuration.setBoolean(ConfigurationKeys.KEY_BIRDVIEW_ZOOMS_DIAGRAM, selected);
                 }
        });
        // Sizing for the widest text keeps the label width fixed as the percentage changes, so the
        // slider does not jump.
        zoomLabel = new JLabel() {
            // while measuring, the widest expected text is reported
            private boolean measuring;
            public String getText() {
                return measuring ? "000%" : super.getText();
            }
            public Dimension getPreferredSize() {
                measuring = true;
                Dimension size = super.getPreferredSize();
                measuring = false;
                return size;
            }
        }; 
        zoomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel zoomPanel = new JPanel(new BorderLayout(2, 0));
        zoomPanel.add(zoomCheckBox, BorderLayout.WEST);
        zoomPanel.add(zoomSlider, BorderLayout.CENTER);
        zoomPanel.add(zoomLabel, BorderLayout.EAST);
        add(birdGraph, BorderLayout.CENTER);
        add(zoomPanel, BorderLayout.SOUTH);
        zoomSlider.addChangeListener(sliderListener);
        ProjectBrowser pb = ProjectBrowser.getInstance();
        // The constructor ends by showing the browser's current diagram via setDiagram and then
        // listens for bulk updates.
        currentDiagram = pb.getCurrentDiagram();
        refreshCurrentDiagram();
        TargetManager.get().addBulkUpdateListener(this);
    }

    /**
     * Copies the mode list, replaces the first ModeDragScroll at the same index with a
     * ModeDragNoAutoScroll, and installs the copy only if a replacement happened.
     */
    private void installNoAutoScrollMode(Editor ed) {
        Vector modes = ed.getModeManager().getModes();
        Vector newModes = new Vector(modes);
        int size = modes.size();
        boolean replaced = false;
        for (int i = 0; i < size && !replaced; i++) {
            Mode mode = (Mode)newModes.elementAt(i);
            if ((mode instanceof ModeDragScroll)) {
                newModes.removeElementAt(i);
                newModes.add(i, new ModeDragNoAutoScroll(ed));
                replaced = true;
            }
        }

        if (replaced)
            ed.getModeManager().setModes(newModes);
    }

    /**
     * Builds one shared panel lazily; after dispose clears it, the next call builds a new one.
     */
    public static synchronized BirdviewPerspective getInstance() {
        if (instance == null)
        instance = new BirdviewPerspective();
        return instance;
    }

    /**
     * Removes every listener this instance registered, so a disposed panel no longer reacts to
     * diagram, viewport or target events.
     */
    public void dispose() {
        TargetManager.get().removeBulkUpdateListener(this);
        if (currentDiagram != null)
            currentDiagram.removePropertyChangeListener("scale", diagramListener);
        if (viewport != null)
            viewport.removeChangeListener(viewportListener);
        birdGraph.removeMouseListener(mouseListener);
        zoomSlider.removeChangeListener(sliderListener);
        instance =  null;
    }
    
    public void updateUI() {
        super.updateUI();
        Color c = UIManager.getColor("Tree.selectionBackground");
        // JPanel's constructor calls updateUI before viewRect exists, hence the null check.
        if (viewRect != null)
            viewRect.setLineColor(c);
    }
    public void refreshView() {
        viewRect.syncWithViewport();
        updateSliderFromScale();
    }

    /**
     * Skipped while the user drags the slider, so the thumb is not moved under the mouse.
     */
    final void updateSliderFromScale() {
        if (zoomSlider.getValueIsAdjusting())
            return;
        ignoreSliderEvent = true;
        // Reading the checkbox here keeps the zoom mode in step with it.
        zoomsDiagram = zoomCheckBox.isSelected();
        if (zoomsDiagram) {
            if (currentDiagram != null) {
                // Inverse of the slider mapping: diagram scale 1.0 gives round(100 * 0.85 / 1.85)
                // = 46.
                int value = (int)Math.round(100 * (currentDiagram.getScale() - .15) / 1.85);
                zoomSlider.setValue(value);
            }
        }
        else {
            // Bird scale 0.2 gives round(100 * 0.185 / 0.985) = 19.
            int value = (int)Math.round(100 * (scale - minScale) / (maxScale - minScale));
            zoomSlider.setValue(value);
        }
        updateZoomLabel();
        // setValue fires no event when the value stays, so the flag is cleared here too
        ignoreSliderEvent = false;
    }

    private void updateZoomLabel() {
        // Shows the diagram scale in diagram mode, else the bird scale; 0.2 becomes "20%".
        int zoom = (int)Math.round(100 * ((zoomsDiagram && currentDiagram != null) ? currentDiagram.getScale() : scale));
        zoomLabel.setText("" +  zoom + "%");
    }
    public void refreshCurrentDiagram() {
        // Makes the UI manager's current diagram editor GEF's current editor before the diagram is
        // applied again.
        Globals.curEditor(UserInterfaceManager.getInstance().getCurrentDiagramEditor());
        setDiagram(currentDiagram);
    }

    public void setScale(double scale) {
        this.scale = scale;
        birdGraph.setScale(scale, false);
        // Keeps the slider and label in step with every scale change.
        updateSliderFromScale();
    }

    public double getScale() {
        return scale;
    }

    public void refresh() {
    }

    /**
     * Runs when a bulk update starts and ends; when it ends, the panel is shown again and the
     * diagram is reapplied.
     */
    public void bulkUpdateHandler(boolean bulk) {
        this.bulkUpdating = bulk;
        setVisible(!bulkUpdating);
        setDiagram(currentDiagram);
    }

    /**
     * Shows the diagram of the given target, unless a bulk update is running.
     */
    public void setTarget2(Target targ) {
        // A target with no diagram is ignored while the browser shows a diagram; otherwise an
        // empty ArgoDiagram is shown.
        if (bulkUpdating) return;
        ArgoDiagram newDiagram = targ.getDiagram();
        if (currentDiagram == newDiagram) return;
        if (newDiagram == null) {
            if (ProjectBrowser.getInstance().getCurrentDiagram() != null)
                return;
            else
                newDiagram = new ArgoDiagram();
        }
        setDiagram(newDiagram);
    }

    public boolean hasDiagram() {
        return currentDiagram != null;
    }

    /**
     * The scale listener moves from the old diagram to the new one; with no diagram an empty layer
     * is shown.
     */
    private void setDiagram(ArgoDiagram d) {
        if (currentDiagram != null)
            currentDiagram.removePropertyChangeListener("scale", diagramListener);
        currentDiagram = d;
        LayerDiagram lay;
        if (currentDiagram != null) {
            lay = currentDiagram.getLayer();
        }
        else {
            lay = new LayerDiagram();
        }
        if (currentDiagram != null)
            currentDiagram.addPropertyChangeListener("scale", diagramListener);
        // diagramLayer is updated so the next replaceLayer finds the layer now installed.
        birdGraph.getEditor().getLayerManager().replaceLayer(diagramLayer, lay);
        diagramLayer = lay;
        attachToDiagramGraph();
        // Fitting to content is on unless the configuration turns it off.
        if (Configuration.getBoolean(ConfigurationKeys.KEY_BIRDVIEW_ADJUST, true))
            adjustScaleToContent();
        refreshView();
        revalidate();
        repaint();
    }

    /**
     * Looks up the first JGraph in the selected tab and its JViewport, dropping the listener on
     * the old viewport first; with no selected tab the old graph and viewport references stay but
     * the viewport is no longer observed.
     */
    public void attachToDiagramGraph() {
        XTab selectedTab = ProjectBrowser.getInstance().getMainPanel().getSelectedTab();
        if (viewport != null)
            viewport.removeChangeListener(viewportListener);
        if (selectedTab != null) {
            diagramGraph = (JGraph)Utils.findComponentByClass(selectedTab, JGraph.class);
            if (diagramGraph != null) {
                viewport = (JViewport)Utils.findComponentByClass(diagramGraph, JViewport.class);
                if (viewport != null) {
                    viewport.addChangeListener(viewportListener);
                    viewRect.syncWithViewport();
                }
            }
        }
    }

    /**
     * Fits the drawing plus a 150 by 100 margin into the bird view, clamped to 0.05..0.3; e.g.
     * drawing 1850x900 in a 300x200 view gives min(0.15, 0.2) = 0.15, and tiny content gets 0.3.
     */
    private void adjustScaleToContent() {
        if (diagramLayer == null)
            return;
        Rectangle bounds = diagramLayer.calcDrawingArea();
        double viewWidth = birdGraph.getViewWidth();
        double viewHeight = birdGraph.getViewHeight();
        double contentWidth = bounds.x + bounds.width + 150;
        double contentHeight = bounds.y + bounds.height + 100;
        double factorX = viewWidth / contentWidth;
        double factorY = viewHeight / contentHeight;
        double scaleFactor = (contentWidth < 160 && contentHeight < 110) ? 0.3 : Math.min(0.3, Math.max(0.05, Math.min(factorX, factorY)));
        setScale(scaleFactor);
    }

    /**
     * Mirrors the main graph's visible rectangle; moving or resizing it scrolls or rescales the
     * main graph.
     */
    static class BirdviewRect extends FigRect {
        Dimension drawingSize;
        double aspectRatio;
        private boolean syncing;
        final BirdviewPerspective perspective;

        public BirdviewRect(BirdviewPerspective perspective) {
            super(0, 0, 0, 0, UIManager.getColor("Tree.selectionBackground"), new Color(1, 1, 1, .25f));
            this.perspective = perspective;
            drawingSize = new Dimension();
        }

        /**
         * Any overlap with the query rectangle counts as a hit, not only containment.
         */
        public boolean hit(Rectangle r) {
            return r.intersects(getBounds());
        }

        /**
         * Clamps the move to the drawing: with _x 100, _w 400 and drawing width 1000, dx 600
         * becomes 500 and dx -150 becomes -100; syncing keeps the resulting viewport event from
         * resetting the rectangle.
         */
        public void translate(int dx, int dy) {
            dx = Math.max(-_x, Math.min(dx, (drawingSize.width - (_x + _w))));
            dy = Math.max(-_y, Math.min(dy, (drawingSize.height - (_y + _h))));
            super.translate(dx, dy);
            if (perspective.diagramGraph != null)  {
                syncing = true;
                perspective.diagramGraph.scrollRectToVisible(_x, _y, _w, _h);
                syncing = false;
            }
        }

        /**
         * After a resize the main graph's scale is chosen so the rectangle fills its view: view
         * 800x600 with rectangle 1600x900 gives min(0.5, 0.667) = 0.5; zero width or height is
         * skipped to avoid an infinite scale.
         */
        public void setBounds(int x, int y, int w, int h) {
            if (x == _x && y == _y && _w == w && _h == h)
                return;
            _x = x;
            _y = y;
            _w = w;
            _h = h;
            if (perspective.diagramGraph != null && _w != 0 && _h != 0) {
                syncing = true;
                double sx = perspective.diagramGraph.getViewWidth() / (double)_w;
                double sy = perspective.diagramGraph.getViewHeight() / (double)_h;
                double scale = Math.min(sx, sy);
                perspective.diagramGraph.setScale(scale, true);
                perspective.diagramGraph.scrollRectToVisible(_x, _y, _w, _h);
                syncing = false;
            }
        }

        /**
         * Copies the visible rectangle and keeps its aspect ratio for corner drags; old and new
         * areas are repainted with a 3-pixel margin. Ignored while the rectangle itself is driving
         * the main graph.
         */
        public void syncWithViewport() {
            if (perspective.diagramGraph != null && !syncing) {
                perspective.diagramGraph.getDrawingSize(drawingSize);
                Rectangle vr = perspective.diagramGraph.getVisibleRect();
                Rectangle vrs = getBounds();
                aspectRatio = vr.width / (double)vr.height;
                _x = vr.x;
                _y = vr.y;
                _w = vr.width;
                _h = vr.height;
                scaleRectangle(vrs, perspective.scale);
                scaleRectangle(vr, perspective.scale);
                perspective.birdGraph.getEditor().damaged(vrs.x - 3, vrs.y  - 3, vrs.width + 3, vrs.height + 3);
                perspective.birdGraph.getEditor().damaged(vr.x - 3, vr.y  - 3, vr.width + 3, vr.height + 3);
            }
        }

        // STUFF TO DEAL WITH RESIZES.
        public Selection makeSelection() {
            return new SelectionBirdviewRect(this, this);
        }

        static class SelectionBirdviewRect extends SelectionResize {
            private final BirdviewRect rect;

            public SelectionBirdviewRect(BirdviewRect rect, Fig f){
                super(f);
                this.rect = rect;
            }

            /**
             * Divides by the bird scale and halves it, so a base size of 8 at scale 0.2 gives 20
             * units, shown as 4 pixels.
             */
            public int getHandleSize() {
                return (int)Math.ceil(super.getHandleSize() / rect.perspective.scale / 2);
            }

            // corner handles keep the aspect ratio of the visible area
            public void dragHandle(int mX, int mY, int anX, int anY, Handle han) {
                // Half the main view's width is the smallest width the rectangle may take. For
                // each corner handle, x is computed from y so the aspect ratio stays fixed, e.g.
                // anchor (1000, 800), y 600 and ratio 1.5 give x 700. When x is clamped, y is
                // computed again.
                int minX = (int)(rect.perspective.diagramGraph.getViewWidth() / 2.);
                int x = mX;
                int y = mY;
                switch (han.index) {
                    case 0:
                        x = (int)(anX + (y - anY) * rect.aspectRatio);
                        if (x < 0) {
                            x = 0;
                            y = (int)(anY + (x - anX) / rect.aspectRatio);
                        }
                        else if (x > rect._x + rect._w - minX) {
                            x = rect._x + rect._w - minX;
                            y = (int)(anY + (x - anX) / rect.aspectRatio);
                        }
                        break;
                    // Mirror of case 0, with x capped at the drawing width instead of at zero.
                    case 2:
                        x = (int)(anX - (y - anY) * rect.aspectRatio);
                        if (x > (rect.drawingSize.width)) {
                            x = (rect.drawingSize.width);
                            y = (int)(anY - (rect.drawingSize.width - anX) / rect.aspectRatio);
                        }
                        else if (x < rect._x + minX) {
                            x = rect._x + minX;
                            y = (int)(anY - (x - anX) / rect.aspectRatio);
                        }
                        break;
                    case 5:
                        x = (int)(anX - (y - anY) * rect.aspectRatio);
                        if (x < 0) {
                            x = 0;
                            y = (int)(anY - (x - anX) / rect.aspectRatio);
                        }
                        else if (x > rect._x + rect._w - minX) {
                            x = rect._x + rect._w - minX;
                            y = (int)(anY - (x - anX) / rect.aspectRatio);
                        }
                        break;
                    case 7:
                        x = (int)(anX + (y - anY) * rect.aspectRatio);
                        if (x > (rect.drawingSize.width)) {
                            x = (rect.drawingSize.width);
                            y = (int)(anY + (rect.drawingSize.width - anX) / rect.aspectRatio);
                        }
                        else if (x < rect._x + minX) {
                            x = rect._x + minX;
                            y = (int)(anY + (x - anX) / rect.aspectRatio);
                        }
                        break;
                }
                // Other handles, such as edge handles, pass the mouse position through unchanged.
                super.dragHandle(x, y, anX, anY, han);
            }
        }
    }

    /**
     * Shifts 4 units up and left before scaling and enlarges the size by 1/s + 1; (100, 100, 400,
     * 300) at 0.2 becomes (19, 19, 86, 66).
     */
    static void scaleRectangle(Rectangle r, double s) {
        r.x = (int)((r.x - 4) * s);
        r.y = (int)((r.y - 4) * s);
        r.width = (int)(r.width * s + 1/s + 1);
        r.height = (int)(r.height * s + 1/s + 1);
    }
}
