/*
 * Abstract base for building and changing UML diagrams of the current project from code. It keeps
 * one current diagram, set by selectGenericDiagram or addGenericDiagram, and the figure methods
 * act on that diagram, so one of those two must run first. Each change to diagram objects is
 * wrapped in a Runnable and run synchronously on the Swing event thread through invokeAndWait.
 * Positions and sizes passed to addGeneric are multiplied by a settable scaling factor. Each
 * diagram that receives a figure is recorded in a modified list that callers read and reset.
 */
package org.pelvilix.uml.diagram;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.kernel.ProjectMember;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ProjectMemberDiagram;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;
import org.tigris.gef.util.Util;

public abstract class DiagramInterface {
    /**
     * Target of every add and lookup below; it is null until a diagram is selected or added, and
     * again after cleanup.
     */
    protected ArgoDiagram currentDiagram;

    /**
     * Defaults to 1, so coordinates pass through unchanged until setScalingFactor is called.
     */
    private float scalingFactor = 1f;

    // holds the list of diagrams marked as modified
    // until the next reset
    private ArrayList modifiedDiagrams = new ArrayList();

    protected DiagramInterface() {
        super();
    }

    public void setScalingFactor(float t) {
        scalingFactor = t;
    }

    public void markDiagramAsModified(Object anObj) {
        // Only ArgoDiagram instances are recorded; other objects are ignored, and contains() keeps
        // each diagram in the list once.
        if (anObj instanceof ArgoDiagram) {
            if (!modifiedDiagrams.contains(anObj)) {
                modifiedDiagrams.add(anObj);
            }
        }
    }
    
    public Collection getModifiedDiagrams() {
        // Returns the live list, so a collection taken earlier is emptied by cleanup, which clears
        // in place, but keeps its entries after resetModifiedDiagrams, which swaps in a new list.
        return modifiedDiagrams;
    }

    public void resetModifiedDiagrams() {
        modifiedDiagrams = new ArrayList();
    }

    protected boolean selectGenericDiagram(String p) {
        // The member is looked up under the sanitized name plus ".pgml", so the name must be the
        // one addGenericDiagram stored.
        final String step1_name = sanitizeDiagramName(p);
        final ProjectMember diagram =
            ArgoRegistry.getInstance().getProject()
            .findMemberByName(step1_name + ".pgml");
        if (diagram != null) {
            LogManager.log.debug(
                "[DiagramInterface] selectClassDiagram "
                + step1_name);
            Runnable doUpdateNode = new Runnable() {
                public void run() {
                    if (diagram instanceof ProjectMemberDiagram) {
                        currentDiagram =
                            ((ProjectMemberDiagram) diagram)
                            .getDiagram();
                    } else {
                        LogManager.log.error(
                            "Type failure: diagram is a "
                            + diagram.getClass().getName());
                    }
                }
            };
            try {
                // invokeAndWait throws an Error rather than an Exception when called on the event
                // thread itself, so this method is meant for other threads.
                SwingUtilities.invokeAndWait(doUpdateNode);
            } catch (Exception e) {
                LogManager.log.error("Catched Exception while selecting diagram", e);
                return false;
            }

            // True once the member is found and the runnable finishes, whether or not the member
            // was a ProjectMemberDiagram.
            return true;
        }
        return false;
    }

    protected void addGenericDiagram(ArgoDiagram d) {
        addGenericDiagram(null, d);
    }

    /**
     * A non-null ln replaces the diagram's own name before sanitizing.
     */
    protected void addGenericDiagram(String ln, ArgoDiagram d) {
        final Project p =
            ArgoRegistry.getInstance().getProject();
        final String newName = ln;
        final ArgoDiagram d2 = d;
        Runnable doUpdateNode = new Runnable() {
            public void run() {
                try {
                    String diagramName = d2.getName();
                    if (newName != null) {
                        diagramName = newName;
                    }
                    String step1_name = sanitizeDiagramName(diagramName);
                    final String step2_name = step1_name;
                    LogManager.log.debug(
                        "[DiagramInterface] createClassDiagram "
                        + step2_name);
                    // If setName is vetoed, the catch below runs, so the diagram is neither added
                    // to the project nor made current.
                    d2.setName(step2_name);
                    p.addDiagramMember(d2);
                    currentDiagram = d2;
                } catch (PropertyVetoException e) {
                    LogManager.log.error(
                        "Catched PropertyVetoException while adding diagram",
                        e);
                }
            }
        };
        try {
            SwingUtilities.invokeAndWait(doUpdateNode);
        } catch (Exception e) {
            LogManager.log.error(
                "Catched Exception while adding diagram",
                e);
        }
    }

