package org.pelvilix.uml.a.a.b;

import org.pelvilix.uml.ui.behavior.state_machines.PropPanelFinalState;

/**
 * The property panel of a final state.
 */
public class j extends PropPanelFinalState {
}
