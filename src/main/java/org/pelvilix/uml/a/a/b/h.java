package org.pelvilix.uml.a.a.b;

import org.pelvilix.uml.ui.behavior.state_machines.PropPanelSimpleState;

/**
 * The property panel of a simple state.
 */
public class h extends PropPanelSimpleState {
}
