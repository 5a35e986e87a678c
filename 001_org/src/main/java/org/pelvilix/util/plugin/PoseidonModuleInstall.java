package org.pelvilix.util.plugin;

public abstract class PoseidonModuleInstall {
}
