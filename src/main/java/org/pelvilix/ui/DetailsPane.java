package org.pelvilix.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tabs below the diagrams (properties, style, documentation, source,
 * ...). Each tab is given the current target: tabs for model elements get the
 * selected element, or the diagram when no element is selected, tabs for
 * figures get the selected figure. A tab that cannot show the target is
 * disabled.
 */
public class DetailsPane extends JPanel implements ChangeListener, TargetManager.Listener {

    private JTabbedPane tabs = new JTabbedPane();

    private Target target = Target.EMPTY_TARGET;

    public DetailsPane() {
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        tabs.addChangeListener(this);
        TargetManager.get().addListener(this);
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    /**
     * All tab components, in tab order.
     */
    public Vector getTabPanels() {
        Vector panels = new Vector();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            panels.add(tabs.getComponentAt(i));
        }
        return panels;
    }

    /**
     * Returns the index of the tab whose component has the given name or whose
     * title is the given text, or -1.
     */
    public int getIndexOfNamedTab(String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component c = tabs.getComponentAt(i);
            if (name.equals(c.getName()) || name.equals(tabs.getTitleAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasTab(String name) {
        return getIndexOfNamedTab(name) >= 0;
    }

    /**
     * Returns the tab with the given name or title, or null.
     */
    public Component getNamedTab(String name) {
        int i = getIndexOfNamedTab(name);
        return (i < 0) ? null : tabs.getComponentAt(i);
    }

    /**
     * Selects the tab with the given name or title.
     *
     * @return true if there is such a tab
     */
    public boolean selectTabNamed(String name) {
        int i = getIndexOfNamedTab(name);
        if (i < 0) {
            return false;
        }
        tabs.setSelectedIndex(i);
        return true;
    }

    /**
     * Selects the tab with the given title or name.
     */
    public boolean selectTab(String title) {
        return selectTabNamed(title);
    }

    /**
     * Selects the next enabled tab, after the last one the first.
     */
    public void selectNextTab() {
        int count = tabs.getTabCount();
        int start = tabs.getSelectedIndex();
        for (int n = 1; n <= count; n++) {
            int i = (start + n) % count;
            if (tabs.isEnabledAt(i)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    public void handleTargetChanged(Target oldTarget, Target newTarget) {
        target = (newTarget == null) ? Target.EMPTY_TARGET : newTarget;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component tab = tabs.getComponentAt(i);
            boolean enabled = true;
            if (tab instanceof TabModelTarget) {
                TabModelTarget t = (TabModelTarget) tab;
                t.setTarget(getModelTarget());
                enabled = t.shouldBeEnabled();
            } else if (tab instanceof TabFigTarget) {
                TabFigTarget t = (TabFigTarget) tab;
                t.setTarget(target.getFig());
                enabled = t.shouldBeEnabled();
            }
            tabs.setEnabledAt(i, enabled);
        }
    }

    /**
     * The selected element, or the diagram when no element is selected.
     */
    private Object getModelTarget() {
        Object element = target.getElement();
        return (element != null) ? element : target.getDiagram();
    }

    /**
     * A tab that was hidden shows the current target once it is selected.
     */
    public void stateChanged(ChangeEvent e) {
        Component tab = tabs.getSelectedComponent();
        if (tab instanceof TabModelTarget) {
            ((TabModelTarget) tab).refresh();
        } else if (tab instanceof TabFigTarget) {
            ((TabFigTarget) tab).refresh();
        }
    }
}
