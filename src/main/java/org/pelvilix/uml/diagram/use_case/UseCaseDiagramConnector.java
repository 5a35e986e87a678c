package org.pelvilix.uml.diagram.use_case;

import org.pelvilix.uml.diagram.DiagramInterface;
import org.pelvilix.uml.diagram.use_case.ui.FigActor;
import org.pelvilix.uml.diagram.use_case.ui.FigUseCase;
import org.pelvilix.uml.diagram.use_case.ui.UMLUseCaseDiagram;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

/** This class is used to bundle all operations on Use Case Diagrams
 *  together for ease of use.
 */
public class UseCaseDiagramConnector extends DiagramInterface {

    private static UseCaseDiagramConnector instance;

    // Private because of the singleton pattern
    private UseCaseDiagramConnector() { }

    // Singleton pattern
    public static UseCaseDiagramConnector getInstance() {
	// Built on the first call; every later call returns that same object.
	if (instance == null)
	    instance = new UseCaseDiagramConnector();
	return instance;
    }

    protected String getDiagramNameSuffix() { return "usecases"; }

    /** Create a Use Case Diagram with the given name for the given
     *  namespace.
     */
    public void createUseCaseDiagram(Namespace n, String diagramName) {
	addGenericDiagram(diagramName, new UMLUseCaseDiagram(n));
    }

    /** Select the Use Case Diagram with the given name. */
    public boolean selectUseCaseDiagram(String diagramName) {
	return selectGenericDiagram(diagramName);
    }
    
    /** If there's a Use Case Diagram with the given name, select that
     *  diagram. Otherwise create it for the given package.
     */
    public void selectOrCreateUseCaseDiagram(UmlPackage up, String diagramName) {
	// Lookup is by name alone, so an existing diagram with this name is selected even if it
	// belongs to another package; up is only used when nothing matched.
	if (!selectUseCaseDiagram(diagramName))
	    createUseCaseDiagram(up, diagramName);
    }

    /** Add an actor to the Use Case Diagram at (x, y). 
     */
    public void addActor(Actor a, int x, int y) {
	// Each call wraps the actor in a new FigActor, so adding the same actor twice hands over two
	// separate figures.
	addGeneric(a, new FigActor(a), true, x, y);
    }

    /** Add a use case to the Use Case Diagram at (x, y). 
     */
    public void addUseCase(UseCase uc, int x, int y) {
	addGeneric(uc, new FigUseCase(uc), true, x, y);
    }

}
