package org.pelvilix.uml.diagram.sequence.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.uml.diagram.sequence.util.SequenceDiagramHelper;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;

/**
 * Class implementing an action to update the end of activation of the
 * single selected stimulus or link of a sequence diagram.
 *
 */
public class ActionEndOfActivation extends ArgoAction {
    /**
     * instances for the two possibilities,
     * stored in a HashMap with a string key
     */
    private static HashMap instances = new HashMap();

    /**
     * get a specific instance of
     *  ArgoAction for the SequenceDiagram
     * @param continuesActivation
     * @return the proper ArgoAction
     */
    public synchronized static ActionEndOfActivation get(boolean continuesActivation) {
        // There is one shared instance per flag value, keyed "ContinueSourceActivation" or
        // "BreakUpSourceActivation".
        String key = buildKey(continuesActivation);

        ActionEndOfActivation action = (ActionEndOfActivation) instances.get(key);

        // The method is synchronized, so two concurrent callers cannot both create an instance for
        // one key.
        if (action == null) {
            action = new ActionEndOfActivation(continuesActivation);
            instances.put(key, action);
        }

        return action;
    }

    /**
     * Constructor.
     * @param continuesActivation true, if activation is to be continued, false if not
     */
    private ActionEndOfActivation(boolean continuesActivation) {
        // The same key serves as the action's name resource, so each cached instance carries its
        // own label.
        super("UMLMenu", buildKey(continuesActivation));

        this.continueSource = continuesActivation;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        UserInterfaceManager uiManager = UserInterfaceManager.getInstance();
        Editor editor = uiManager.getCurrentDiagramEditor();
        Vector selections = editor.getSelectionManager().selections();

        // The action only works on exactly one selected figure; no selection or several does
        // nothing.
        if (selections.size() != 1) {
            return;
        }

        Fig figure = ((Selection) selections.firstElement()).getContent();

        // A stimulus is first mapped to its link figure, because the controller updates activation
        // on links.
        if (figure instanceof FigSeqStimulus) {
            // Get the stimulus figure and its controller
            FigSeqStimulus foSt = (FigSeqStimulus) figure;
            // The controller comes from the figure's own layer, not from the current editor.
            SequenceDiagramController sdc = (SequenceDiagramController) ((LayerPerspective) foSt.getLayer()).getGraphController();
            sdc.updateEndOfActivation(SequenceDiagramHelper.getInstance().getLinkFigureOfStimulusFigure(sdc, foSt), continueSource);
        } else if (figure instanceof FigSeqLink) {
            // Get the link figure and its controller
            FigSeqLink foLink = (FigSeqLink) figure;
            SequenceDiagramController sdc = (SequenceDiagramController) ((LayerPerspective) foLink.getLayer()).getGraphController();
            // Figures that are neither stimuli nor links are ignored.
            sdc.updateEndOfActivation(foLink, continueSource);
        }
    }

    private static String buildKey(boolean continueActivation) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(continueActivation ? "Continue" : "BreakUp");
        buffer.append("SourceActivation");

        return buffer.toString();
    }

    /**
     * Always enabled; actionPerformed itself ignores unsuitable selections.
     */
    public boolean shouldBeEnabled() {
        return true;
    }

    /**
     * flag for <I>continueActivation</I> to be true,
     * otherwise false
     */
    boolean continueSource = true;

    private static ActionEndOfActivation instance;
}
