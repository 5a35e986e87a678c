package org.netbeans.core.modules;

/** Doesn't have any functionality.
 *
 */
public final class Module{

}
