package org.pelvilix.util.plugin;

public class PoseidonModuleInstaller {
}
