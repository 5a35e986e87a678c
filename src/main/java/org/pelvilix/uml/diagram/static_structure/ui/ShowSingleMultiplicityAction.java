package org.pelvilix.uml.diagram.static_structure.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.TargetManager;
import org.tigris.gef.base.Diagram;

/**
 * Action that toggles showing single multiplicities on class diagrams.<p>
 *
 *
 * @stereotype singleton
 */
public class ShowSingleMultiplicityAction extends ArgoAction {
    private static ShowSingleMultiplicityAction instance = null;


    private ShowSingleMultiplicityAction() {
        super("ShowSingleMultiplicity");
    }

    /** Get the singleton instance of this class.<p>

     * @return the instance of this class
     */
    public static ShowSingleMultiplicityAction getInstance() {
        // The instance is created on the first call and then shared by every checkbox built from
        // it.
        if (instance == null) {
            instance = new ShowSingleMultiplicityAction();
        }
        return instance;
    }


    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */

    public void actionPerformed(ActionEvent ae) {
        // The source must be a JCheckBox, or the cast throws. The new value comes from the
        // checkbox state, not from the diagram.
        AbstractButton source = (JCheckBox) ae.getSource();
        Diagram diagram = TargetManager.get().getTarget().getDiagram();
        // Targets that are not class diagrams are ignored.
        if (diagram instanceof UMLClassDiagram) {
            ((UMLClassDiagram) diagram).setShowSingleMultiplicity(source.isSelected());
        }
    }

    public boolean shouldBeEnabled() {
        // Always enabled; whether anything changes depends only on the current target diagram.
        return true;
    }
}
