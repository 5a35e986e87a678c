package org.pelvilix.uml.ui.behavior.use_cases;

import org.pelvilix.uml.usecase.ExtensionPointPropPanel;
import org.omg.uml.behavioralelements.usecases.UseCase;

/**
 * The property panel of an extension point. Its use case list reads getUseCase.
 */
public class PropPanelExtensionPoint extends ExtensionPointPropPanel {

    public UseCase getUseCase() {
        return getUseCase2();
    }
}
