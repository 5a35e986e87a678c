package org.pelvilix.uml.ui.behavior.use_cases;

import org.pelvilix.uml.usecase.IncludePropPanel;
import org.omg.uml.behavioralelements.usecases.UseCase;

/**
 * The property panel of an include. Its base and addition lists read getBase and getAddition.
 */
public class PropPanelInclude extends IncludePropPanel {

    public UseCase getBase() {
        return getBase2();
    }

    public UseCase getAddition() {
        return getAddition2();
    }
}
