// Stand-in for the NetBeans core class org.netbeans.core.NbTopManager: written from the project's calls, not from the library's source.
package org.netbeans.core;

import org.openide.TopManager;

/**
 * The core's top manager. The project names it only as a type (SingleDebuggerException keeps
 * the manager it was raised for); the work is done by TopManager.
 */
public abstract class NbTopManager extends TopManager {
}
