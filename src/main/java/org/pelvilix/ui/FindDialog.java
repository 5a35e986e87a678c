/*
 * Searches the current project's models and diagrams for elements whose name matches a wildcard
 * pattern and whose type is the one picked from TYPES. The results are shown in a new numbered
 * tab. The constructor builds nothing: initDialog creates the controls, and it must run before
 * prepareDialog, which uses the search button it creates. A search walks the models recursively
 * through collect, checks the diagrams separately, and then pairs each hit with every diagram that
 * shows it.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.omg.uml.foundation.core.Namespace;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;

/**
 * Finds the model elements whose name matches a pattern ('*' any text, '?'
 * one character) and that are of a chosen type. Each search adds a tab of
 * results; a double click on a result goes to it.
 */
public class FindDialog extends PoseidonDialog implements ActionListener {

    /** the types to search for: resource key and model interface */
    private static final String[][] TYPES = {
        { "Any", null },
        { "Class", "org.omg.uml.foundation.core.UmlClass" },
        { "Interface", "org.omg.uml.foundation.core.Interface" },
        { "Package", "org.omg.uml.modelmanagement.UmlPackage" },
        { "Attribute", "org.omg.uml.foundation.core.Attribute" },
        { "Operation", "org.omg.uml.foundation.core.Operation" },
        { "Association", "org.omg.uml.foundation.core.UmlAssociation" },
        { "Actor", "org.omg.uml.behavioralelements.usecases.Actor" },
        { "UseCase", "org.omg.uml.behavioralelements.usecases.UseCase" },
        { "State", "org.omg.uml.behavioralelements.statemachines.State" },
        { "DataType", "org.omg.uml.foundation.core.DataType" },
        { "Diagram", "org.tigris.gef.base.Diagram" },
    };

    /**
     * Starts as "*" so that a search without typing lists everything of the chosen type.
     */
    private JTextField nameField = new JTextField("*", 20);

    private JComboBox typeBox = new JComboBox();

    private JButton searchButton;

    private JButton closeButton;

    private JTabbedPane resultTabs = new JTabbedPane();

    /**
     * Numbers the result tabs; for example, the third search for "Foo*" gets the title "Foo* (3)".
     */
    private int searchCount = 0;

    public FindDialog() {
        super(ProjectBrowser.getInstance(), "Menu", "Find");
    }

