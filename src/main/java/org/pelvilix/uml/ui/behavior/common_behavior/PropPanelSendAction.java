package org.pelvilix.uml.ui.behavior.common_behavior;

/**
 * The property panel of a send action.
 */
public class PropPanelSendAction extends SendActionPanel {
}
