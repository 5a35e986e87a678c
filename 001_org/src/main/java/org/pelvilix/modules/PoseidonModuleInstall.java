package org.pelvilix.modules;

public abstract class PoseidonModuleInstall {
}