    /**
     * Builds the dialog's controls.
     */
    public void initDialog() {
        // Items must be added in TYPES order, because search uses the selected index as the row in
        // TYPES.
        for (int i = 0; i < TYPES.length; i++) {
            typeBox.addItem(Localizer.get("Menu", TYPES[i][0]));
        }
        JPanel query = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.EAST;
        query.add(new JLabel(Localizer.get("Menu", "FindName") + ":"), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        query.add(nameField, c);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        query.add(new JLabel(Localizer.get("Menu", "FindType") + ":"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        query.add(typeBox, c);

        searchButton = SwingFactory.makeButton("Menu", "Search");
        searchButton.addActionListener(this);
        closeButton = SwingFactory.makeButton("Menu", "Close");
        closeButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(searchButton);
        buttons.add(closeButton);

        JPanel top = new JPanel(new BorderLayout());
        top.add(query, BorderLayout.CENTER);
        top.add(buttons, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(resultTabs, BorderLayout.CENTER);
    }

    /**
     * Sizes and places the dialog and sets its keys.
     */
    public void prepareDialog() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // searchButton is null until initDialog has run, so the default button depends on that
        // call order.
        setDefaultButton(searchButton);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setSize(550, 450);
        Component p = ProjectBrowser.getInstance();
        // Places the dialog 100 pixels right of and below the browser window's top-left corner.
        setLocation(p.getLocation().x + 100, p.getLocation().y + 100);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == closeButton) {
            dispose();
        } else if (e.getSource() == searchButton) {
            search();
        }
    }

    private void search() {
        String pattern = nameField.getText().trim();
        // A blank pattern is treated as "*", so it matches every name.
        if (pattern.length() == 0) {
            pattern = "*";
        }
        Class type = null;
        // The "Any" row has no class name, which leaves type null and turns off the type filter.
        String className = TYPES[typeBox.getSelectedIndex()][1];
        if (className != null) {
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException ex) {
                // The class names are fixed in TYPES, so a missing one is raised as an Error
                // rather than handled.
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        List found = new ArrayList();
        Project p = ArgoRegistry.getInstance().getProject();
        for (Iterator it = p.getModels().iterator(); it.hasNext();) {
            collect(it.next(), pattern, type, found);
        }
        // Diagrams are not owned by the models, so they are filtered here with the same type and
        // name test.
        List diagrams = p.getDiagrams();
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            Object d = it.next();
            if ((type == null || type.isInstance(d))
                && matches(pattern, TabResults.nameOf(d))) {
                found.add(d);
            }
        }

        // results and inDiagrams are parallel lists: entry i in results is shown in diagram i of
        // inDiagrams. A diagram is paired with itself, an element shown on two diagrams appears
        // twice, and an element on no diagram is paired with null.
        List results = new ArrayList();
        List inDiagrams = new ArrayList();
        for (Iterator it = found.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof Diagram) {
                results.add(element);
                inDiagrams.add(element);
                continue;
            }
            boolean shown = false;
            for (Iterator dit = diagrams.iterator(); dit.hasNext();) {
                Diagram d = (Diagram) dit.next();
                if (showsElement(d, element)) {
                    results.add(element);
                    inDiagrams.add(d);
                    shown = true;
                }
            }
            if (!shown) {
                results.add(element);
                inDiagrams.add(null);
            }
        }

        TabResults tab = new TabResults(true);
        tab.setResults(results, inDiagrams);
        searchCount++;
        resultTabs.addTab(pattern + " (" + searchCount + ")", tab);
        resultTabs.setSelectedComponent(tab);
    }

    /**
     * Adds the element and everything it owns that matches.
     */
    private void collect(Object element, String pattern, Class type, List found) {
        // found also serves as the visited set. An element reached twice is neither added again
        // nor walked again.
        if (found.contains(element)) {
            return;
        }
        if ((type == null || type.isInstance(element))
            && matches(pattern, TabResults.nameOf(element))) {
            found.add(element);
        }
        // A class is both a namespace and a classifier, so both its owned elements and its
        // features are searched.
        if (element instanceof Namespace) {
            for (Iterator it = ((Namespace) element).getOwnedElement().iterator(); it.hasNext();) {
                collect(it.next(), pattern, type, found);
            }
        }
        if (element instanceof org.omg.uml.foundation.core.Classifier) {
            for (Iterator it = ((org.omg.uml.foundation.core.Classifier) element).getFeature()
                     .iterator(); it.hasNext();) {
                collect(it.next(), pattern, type, found);
            }
        }
    }

    /**
     * True when some fig on the diagram's layer has this element as its owner, compared by
     * identity.
     */
    private static boolean showsElement(Diagram d, Object element) {
        for (Iterator it = d.getLayer().getContents().iterator(); it.hasNext();) {
            Object fig = it.next();
            if (fig instanceof Fig && ((Fig) fig).getOwner() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the name matches the pattern; '*' stands for any text and '?'
     * for one character, case is ignored.
     */
    static boolean matches(String pattern, String name) {
        // A null name is matched as "", which only a pattern of "*" characters (or an empty
        // pattern) accepts.
        if (name == null) {
            name = "";
        }
        return matches(pattern.toLowerCase(), 0, name.toLowerCase(), 0);
    }

    /**
     * Matches p from position pi against s from position si. A '*' tries every split, from
     * matching nothing (k = si) to the whole rest (k = s.length()). For example, with "a*c"
     * against "abc", 'a' matches, then '*' tries "bc" (fails) and "c" (matches), so the result is
     * true.
     */
    private static boolean matches(String p, int pi, String s, int si) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '*') {
                for (int k = si; k <= s.length(); k++) {
                    if (matches(p, pi + 1, s, k)) {
                        return true;
                    }
                }
                return false;
            }
            // '?' matches any single character, but never one past the end of the name.
            if (si >= s.length() || (c != '?' && c != s.charAt(si))) {
                return false;
            }
            pi++;
            si++;
        }
        // Once the pattern is used up, it matches only if the name is used up as well; so "ab"
        // does not match "abc".
        return si == s.length();
    }
}
