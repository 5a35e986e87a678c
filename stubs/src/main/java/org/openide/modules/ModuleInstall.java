// Stand-in for the old NetBeans API class org.openide.modules.ModuleInstall: written from the project's calls, not from the library's source.
package org.openide.modules;

/**
 * The life cycle of a module. Whoever loads a module calls installed() the first time it is
 * installed, restored() at each later start, updated(...) when a newer version replaces an
 * installed one, and uninstalled() when it is taken out. A module overrides the steps it needs;
 * here they do nothing.
 */
public class ModuleInstall {

    public void installed() {
    }

    public void restored() {
    }

    public void updated(int release, String specVersion) {
    }

    public void uninstalled() {
    }
}
