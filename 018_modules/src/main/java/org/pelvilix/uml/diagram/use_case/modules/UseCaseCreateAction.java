package org.pelvilix.uml.diagram.use_case.modules;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.use_case.ui.UMLUseCaseDiagram;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.model_management.MPackage;

public class UseCaseCreateAction extends CallableSystemAction {

	// Cached class of this action, looked up lazily for the help context
	private static Class useCaseCreateActionClass;

	/**
	 * Gets the name of this use case action.
	 */
	public String getName() {
		return "UseCase Diagram";
	}

	/**
	 * Gets the icon used for this UseCase Diagram action.
	 */
	protected String iconResource() {
		return "/org/pelvilix/Images/UseCaseDiagram.gif";
	}

	/**
	 * Gets the help context
	 */
	public HelpCtx getHelpCtx() {
		// Caches the Class on first call. The name is this class's own, so the lookup can only
		// fail if the class cannot be loaded, which surfaces as NoClassDefFoundError.
		return new HelpCtx(
				(useCaseCreateActionClass == null)
						? (useCaseCreateActionClass = classForName("org.pelvilix.uml.diagram.use_case.modules.UseCaseCreateAction"))
						: useCaseCreateActionClass);
	}

	/**
	 * Performs this action.
	 */
	public void performAction() {
	}

	/**
	 * Creates a new use case diagram in the project's current context, or in
	 * the selected package if one is the details target.
	 */
	public void actionPerformed(ActionEvent ae) {
		ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();
		Project p = ArgoRegistry.getInstance().getProject();
		UMLUseCaseDiagram newDiagram = null;
		try {
			// For any other project type nothing is created and the browser target is left
			// unchanged.
			if (p instanceof UMLProject) {
				UMLProject up = (UMLProject) p;
				Object target = pb.getDetailsTarget();
				MNamespace ns = (MNamespace) up.getCurrentContext();
				// A selected package overrides the current context. Any other details target is
				// ignored.
				if (target instanceof MPackage) ns = (MNamespace) target;
				newDiagram = new UMLUseCaseDiagram(ns);

				// The diagram is added to the project before it is put in the history and made the
				// target.
				up.addDiagramMember(newDiagram);
				pb.getNavPane().addToHistory(newDiagram);
				pb.setTarget(newDiagram);
			}
		} catch (PropertyVetoException pve) {
			System.out.println(pve);
		}

	}

	/**
	 * Helper to get the class given the class name as a string.
	 * 
	 * @param className the fully qualified name of the class
	 * @return the equivalent related class
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

} /* end class UseCaseCreateAction */