    public boolean isInDiagram(UmlPackage pack) {
        // With no current diagram the answer is false instead of a lookup.
        if (currentDiagram != null)
            return currentDiagram.getGraphController().containsNode(pack);
        return false;
    }

    private String sanitizeDiagramName(String p) {
        // Only the empty string maps to "model"; a null name reaches replace unchanged.
        if ("".equals(p)) {
            p = "model";
        }
        // For example, "org.demo" becomes "org_demo" before Util.stripJunk runs.
        String step1_name = p.replace('.', '_');

        String step2_name = Util.stripJunk(step1_name);
        return step2_name;
    }

    protected abstract String getDiagramNameSuffix();

    protected String getDiagramName(Package p) {
        return sanitizeDiagramName(p.getName());
    }

    public void addFigText(String text, int x, int y) {
        // The text figure is created 100 by 50 at the given point.
        FigText t = new FigText(x, y, 100, 50);
        t.setJustification(FigText.JUSTIFY_LEFT);
        // With null text nothing is added and the new figure is dropped.
        if (text != null) {
            t.setText(text);
            addGeneric(null, t, true, x, y, -1, -1);
        }

    }

    protected final void addGeneric(
        ModelElement p,
        Fig f,
        boolean initNameDisplay) {
        addGeneric(p, f, initNameDisplay, -1, -1);
    }

    public void addGeneric(
        ModelElement p,
        Fig f,
        boolean initNameDisplay,
        int x,
        int y) {
        addGeneric(p, f, initNameDisplay, x, y, -1, -1);
    }

    protected final void addGeneric(
        ModelElement p,
        Fig f,
        boolean initNameDisplay,
        int x,
        int y,
        int w,
        int h) {


        // compute new location in case of scaling
        final int newX = x;
        final int newY = y;
        // Scaled values are truncated toward zero: with factor 1.5, x = 101 gives X = 151.
        final int X = (int) (x * scalingFactor);
        final int Y = (int) (y * scalingFactor);
        final int W = (int) (w * scalingFactor);
        final int H = (int) (h * scalingFactor);
        final Fig newFig = f;
        final ModelElement newElement = p;
        // Dereferences currentDiagram, so a current diagram must exist before any addGeneric call.
        final ArgoPresentationController controller =
            (ArgoPresentationController) currentDiagram.getGraphController();

        // The diagram is recorded as modified before the controller decides whether it accepts the
        // element.
        markDiagramAsModified(currentDiagram);
        try {
            Runnable doUpdateNode = new Runnable() {
                public void run() {
                    // The layer is set for the runnable's duration and set back to null at its
                    // end.
                    UserInterfaceManager
                        .getInstance().setCurrentLayerHack(
                            currentDiagram.getLayer());
                    // A null element means a plain figure with no model binding, such as the text
                    // from addFigText.
                    if (newElement == null) {
                        currentDiagram.getLayer().add(newFig);
                    } else if (
                        controller.canAddNode(newElement)
                            || controller.canAddEdge(newElement)) {
                        currentDiagram.getLayer().add(newFig);
                        controller.addPresentation(newFig, newElement);
                    }

                    // The -1 test uses the unscaled values, so -1 means "keep the figure's own
                    // location" whatever the factor.
                    if (newX != -1 && newY != -1) {
                        newFig.setLocation(X, Y);
                    }

                    // Size is applied only when both w and h are given; passing one of them alone
                    // leaves the size as is.
                    if (h != -1 && w != -1) {
                        newFig.setWidth(W);
                        newFig.setHeight(H);
                    }
                    if (newElement != null) {
                        // Edges already in the model that touch the element are drawn as well.
                        controller.addNodeRelatedEdges(newElement);

                    }
                    newFig.endTrans();
                    UserInterfaceManager
                        .getInstance().setCurrentLayerHack(null);
                }
            };
            try {
                SwingUtilities.invokeAndWait(doUpdateNode);
            } catch (Exception e) {
                LogManager.log.error(
                    "Catched Exception while adding generic element: "
                    + newFig.getClass().getName()
                    + "/"
                    + newElement,
                    e);
            }
        } catch (Exception e) {
            LogManager.log.error(
                "Catched Exception while adding generic element::"
                + newFig.getClass().getName()
                + "/"
                + newElement,
                e);
        }
    }

    /**
     * Returns the figure the current diagram's controller holds for the element; needs a current
     * diagram.
     */
    protected final Fig getPresentationFor(final ModelElement p) {
        ArgoPresentationController apc =
            (ArgoPresentationController) currentDiagram.getGraphController();
        return (Fig) apc.presentationFor(p);
    }

    public void cleanup() {
        currentDiagram = null;
        modifiedDiagrams.clear();
    }
}
