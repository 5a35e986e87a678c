package org.pelvilix.modules;

public class ArgoModule {
}
