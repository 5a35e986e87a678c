package org.pelvilix.uml.a.a.b;

import org.pelvilix.uml.ui.behavior.state_machines.PropPanelCallEvent;

/**
 * The property panel of a call event.
 */
public class e extends PropPanelCallEvent {
}
