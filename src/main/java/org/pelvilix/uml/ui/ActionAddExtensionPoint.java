package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.UseCase;

/** Action that handles adding a new extension point to the model */
public final class ActionAddExtensionPoint extends UMLChangeAction {

    /**
     * Created on the first call to get() and returned by every later call.
     */
    private static ActionAddExtensionPoint instance = null;

    /**
     * Private constructor.
     */
    private ActionAddExtensionPoint() {
        super("AddExtensionPoint");
    }

    /**
     * Factory method that guarantees there is only one instance.
     *
     * @return ActionAddExtensionPoint
     */
    public static ActionAddExtensionPoint get() {
        if (instance == null) {
            instance = new ActionAddExtensionPoint();
        }
        return instance;
    }

    /**
     * Adds a new extension point to the target use case i.e. the current
     * selected use case element.
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event) {

        // The target element may be of any type; only a use case gets an extension point.
        Object obj = TargetManager.get().getTarget().getElement();

        // create extension point in use case
        if (!(obj instanceof UseCase)) {
            // A non-use-case target is ignored silently: nothing is created and the superclass
            // action is not run.
            return;
        }
        UseCase usecase = (UseCase) obj;
        ExtensionPoint extensionPoint =
            ModelElementFactory.getInstance().
            createExtensionPoint(usecase);

        // select the new extension point
        // so a user can rename it
        TargetManager.get().setSelectedItem(extensionPoint);
        // Reached only after the extension point has been created and selected.
        super.actionPerformed(event);
    }

    /*
     * @see org.pelvilix.ui.ArgoAction#shouldBeEnabled()
     */
    public boolean shouldBeEnabled() {
        Target t  = TargetManager.get().getTarget();
        Object  trg = t.getElement();
        // Enabled only when exactly one element is targeted and it is a use case.
        boolean v = super.shouldBeEnabled()
                && trg instanceof UseCase
                && t.getElementCount() == 1;
        return v;
    }
}
