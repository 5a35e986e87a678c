package org.pelvilix.modules.moduleActions;

public class ArgoActions {
}
