/*
 * Shows a read-only, monospaced text about a target object. setTarget stores the target and calls
 * refresh, which fills the text area from genText.
 */
package org.pelvilix.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A details tab that shows a text about its target.
 */
public class TabText extends TabSpawnable implements TabModelTarget {

    protected Object target;

    protected JTextArea textArea = new JTextArea();

    public TabText(String bundle, String key) {
        super(bundle, key);
        init();
    }

    private void init() {
        setLayout(new BorderLayout());
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        textArea.setEditable(false);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    /**
     * The text shown for the target.
     */
    protected String genText() {
        // Subclasses can override genText for a richer text. With no target the area is empty, and
        // shouldBeEnabled then returns false.
        return (target == null) ? "" : target.toString();
    }

    public void setTarget(Object t) {
        target = t;
        refresh();
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        textArea.setText(genText());
        // Putting the caret back at the start makes the scroll pane show the top of each new text.
        textArea.setCaretPosition(0);
    }

    public boolean shouldBeEnabled() {
        return target != null;
    }
}
