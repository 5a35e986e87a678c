/*
 * Draws each list row as a label with text and an optional icon, and colours it by selection
 * state. Model elements show only their name. ElementListItem entries show their own text plus an
 * icon that an ElementIconProvider, created once per renderer, looks up for the wrapped element.
 */
package org.pelvilix.uml.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.omg.uml.foundation.core.ModelElement;

public class ElementListCellRenderer extends JLabel
implements ListCellRenderer {

    ElementIconProvider iconProvider;

    public ElementListCellRenderer() {
        iconProvider = new ElementIconProvider();
        // JLabel is transparent by default, so without this the selection and list backgrounds set
        // below would not be painted.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value,            // value to display
        int index,               // cell index
        boolean isSelected,      // is the cell selected
        boolean cellHasFocus)    // the list and the cell have the focus
    {
        if (value instanceof ModelElement) {
            setText(((ModelElement) value).getName());
            setIcon(null);
        } else if (value instanceof ElementListItem) {
            ElementListItem item = (ElementListItem)value;
            setText(item.toString());
            // Only this branch sets an icon; the other branches clear it so a reused label does
            // not keep the icon from an earlier row.
            setIcon(iconProvider.getIcon(item.getElement()));
        } else {
            // A null row value shows as empty text instead of failing on toString.
            setText(value == null ? "" : value.toString());
            setIcon(null);
        }

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // One label instance is returned for every cell, so each call must reset text, icon and
        // colours.
        return this;
    }
}

/*  ends file ElementListCellRenderer.java */
