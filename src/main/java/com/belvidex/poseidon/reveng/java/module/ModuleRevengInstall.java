package com.belvidex.poseidon.reveng.java.module;

import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.openide.util.actions.CallableSystemAction;

/**
 * Install hook that registers this plugin's class loader with the host and enables the
 * "Reverse-Engineering-Java" module.
 */
public class ModuleRevengInstall extends PoseidonModuleInstall {

  protected CallableSystemAction systemAction;
  protected Class moduleClass;

  public ModuleRevengInstall() {
    try {
      // Parsing a literal "1" always succeeds; the -1 fallback only marks a version string that
      // does not parse.
      _version = Integer.parseInt("1");
    }
    catch (NumberFormatException e) {
      _version = -1;
    }
  }

  /**
   * The procedure that is called, when the plugin is installed
   */
  public void installed() {
    ClassLoader customLoader = this.getClass().getClassLoader();
    // Lets the host load classes that live only in this plugin's jar.
    ArgoRegistry.getInstance().getLoaders().add(customLoader);
    // This name must match the one removed in uninstalled().
    ArgoModule.getInstance().addEnabledModule("Reverse-Engineering-Java");
  }

  /**
   * Is called when the plugin is restored
   */
  public void restored() {
    // Restore and update repeat the full install, so the loader is added to the list again on each
    // call.
    installed();
  }

  /**
   * Is called when the plugin is updated
   */
  public void updated(final int major, final String minor) {
    installed();
  }

  /**
   * Is called, when the plugin is uninstalled
   */
  public void uninstalled() {
    ArgoModule.getInstance().removeEnabledModule("Reverse-Engineering-Java");
    Vector plugins = ArgoRegistry.getInstance().getLoaders();
    // Skips setLoaders entirely when this loader was never registered.
    if (plugins.contains(this.getClass().getClassLoader())) {
      plugins.remove(this.getClass().getClassLoader());
      ArgoRegistry.getInstance().setLoaders(plugins);
    }
  }
}
