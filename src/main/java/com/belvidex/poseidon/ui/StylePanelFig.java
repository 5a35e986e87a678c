package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.TableConstraints;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.WeakHashSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.pelvilix.ui.TabFigTarget;
import org.pelvilix.ui.TabSpawnable;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.ui.FigEdgeText;
import org.tigris.gef.presentation.Fig;

/**
 * <em>Purpose:</em> This version of the style panel uses the standard PelviLix architecture
 * combined with some adjustments to cater for specific Poseidon behaviors. The panel follows the
 * target of the <code>TargetManager</code>.
 */
public class StylePanelFig extends TabSpawnable implements TargetManager.Listener, TabFigTarget {

    /**
     * Extension to this panel.
     */
    public interface PanelExtension {
        /** Called when a new panel has been created. */
        void panelCreated(StylePanelFig newPanel);
    }

    // Data
    // ---------------------------------------------------------------------------------------------
    private JPanel panel;

    /**
     * Maps an extension name to the extension that is told about each new panel.
     */
    private static Map extensions = new HashMap();

    private static Set instances = new WeakHashSet();

    /**
     * Maps an extension name to the components added for it through addConfig, so removeExtension
     * can detach them.
     */
    private static Map extensionComponents = new HashMap();

    private JTextField boundsField = new JTextField();

    private JLabel boundsLabel = SwingFactory.makeLabel("Menu", "Bounds", boundsField);

