package org.pelvilix.uml.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.omg.uml.foundation.core.ModelElement;

/**
 * A JPanel that holds a combo box and a button and allows the user to
 * navigate to the selected item.
 *
 */
public class UMLComboBoxNavigator extends JPanel implements ActionListener {

    private JComponent component;

    private UMLUserInterfaceContainer container;

    private JButton menuButton;

    /**
     * Construct a new navigator component.
     *
     * @param c
     *            the container the user is editing
     * @param classNameKey
     *            resource key used to create the button
     * @param combo
     *            the combo box we want to navigate
     */
    public UMLComboBoxNavigator(UMLUserInterfaceContainer c,
                    String classNameKey,
                    JComponent combo) {
        super(new BorderLayout());

        menuButton = SwingFactory.makeButton("UMLMenu", classNameKey);

        container = c;
        component = combo;
        menuButton.setMargin(new Insets(1, 1, 1, 1));
        menuButton.addActionListener(this);
        // A fixed 20 by 20 size with 1-pixel margins keeps the button a small square.
        menuButton.setPreferredSize(new Dimension(20, 20));
        menuButton.setHorizontalAlignment(SwingConstants.CENTER);
        menuButton.setVerticalAlignment(SwingConstants.CENTER);
        menuButton.setAlignmentX(0.5f);
        menuButton.setAlignmentY(0.5f);

        // The combo takes all remaining width and the button sits at the right edge.
        add(combo, BorderLayout.CENTER);
        add(menuButton, BorderLayout.EAST);

    }

    /*
     * @see javax.swing.JComponent#getMaximumSize()
     */
    public Dimension getMaximumSize() {
        // Width is capped at 500 while height is unbounded, so layouts can stretch the panel
        // vertically but never wider than 500.
        return new Dimension(500, Integer.MAX_VALUE);
    }

    /*
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        // The preferred width is capped the same way: a preferred width of 640 becomes 500, and
        // 300 stays 300.
        return new Dimension(Math.min(500, pref.width), pref.height);
    }

    /**
     * Checks the combo box to see what (if anything) is selected and asks
     * the container to navigate to that element, unless its insertion is
     * still pending.
     */
    public void actionPerformed(ActionEvent ae) {
        Object selectedValue = null;

        // Only these two editor types are read; any other component leaves the selection null, so
        // nothing happens.
        if (component instanceof JComboBox) {
            selectedValue = ((JComboBox) component).getSelectedItem();
        } else if (component instanceof UMLTypeAheadComboBox) {
            selectedValue = ((UMLTypeAheadComboBox) component).getSelectedItem();
        }

        if (selectedValue instanceof ElementListItem) {
            ElementListItem selected = (ElementListItem) selectedValue;
            // An item whose insertion is still pending is not navigated to.
            if (!selected.isInsertPending()) {
                ModelElement selectedElement = selected.getElement();
                if (selectedElement != null) {
                    container.navigateTo(selectedElement);
                }
            }
        }
    }

    public JComponent getEditorComponent() {
        return component;
    }
}
