package org.pelvilix.util.plugin;

public class PoseidonModuleDescription {
}
