package org.pelvilix.uml.reveng;

import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.SwingUtil;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;

/**
 * Shows the accessor operations together with the attributes they
 * access and lets the user choose which of them to keep. Only the
 * chosen operations are returned in the hash table from getSelected().
 */
public class AccessorDialog extends PoseidonDialog {
    /**
     * Created when the class loads; getInstance replaces it on every call.
     */
    private static AccessorDialog instance = new AccessorDialog();

    /**
     * The operations chosen by the user, mapped to their attributes.
     */
    private Hashtable selected;

    private JCheckBox[] checkBoxes;

    /**
     * Creates a new AccessorDialog object.
     */
    private AccessorDialog() {
        super(ProjectBrowser.getInstance(), "UMLReveng", "AccessorDialogTitle",
            true);
    }

    /**
     * @return a newly created dialog
     */
    public static AccessorDialog getInstance() {
        // Each call builds a new dialog, so no selection carries over from an earlier call.
        instance = new AccessorDialog();

        return instance;
    }

    /**
     * @param dependencies operations mapped to the attributes they access
     */
    public void showDialog(final Hashtable dependencies) {
        // Reset before the empty check, so empty input gives an empty table and shows no dialog.
        selected = new Hashtable(dependencies.size());

        if (dependencies.size() == 0) {
            return;
        }

        Container pane;

        Localizer.get("UMLReveng","tooltipAccessors");

        // One row per operation: a check box and its attribute label.
        pane = new JPanel(new GridLayout(dependencies.size(), 2));
        checkBoxes = new JCheckBox[dependencies.size()];

        // the operations in the order of the check boxes
        final Operation[] keys = new Operation[dependencies.size()];

        Enumeration dependencies_enumeration = dependencies.keys();
        ModelElement foo = null;

        int i = 0;

        while (dependencies_enumeration.hasMoreElements()) {
            Operation oper =
                (Operation) dependencies_enumeration.nextElement();
            // Keys must be Operations and values Attributes; other types fail the casts.
            foo = (Attribute) dependencies.get(oper);
            // Every accessor starts checked.
            checkBoxes[i] = new JCheckBox(oper.getName() + "()", true);
            SwingUtil.setToolTipText(checkBoxes[i],
		    oper.getName() + "() accesses the variable " + foo.getName());
            keys[i] = oper;
            pane.add(checkBoxes[i]);

            JLabel labl = new JLabel(" -> " + foo.getName());
            SwingUtil.setToolTipText(labl, foo.getName()
		    + " is accessed by the operation "
                   + oper.getName() + "()");
            pane.add(labl);

            i++;
        }

        final PoseidonDialog selfReference = this;
        JButton okButton = new JButton("OK");
        okButton.setMnemonic('K');
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        setDefaultButton(okButton);
        // Closing the window does nothing, so OK is the only way out and the only place that fills
        // the selection.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setSize(300, 300);
        setLocation(200, 100);

        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i].isSelected()) {
                            selected.put(keys[i], dependencies.get(keys[i]));
                        }
                    }
                    selfReference.hide();
                }
            });

        pack();
        show();
    }

    /**
     * @return the operations chosen by the user
     */
    public Hashtable getSelected() {
        // Empty until OK has been pressed.
        return selected;
    }
}
