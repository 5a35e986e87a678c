package org.pelvilix.ui;

import com.belvidex.poseidon.ui.PanelManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * The properties tab: shows the property panel for the current target. A
 * panel registered in getPanels() for the target's class or one of its
 * super types is used first, else the panel manager's property panel for it.
 */
public class TabProps extends TabSpawnable implements TabModelTarget, NavigationListener {

    /** property panels by model element class */
    private Hashtable panels = new Hashtable();

    private Object target;

    /** the panel shown now */
    private Component lastPanel;

    private JPanel blankPanel = new JPanel();

    public TabProps(String title) {
        super(title);
        setLayout(new BorderLayout());
        add(blankPanel, BorderLayout.CENTER);
        lastPanel = blankPanel;
        initPanels();
        PanelManager.getInstance().setPropertyTab(this);
    }

    /**
     * Registers the property panels; nothing by default.
     */
    protected void initPanels() {
    }

    /**
     * The property panels by model element class, for modules to add to.
     */
    public Hashtable getPanels() {
        return panels;
    }

    /**
     * The property panels by model element class; see getPanels.
     */
    public Hashtable K() {
        return panels;
    }

    public void setTarget(Object t) {
        target = t;
        Component panel = (t == null) ? null : findPanelFor(t.getClass());
        if (panel instanceof PropertyPanel) {
            ((PropertyPanel) panel).addNavigationListener(this);
        }
        if (panel instanceof TabModelTarget) {
            ((TabModelTarget) panel).setTarget(t);
        }
        if (panel == null) {
            panel = blankPanel;
        }
        if (panel != lastPanel) {
            remove(lastPanel);
            add(panel, BorderLayout.CENTER);
            lastPanel = panel;
            revalidate();
            repaint();
        }
    }

    /**
     * The panel registered for the class or its nearest super type or interface.
     */
    private Component findPanelFor(Class c) {
        Object panel = findRegisteredPanel(c);
        if (panel == null) {
            panel = PanelManager.getInstance().findPanelFor(c, PanelManager.PROPERTY_PANELS, false);
        }
        return (panel instanceof Component) ? (Component) panel : null;
    }

    private Object findRegisteredPanel(Class c) {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            Object panel = panels.get(k);
            if (panel != null) {
                return panel;
            }
            Class[] interfaces = k.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                panel = findRegisteredPanel(interfaces[i]);
                if (panel != null) {
                    return panel;
                }
            }
        }
        return null;
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        setTarget(target);
    }

    public boolean shouldBeEnabled() {
        return target != null && lastPanel != blankPanel;
    }

    /**
     * A property panel asks to show another element: it becomes the target.
     */
    public void navigateTo(Object element) {
        TargetManager.get().setSelectedItem(element);
    }
}
