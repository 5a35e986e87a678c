/*
 * Builds use case diagrams through the GUI and checks the model elements and figures that result.
 * placeWith uses a tool bar tool and returns the element it created, read from the current target.
 * at gives an element's figure centre, and drawEdge drags between two centres and finds the new
 * edge by comparing the layer with a copy taken before. Most tests open the diagram through
 * openUseCaseDiagram; the uninstall test also starts a new project first. Every test's diagram is
 * closed afterwards.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.ui.FigAssociation;
import org.pelvilix.uml.diagram.ui.FigDependency;
import org.pelvilix.uml.diagram.use_case.modules.UseCaseInstall;
import org.pelvilix.uml.ui.ActionAddExtensionPoint;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigLine;

public class UseCaseDiagramTest {
    private ArgoDiagram d;
    /**
     * Maps model elements to their figures through presentationFor, and gives the graph model used
     * to check edge ports.
     */
    private ArgoPresentationController pc;

    @After
    public void closeDiagram() throws Exception {
        close();
    }

    private void openUseCaseDiagram() throws Exception {
        Running.start();
        d = open(new ActionUseCaseDiagram());
        pc = (ArgoPresentationController) d.getGraphController();
    }

    private Object placeWith(String tool, int x, int y) throws Exception {
        place(tool(d, tool), x, y);
        // Relies on place leaving the new element as the target; if another selection came in
        // between, the wrong element would be returned.
        return TargetManager.get().getTarget().getElement();
    }

    private Point at(Object element) {
        // Edges are drawn from centre to centre, so the press and the release land inside the two
        // figures.
        return ((Fig) pc.presentationFor(element)).center();
    }

    /** Draws an edge with the tool and gives the edge fig it made. */
    private FigEdge drawEdge(String tool, Object from, Object to) throws Exception {
        Editor ed = editor();
        // A copy made before drawing: the new edge is the first FigEdge in the layer that this
        // copy does not hold.
        List before = new ArrayList(ed.getLayerManager().getContents());
        draw(tool(d, tool), at(from).x, at(from).y, at(to).x, at(to).y);
        // Polled with until, because the edge fig may appear only after draw returns; the result
        // is null if none shows up.
        return until(() -> {
            for (Object f : ed.getLayerManager().getContents()) {
                if (f instanceof FigEdge && !before.contains(f)) return (FigEdge) f;
            }
            return null;
        });
    }

    @Test
    public void actorAndUseCasesWithAssociationIncludeAndExtensionPointDrawnWithTheToolBar() throws Exception {
        openUseCaseDiagram();

        Actor actor = (Actor) placeWith("Actor", 100, 100);
        UseCase base = (UseCase) placeWith("UseCase", 400, 100);
        UseCase addition = (UseCase) placeWith("UseCase", 400, 300);
        assertTrue(pc.presentationFor(actor) instanceof FigActor);
        assertTrue(pc.presentationFor(base) instanceof FigUseCase);

        FigEdge assocFig = drawEdge("Association", actor, base);
        UmlAssociation assoc = (UmlAssociation) assocFig.getOwner();
        assertTrue(assocFig instanceof FigAssociation);
        // Connection 0 is expected to be the end at the figure where the drag started, here the
        // actor, and connection 1 the base use case.
        assertEquals(actor, ((AssociationEnd) assoc.getConnection().get(0)).getParticipant());
        assertEquals(base, ((AssociationEnd) assoc.getConnection().get(1)).getParticipant());

        // base includes addition: the dashed arrow (of a dependency fig) ends at the addition
        FigEdge includeFig = drawEdge("Include", base, addition);
        Include include = (Include) includeFig.getOwner();
        assertEquals(base, include.getBase());
        assertEquals(addition, include.getAddition());
        assertTrue(includeFig instanceof FigDependency);
        assertEquals("\u00ABinclude\u00BB", ((FigDependency) includeFig).getStereotypeFig().getText());
        assertEquals(pc.presentationFor(addition), includeFig.getDestFigNode());
        // The include's source port in the graph model is the base, the use case where the drag
        // started.
        assertEquals(base, pc.getGraphModel().getSourcePort(include));

        // The addition is selected first, so the extension point action adds the new point to it
        // and leaves the point as the target.
        TargetManager.get().setSelectedItem(addition);
        perform(ActionAddExtensionPoint.get());
        ExtensionPoint ep = (ExtensionPoint) TargetManager.get().getTarget().getElement();
        assertEquals(addition, ep.getUseCase());
        FigUseCase fig = (FigUseCase) pc.presentationFor(addition);
        // The figure shows extension points once the model change reaches it, so this polls until
        // the compartment is visible and lists the new point's name.
        assertTrue(until(() -> fig.isExtensionPointVisible() && fig._epText.getText().contains(ep.getName())));
    }

    @Test
    public void deletingAUseCaseDeletesTheExtendWhoseBaseAndTheIncludeWhoseAdditionItIs() throws Exception {
        openUseCaseDiagram();
        UseCase extension = (UseCase) placeWith("UseCase", 100, 100);
        UseCase target = (UseCase) placeWith("UseCase", 400, 300);
        UseCase including = (UseCase) placeWith("UseCase", 100, 500);
        Extend extend = (Extend) drawEdge("Extend", extension, target).getOwner();
        Include include = (Include) drawEdge("Include", including, target).getOwner();
        assertEquals(target, extend.getBase());
        assertEquals(target, include.getAddition());
        // The MOF ids are kept because the elements themselves are gone after removal; a null
        // lookup by id shows they were deleted.
        String extendId = extend.refMofId(), includeId = include.refMofId();

        Gestures.edt(() -> ModelElementDestructor.getInstance().removeElement(target));
        assertNull(MDRepositoryCreator.getRepository().getByMofId(extendId));
        assertNull(MDRepositoryCreator.getRepository().getByMofId(includeId));
    }

    @Test
    public void aCollaborationPlacedOnAPackageKeepsItsNamespace() throws Exception {
        openUseCaseDiagram();
        Fig pkg = (Fig) pc.presentationFor(placeWith("Package", 300, 300));
        // setBounds takes x, y, width and height, so the package covers 200 to 600 both ways and
        // the point 400,400 falls inside it.
        Gestures.edt(() -> pkg.setBounds(200, 200, 400, 400));
        Collaboration collaboration = (Collaboration) placeWith("Collaboration", 400, 400);
        // The collaboration's figure is expected to be enclosed by the package figure it was
        // dropped on.
        assertEquals(pkg, ((Fig) pc.presentationFor(collaboration)).getEnclosingFig());
        assertNotNull(collaboration.getNamespace());
    }

    /**
     * With the 120000 ms limit, a hang during uninstall fails the test after two minutes instead
     * of blocking the whole run.
     */
    @Test(timeout = 120000)
    public void uninstallRemovesADiagramHoldingAFigNotOwnedByAModelElement() throws Exception {
        Running.start();
        Running.newProject();
        d = open(new ActionUseCaseDiagram());
        // like an annotation's connecting line, which is owned by the fig it annotates
        FigLine line = new FigLine(10, 10, 50, 50);
        // The owner is another fig rather than a model element, the case uninstall has to handle.
        line.setOwner(new FigLine());
        d.getLayer().add(line);
        Running.project().setNeedsSave(false);
        try {
            // install runs in finally, so later tests still find the use case module even if
            // uninstall throws.
            UseCaseInstall.uninstall();
        } finally {
            UseCaseInstall.install();
        }
        assertTrue(!Running.project().getDiagrams().contains(d));
    }
}
