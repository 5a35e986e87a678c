package org.pelvilix.uml.a.a.b;

import org.pelvilix.uml.ui.behavior.state_machines.PropPanelPseudostate;

/**
 * The property panel of a pseudostate.
 */
public class d extends PropPanelPseudostate {
}
