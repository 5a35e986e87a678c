package org.pelvilix.uml.ui.behavior.common_behavior;

/**
 * The property panel of a return action.
 */
public class PropPanelReturnAction extends ReturnActionPanel {
}
