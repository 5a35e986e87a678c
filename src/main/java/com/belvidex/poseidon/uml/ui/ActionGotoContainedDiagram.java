/*
 * Offers a singleton UI action that collects the diagrams belonging to the current target element
 * and hands them to the goto-diagram action for display. Enabling and running both call
 * getContainedDiagrams, which scans all diagrams of the current project on each call and keeps UML
 * diagrams tied to the target.
 */
package com.belvidex.poseidon.uml.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionGotoDiagram;
import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

public class ActionGotoContainedDiagram extends ArgoAction {
    /**
     * The singleton instance of the action.
     */
    private static ActionGotoContainedDiagram instance;
    /**
     * Return this instance of this action command, creating it if necessary.
     */
    public static synchronized ActionGotoContainedDiagram get() {
        // Lazy creation inside the synchronized get means concurrent callers still share one
        // instance.
        if (instance == null)
            instance = new ActionGotoContainedDiagram();
        return instance;
    }
    private ActionGotoContainedDiagram() {
        super("GoToContainedDiagram");
    }

    /** @see org.pelvilix.ui.ArgoAction#shouldBeEnabled()
     */
    public boolean shouldBeEnabled() {
        // The action is enabled only while at least one diagram matches, so each enablement check
        // rescans every project diagram.
        return getContainedDiagrams().size() > 0;
    }
    /** @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        List destinations = getContainedDiagrams();
        ActionGotoDiagram.getInstance().showDiagramList(destinations);
    }

    private List getContainedDiagrams() {
        Project project = ArgoRegistry.getInstance().getProject();
        List result = new ArrayList();
        // With no open project the list is empty, which leaves the action disabled.
        if(project == null)
            return result;
            List diagrams = project.getDiagrams();
            // Matching below compares references, so only this exact element counts.
            ModelElement element = (ModelElement)TargetManager.get().getTarget().getElement();
            for (int i = 0; i < diagrams.size(); i++) {
                boolean isContained = false;
                ArgoDiagram diagram = (ArgoDiagram)diagrams.get(i);
                if (diagram instanceof UMLDiagram) {
                    UMLDiagram umlDiagram = (UMLDiagram)diagram;
                    ModelElement ownerElement = (ModelElement) umlDiagram.getOwner();
                    // when the owner is a StateMachine, we use the context to judge the containment relation
                    if(ownerElement instanceof StateMachine) {
                        StateMachine smOwnerElement = (StateMachine) ownerElement;
                        // A diagram owned by a state machine counts when the machine's context is
                        // the target, not the machine itself.
                        isContained = smOwnerElement.getContext() == element;
                    } else if(ownerElement instanceof Namespace) {
                        // Other namespace owners must be the target itself; owners of any other
                        // type never match.
                        isContained = ownerElement == element;
                    }
                }
                if (isContained) {
                    result.add(diagram);
                }
            }
        return result;
    }
}
