/*
 * Creates three classes in the current model and searches for the wildcard pattern *voice* in a
 * FindDialog. The first column of the result table must list exactly the two class names that
 * contain voice.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

public class FindDialogTest {
    @Test
    public void findByAPartOfANameListsTheMatchingElements() throws Exception {
        Running.start();
        ModelElementFactory f = ModelElementFactory.getInstance();
        f.createClass("Invoice", f.getCurrentModel());
        f.createClass("InvoiceLine", f.getCurrentModel());
        f.createClass("Customer", f.getCurrentModel());

        FindDialog dialog = new FindDialog();
        // initDialog builds the dialog's content, so it runs before the field and button are
        // searched, all within one event-thread call.
        Gestures.edt(() -> {
            dialog.initDialog();
            Gestures.find(dialog.getContentPane(), JTextField.class, t -> true).setText("*voice*");
            // The search button is the one whose first action listener is the dialog itself.
            Gestures.find(dialog.getContentPane(), JButton.class,
                b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] == dialog).doClick();
        });
        JTable results = Gestures.find(dialog.getContentPane(), JTable.class, t -> true);
        List names = new ArrayList();
        // Column 0 holds the element names, which are sorted so the comparison does not depend on
        // result order.
        for (int i = 0; i < results.getRowCount(); i++) {
            names.add(results.getValueAt(i, 0));
        }
        names.sort(null);
        assertEquals(List.of("Invoice", "InvoiceLine"), names);
        dialog.dispose();
    }
}
