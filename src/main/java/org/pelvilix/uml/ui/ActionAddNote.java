package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.ui.FigNote;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * Attaches a new note to the targeted classifier (except classifier roles), package (except
 * models) or state vertex, and places its fig next to the element's fig.
 */
public class ActionAddNote extends UMLChangeAction {
    ////////////////////////////////////////////////////////////////
    // static variables

    /**
     * The instance.
     */
    private static ActionAddNote instance;

    /**
     * Get the instance.
     *
     * @return The instance.
     */
    public static synchronized ActionAddNote get() {
        // Created lazily; the synchronized getter makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new ActionAddNote();
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////
    // constructor

    /**
     * The constructor.
     */
    private ActionAddNote() {
        super("UMLMenu", "AddNote");
    }

    ////////////////////////////////////////////////////////////////
    // main methods

    public void actionPerformed(ActionEvent ae) {
        Target t = TargetManager.get().getTarget();

        // A null target element yields false here, so only the debug message is logged.
        if (!ActionAddNote.canHaveNote(t)) {
            LogManager.log.debug("[ActionAddNote]: target cannot have a note");
        } else {
            ModelElement me = (ModelElement) t.getElement();

            /*
             * If a note has been added,
             * then execute the other settings of this action.
             */
            if (addNote(me, this) != null) {
                // Runs only when a note was actually created and registered in the model.
                super.actionPerformed(ae);
            }
        }

    }

    ////////////////////////////////////////////////////////////////
    // static services

    /**
     *  Creates a note attached to the given element and places it
     *  next to the element's fig in the current diagram.
     *  @param target element the note is attached to
     *  @param sequenceOwner owner of the undo sequence
     *  @return the new comment, or null if no note was added
     */
    public static Comment addNote(
        ModelElement           target,
        Object sequenceOwner) {

        // Everything up to the finally block forms one undo sequence; the finally block closes it
        // on every return path, including the early returns.
        ArgoUndoable.startUndoSequence(sequenceOwner, 99);
        try {
            Comment newComment =
                ModelElementFactory.getInstance().createComment();
            Editor ce = UserInterfaceManager.getInstance()
                    .getCurrentDiagramEditor();
            LayerPerspective lay =
                (LayerPerspective) ce.getLayerManager().
                getActiveLayer();
            ArgoPresentationController controller =
                (ArgoPresentationController) lay.getGraphController();
            FigNote newNote = new FigNote(target);
            Fig targetFig = (Fig) controller.presentationFor(target);
            // An element with no fig in the active layer gets no note; the comment and FigNote
            // built above are not added anywhere.
            if (targetFig == null) return null;
            Rectangle targetBounds = targetFig.getBounds();
            if (targetFig instanceof FigNode) {
                // Example: a node at x=100, y=300, width 80 puts the note at (240, 260), 60 px
                // right of its right edge and 40 px above its top.
                newNote.setLocation(targetBounds.x + targetBounds.width + 60,
                        targetBounds.y - 40);
                // Other nodes are pushed away within the node's bounds grown by 200 px on each
                // side; left and top are clamped at 0 without reducing the width or height.
                lay.bumpOffOtherNodesIn(newNote,
                        new Rectangle(
                                Math.max(0, targetFig.getX() - 200),
                                Math.max(0, targetFig.getY() - 200),
                                targetFig.getWidth() + 400,
                                targetFig.getHeight() + 400),
                        false, false);
            } else if (targetFig instanceof FigEdge) {
                // Edges place the note 10 px right of and 50 px above their bounding box, with a
                // search area 200 px out on the top and left and 100 px out on the bottom and
                // right.
                newNote.setLocation(targetBounds.x + targetBounds.width + 10,
                        targetBounds.y - 50);
                lay.bumpOffOtherNodesIn(newNote,
                        new Rectangle(
                            Math.max(0, targetFig.getX() - 200),
                            Math.max(0, targetFig.getY() - 200),
                            targetFig.getWidth() + 300,
                            targetFig.getHeight() + 300),
                        false, false);
            }

                  // The fig is added to the editor before the comment is registered in the model.
                  ce.add(newNote);
            // Linked to the target before registration so the model sees the attachment; removed
            // again below if registration is refused.
            target.getComment().add(newComment);

            if (!
                ArgoRegistry.getInstance()
                .getProject().getModelModifierHelper().addElementToModel(
                    newComment,
                    newNote,
                    false,
                    controller)) {
                LogManager.log.debug(
                    "[ActionAddNote]: new note not addable to model");
                target.getComment().remove(newComment);
                ce.remove(newNote);
                return null;
            }
            return newComment;
        } finally {
            ArgoUndoable.endUndoSequence(sequenceOwner, 99);
        }
    }

    /**
     *  Returns true if the element can have a note attached to it.
     *  Returns false otherwise.
     *  @param target element to be attached it
     *  @return true if a note can be attached
     */
    private static boolean canHaveNote(Target target) {
        // null fails every instanceof and returns false.
        Object trg = target.getElement();
        return !(trg instanceof Model)
            && ((trg instanceof Classifier
                    && !(trg instanceof ClassifierRole))
                || trg instanceof UmlPackage
                || trg instanceof StateVertex);
    }

    /*
     * @see org.pelvilix.ui.ArgoAction#shouldBeEnabled()
     */
    public boolean shouldBeEnabled() {
        Target t = TargetManager.get().getTarget();
        boolean v =
            super.shouldBeEnabled() && ActionAddNote.canHaveNote(t);
        return v;
    }
}
