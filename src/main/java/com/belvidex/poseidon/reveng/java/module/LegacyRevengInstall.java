package com.belvidex.poseidon.reveng.java.module;

import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.util.plugin.PoseidonModuleInstall;

/**
 * Same loader registration as ModuleRevengInstall, but built on the org.pelvilix.util.plugin base
 * class and without enabling a named module.
 */
public class LegacyRevengInstall extends PoseidonModuleInstall {

  public LegacyRevengInstall() {
    try {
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
    // Lets the host resolve classes that live only in this plugin.
    ArgoRegistry.getInstance().getLoaders().add(customLoader);
  }

  /**
   * Is called when the plugin is restored
   */
  public void restored() {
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
    Vector plugins = ArgoRegistry.getInstance().getLoaders();
    // setLoaders is called only when an entry was actually removed.
    if (plugins.contains(this.getClass().getClassLoader())) {
      plugins.remove(this.getClass().getClassLoader());
      ArgoRegistry.getInstance().setLoaders(plugins);
    }
  }
}