    private ActionListener fillListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            applyFillColor(fillMenu.getColor());
        }
    };

    /**
     * The swatch list starts from the configuration, empty by default. fillListener reads fillMenu
     * only when an action fires, so it may be declared first.
     */
    private ColorChooserPanel fillMenu = new ColorChooserPanel(fillListener, null, Configuration.getString(
            ConfigurationKeys.KEY_FILL_COLORS, ""));

    private JLabel fillLabel = SwingFactory.makeLabel("Menu", "Fill", fillMenu);

    private ActionListener lineListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            applyLineColor(lineMenu.getColor());
        }
    };

    private ColorChooserPanel lineMenu = new ColorChooserPanel(lineListener, null, Configuration.getString(
            ConfigurationKeys.KEY_LINE_COLORS, ""));

    private JLabel lineLabel = SwingFactory.makeLabel("Menu", "Line", lineMenu);

    private DocumentListener boundsListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent document) {
            handleBoundsChanged();
        }

        public void removeUpdate(DocumentEvent document) {
            handleBoundsChanged();
        }

        public void changedUpdate(DocumentEvent document) {
        }
    };

    // Constructors
    // --------------------------------------------------------------------------------------------
    /**
     * Creates a new <code>StylePanelFig</code> instance.
     */
    public StylePanelFig() {
        super("FigAppearance");

        setLayout(new BorderLayout());

        // Create editor components
        panel = new JPanel(new XTableLayout(4, 4, true));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // Hook up the bounds field
        Document doc = boundsField.getDocument();
        boundsField.setName("bounds");
        doc.addDocumentListener(boundsListener);

        // Add to the panel
        panel.add(boundsLabel, "0 0");
        panel.add(boundsField, "1 0 1 1 fill top 1 0");

        panel.add(fillLabel, "0 5");
        panel.add(fillMenu, "1 5 1 1 left top 1 1");

        panel.add(lineLabel, "2 5");
        panel.add(lineMenu, "3 5 1 1 left top 1 1");

        // Registers first, then syncs with the current target at once. handleTargetChanged
        // dereferences newTarget, so a target must exist here.
        TargetManager.get().addListener(this);
        handleTargetChanged(null, TargetManager.get().getTarget());
        instances.add(this);

        // for each extension, notify that the panel has been created
        Iterator iter = extensions.values().iterator();
        // Extensions run after the built-in components are added, so addConfig can place their
        // rows into the same table.
        while (iter.hasNext()) {
            PanelExtension extension = (PanelExtension) iter.next();
            extension.panelCreated(this);
        }

        add(new JScrollPane(panel), BorderLayout.CENTER);
    }

    // Data Modification Methods
    // -------------------------------------------------------------------------------------
    /**
     * Adds a panel extension under a given name. Should the extension already exist, the old
     * extension will be replaced by the new one.
     * 
     * @param name The name for this extension.
     * @param extension The extension to add.
     */
    public static void addExtension(String name, PanelExtension extension) {
        extensions.put(name, extension);
        // Each put starts a new, empty component set, even when an existing name is replaced.
        extensionComponents.put(name, new HashSet());
    }

    /**
     * Removes an existing extension.
     * 
     * @param name The name under which to look up the extension to remove.
     */
    public static void removeExtension(String name) {
        extensions.remove(name);

        Set components = (Set) extensionComponents.get(name);
        // Detaches the extension's components from every panel they were added to.
        Iterator iter = components.iterator();
        while (iter.hasNext()) {
            JComponent comp = (JComponent) iter.next();
            Container parent = comp.getParent();
            if (parent != null) {
                parent.remove(comp);
            }
        }
        components.clear();
        extensionComponents.remove(name);
    }

    /**
     * Adds configuration components to the style panel. The components are remembered under the
     * name of the extension so they can be removed with it. Only call this method from an
     * extension implementation in panelCreated.
     * 
     * @param row The index of the label/component pair; the label is placed at 2 * row.
     * @param col The second table coordinate of the components.
     * @param name The name of the extension the components belong to
     * @param label A <code>JComponent</code> containing the property label.
     * @param component A <code>JComponent</code> to display and manipulate the property.
     */
    public void addConfig(int row, int col, String name, JComponent label, JComponent component) {
        // addExtension must already have been called with this name, or no component set exists.
        Set components = (Set) extensionComponents.get(name);
        components.add(label);
        components.add(component);

        // The label goes to 2 * row and the component to 2 * row + 1. For example, row 3 gives 6
        // and 7.
        panel.add(label, new TableConstraints(row * 2, col));
        panel.add(component, new TableConstraints(row * 2 + 1, col, 1, 1, 6,
                4, 1.0, 0.0));
    }

    // TargetListener Implementation
    // -----------------------------------------------------------------------------------
    public void handleTargetChanged(Target oldTarget, Target newTarget) {
        // Only a single selected fig shows editable bounds, as "x, y, w, h", for example "10, 20,
        // 100, 50". setText fires boundsListener, so these bounds are written back to the fig.
        List v = newTarget.getFigs();
        if (v.size() == 1) {
            Fig f = (Fig) v.get(0);
            boundsField.setEnabled(true);
            String boundsString = f.getX() + ", " + f.getY() + ", " + f.getWidth() + ", " + f.getHeight();
            boundsField.setText(boundsString);
        } else {
            boundsField.setEnabled(false);
        }

        boolean found = false;
        Color priorColor = null;
        Iterator iter = v.iterator();
        while (iter.hasNext()) {
            Fig figure = (Fig) iter.next();
            if (!figure.hasLineColor()) {
                continue;
            }
            found = true;
            Color c = figure.getLineColor();
            // Colors are compared by value. When they differ, the result is null, which shows
            // as "mixed".
            if (priorColor == null) {
                priorColor = c;
            } else if (!priorColor.equals(c)) {
                priorColor = null;
                break;
            }
        }
        // The menu is enabled if any fig has a line color, even when priorColor is null.
        if (found) {
            lineMenu.setColor(priorColor);
            lineMenu.setEnabled(true);
        } else {
            lineMenu.setEnabled(false);
        }

        priorColor = null;
        found = false;
        iter = v.iterator();
        while (iter.hasNext()) {
            Fig figure = (Fig) iter.next();
            if (!figure.hasFillColor()) {
                continue;
            }
            found = true;
            Color c = figure.getFillColor();
            if (priorColor == null) {
                priorColor = c;
            } else if (!priorColor.equals(c)) {
                priorColor = null;
                break;
            }
        }
        if (found) {
            fillMenu.setEnabled(true);
            fillMenu.setColor(priorColor);
        } else {
            fillMenu.setEnabled(false);
        }
    }

    // Panel Configuration Methods
    // --------------------------------------------------------------------------------
    private void applyFillColor(Color c) {
        // The swatch list is saved to the configuration before the color is applied, so it
        // persists.
        String fillUpdate = fillMenu.getSwatchName();
        Configuration.setString(ConfigurationKeys.KEY_FILL_COLORS, fillUpdate);

        Target t = TargetManager.get().getTarget();
        int count = t.getFigCount();
        for (int i = 0; i < count; i++) {
            Fig f = t.getFig(i);
            if (f == null) {
                continue;
            }
            if (!f.hasFillColor()) {
                continue;
            }
            // Edge labels keep their own colors.
            if (f instanceof FigEdgeText) {
                continue;
            }
            f.setFillColor(c);
            // Forces filling on, so the chosen color is visible.
            f.setFilled(true);
            f.endTrans();
        }
    }

    private void applyLineColor(Color c) {
        String lineUpdate = lineMenu.getSwatchName();
        Configuration.setString(ConfigurationKeys.KEY_LINE_COLORS, lineUpdate);

        Target t = TargetManager.get().getTarget();
        int count = t.getFigCount();
        for (int i = 0; i < count; i++) {
            Fig f = t.getFig(i);
            if (f == null) {
                continue;
            }
            if (!f.hasLineColor()) {
                continue;
            }
            if (f instanceof FigEdgeText) {
                continue;
            }
            f.setLineColor(c);
            // The line width is reset to 1 whenever a line color is applied.
            f.setLineWidth(1);
            f.endTrans();
        }
    }

    // Event Handlers
    // --------------------------------------------------------------------------------------------
    public void handleBoundsChanged() {
        Fig toSet = TargetManager.get().getTarget().getFig();
        if (toSet == null) {
            return;
        }
        String boundsString = boundsField.getText();
        if (boundsString.length() == 0) {
            return;
        }
        // Spaces and commas both separate values, so "10 20 100 50" also parses. Extra tokens are
        // ignored.
        StringTokenizer tokenizer = new StringTokenizer(boundsString, ", ");
        try {
            int x = Integer.parseInt(tokenizer.nextToken());
            int y = Integer.parseInt(tokenizer.nextToken());
            int width = Integer.parseInt(tokenizer.nextToken());
            int height = Integer.parseInt(tokenizer.nextToken());
            toSet.setBounds(x, y, width, height);
        } catch (Exception e) {
            // Fewer than four tokens or a non-number leaves the bounds unchanged. endTrans still
            // runs.
            LogManager.log.debug("[StylePanelFig]:could not parse bounds string", e);
        }
        toSet.endTrans();
    }

    // TabFigTarget Implementation
    // ------------------------------------------------------------------------------------
    public void setTarget(Fig f) {
    }

    /**
     * The panel follows TargetManager, not this setter, so no fig is ever reported.
     */
    public Fig getTarget() {
        return null;
    }

    // TabSpawnable Implementation
    // -------------------------------------------------------------------------------------
    public boolean shouldBeEnabled() {
        return true;
    }

    public void refresh() {
    }

}
