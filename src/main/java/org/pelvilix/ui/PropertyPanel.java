package org.pelvilix.ui;

import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

/**
 * The base of the panels of the properties tab. A panel shows the properties
 * of its target in columns of captions and fields, with a row of buttons
 * (back, forward, up, delete, ...) on top. The targets the user has seen are
 * kept in one history for all panels; back and forward move in it.
 */
public abstract class PropertyPanel extends TabSpawnable implements TabModelTarget {

    public static ImageIcon _navBackIcon = IconLoader.get("NavigateBack");
    public static ImageIcon _navForwardIcon = IconLoader.get("NavigateForward");
    public static ImageIcon _navUpIcon = IconLoader.get("NavigateUp");
    public static ImageIcon _deleteIcon = IconLoader.get("RemoveFromModel");

    /** the targets visited, shared by all panels */
    private static NavigationHistory history;

    /** true while back or forward selects a target from the history */
    private static boolean navigatingHistory = false;

    /** the row of buttons on top */
    protected JPanel _buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

    protected Object currentTarget;

    /** a locked panel keeps its target */
    protected boolean targetLocked = false;

    private String prefix;

    private JPanel columnsPanel = new JPanel(new GridLayout(1, 0, 8, 0));

    private Vector columns = new Vector();

    /** column and row used by addLabelAndField */
    private int currentColumn = 0;
    private int nextRow = 1;

    private Vector navigationListeners = new Vector();

    /**
     * @param prefix the resource bundle of the title and the captions
     * @param name the key of the title
     * @param icon the icon of the tab, may be null
     */
    public PropertyPanel(String prefix, String name, ImageIcon icon) {
        super(prefix, name);
        this.prefix = prefix;
        if (icon != null) {
            setIcon(icon);
        }
        setLayout(new BorderLayout());
        add(_buttonPanel, BorderLayout.NORTH);
        columnsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // the rows keep their size; a panel larger than the tab scrolls
        JScrollPane scroll = new JScrollPane(columnsPanel);
        scroll.setBorder(null);
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        add(scroll, BorderLayout.CENTER);
    }

    // ------------------------------------------------------------ layout

    private JPanel getColumn(int col) {
        while (columns.size() <= col) {
            JPanel column = new JPanel(new GridBagLayout());
            columns.add(column);
            columnsPanel.add(column);
        }
        return (JPanel) columns.get(col);
    }

    /**
     * Adds the caption with the given key at the row of the column.
     *
     * @return the caption's label
     */
    public JLabel addCaption(String key, int row, int col) {
        return addCaption(key, row, col, true);
    }

    private JLabel addCaption(String key, int row, int col, boolean center) {
        JLabel label = new JLabel(Localizer.get(prefix, key) + ":");
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = center ? GridBagConstraints.EAST : GridBagConstraints.NORTHEAST;
        c.insets = new Insets(2, 2, 2, 4);
        getColumn(col).add(label, c);
        return label;
    }

    /**
     * Adds the field at the row of the column, beside its caption. The weight
     * shares the column's spare height among the fields.
     */
    public void addField(Component field, int row, int col, double weight) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1.0;
        c.weighty = weight;
        c.fill = (weight > 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 2, 2);
        getColumn(col).add(field, c);
    }

    /**
     * Adds the caption and the field in the next row of the current column.
     *
     * @param singleLine true for a one-line field, whose caption is centred beside it
     */
    public void addLabelAndField(String key, Component field, boolean singleLine, double weight) {
        addCaption(key, nextRow, currentColumn, singleLine);
        addField(field, nextRow, currentColumn, weight);
        nextRow++;
    }

    /**
     * Further captions and fields go into a new column.
     */
    public void nextColumn() {
        currentColumn++;
        nextRow = 1;
    }

    // ------------------------------------------------------------ target

    public void setTarget(Object target) {
        if (targetLocked) {
            return;
        }
        currentTarget = target;
        if (target != null) {
            addToHistory(target);
        }
        refresh();
    }

    public Object getTarget() {
        return currentTarget;
    }

    public boolean isTargetLocked() {
        return targetLocked;
    }

    /**
     * Leaves the target, so that the panel holds on to no model element.
     */
    public void remove() {
        currentTarget = null;
        navigationListeners.clear();
    }

    /**
     * The profile that formats the elements shown.
     */
    public Profile getProfile() {
        return getProfileStatic();
    }

    /**
     * The current project's default profile.
     */
    public static Profile getProfileStatic() {
        Project p = ArgoRegistry.getInstance().getProject();
        return (p == null) ? null : p.getProfile("DEFAULT");
    }

    // ------------------------------------------------------------ navigation

    public void addNavigationListener(NavigationListener l) {
        if (!navigationListeners.contains(l)) {
            navigationListeners.add(l);
        }
    }

    public void removeNavigationListener(NavigationListener l) {
        navigationListeners.remove(l);
    }

    /**
     * Asks the navigation listeners (the properties tab) to show the element.
     */
    public void navigateTo(Object element) {
        Object[] listeners = navigationListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((NavigationListener) listeners[i]).navigateTo(element);
        }
    }

    private static NavigationHistory getHistory() {
        if (history == null) {
            Project p = ArgoRegistry.getInstance().getProject();
            history = (p == null) ? new NavigationHistory() : p.createNavigationHistory();
        }
        return history;
    }

    /**
     * Makes the target the current one of the history; targets reached by back
     * and forward are not added again.
     */
    public static void addToHistory(Object target) {
        if (!navigatingHistory) {
            getHistory().add(target);
        }
    }

    /**
     * Forgets the history, e.g. when a project is closed.
     */
    public static void clearHistory() {
        history = null;
    }

    public boolean isNavigateBackEnabled() {
        return getHistory().canGoBack();
    }

    public boolean isNavigateForwardEnabled() {
        return getHistory().canGoForward();
    }

    public void navigateBackAction() {
        navigateHistory(getHistory().back());
    }

    public void navigateForwardAction() {
        navigateHistory(getHistory().forward());
    }

    private void navigateHistory(Object target) {
        if (target == null) {
            return;
        }
        navigatingHistory = true;
        try {
            navigateTo(target);
        } finally {
            navigatingHistory = false;
        }
    }
}
