/*
 * Renders list cells with this single reused label: model elements show their name, and anything
 * else shows its toString text. Selection and focus state do not change the appearance.
 */
package org.pelvilix.uml.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.omg.uml.foundation.core.ModelElement;

class ModelElementListCellRenderer extends JLabel implements ListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (value instanceof ModelElement)
        setText(((ModelElement)value).getName());
      else
        setText(value.toString());
      return this;
    }
}
