package org.pelvilix.modules;

/**
 * Base of the module classes written for the platform-hosted program. They are started the
 * same way as the plug-ins, so this is the plug-in base under the modules package's name.
 */
public abstract class PoseidonModuleInstall extends org.pelvilix.util.plugin.PoseidonModuleInstall {
}
