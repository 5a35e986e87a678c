package org.pelvilix.uml.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPopupMenu;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * The list of a property panel. A double click opens the element of the row, the right mouse
 * button shows the popup menu the list model builds for the row. Target changes and model events
 * are handed on to the list model.
 */
public class UMLList extends JList implements UMLUserInterfaceComponent {

    private UMLModelElementListModel umlModel;

    public UMLList(UMLModelElementListModel model) {
        this(model, false);
    }

    /**
     * @param showIcons whether the rows show the icon of their element
     */
    public UMLList(final UMLModelElementListModel model, final boolean showIcons) {
        super(model);
        umlModel = model;
        setCellRenderer(new DefaultListCellRenderer() {
            private ElementIconProvider iconProvider = new ElementIconProvider();

            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (showIcons && index >= 0 && index < model.getModelElementSize()) {
                    setIcon(iconProvider.getIcon(model.getModelElementAt(index)));
                }
                return this;
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                showPopup(event);
            }

            public void mouseReleased(MouseEvent event) {
                showPopup(event);
            }

            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() >= 2 && !event.isPopupTrigger()) {
                    int index = locationToIndex(event.getPoint());
                    if (index >= 0) {
                        umlModel.open(index);
                    }
                }
            }
        });
    }

    /**
     * @param foreground the colour of the row texts
     */
    public UMLList(UMLModelElementListModel model, Color foreground) {
        this(model, false);
        setForeground(foreground);
    }

    private void showPopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
            int index = locationToIndex(event.getPoint());
            if (index < 0) {
                index = 0;
            } else {
                setSelectedIndex(index);
            }
            JPopupMenu popup = new JPopupMenu();
            if (umlModel.buildPopup(popup, index) && popup.getComponentCount() > 0) {
                popup.show(this, event.getX(), event.getY());
            }
        }
    }

    public void targetChanged() {
        umlModel.targetChanged();
    }

    public void targetReasserted() {
        umlModel.targetReasserted();
    }

    public void change(MDRChangeEvent event) {
        umlModel.change(event);
    }
}
