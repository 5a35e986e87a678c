package com.belvidex.poseidon;

import java.security.Permission;

/**
 * The security manager the program installs at start. It grants every permission, so the
 * program and its plugins may do all they could do without a security manager.
 */
public class PoseidonSecurityManager extends SecurityManager {

    public void checkPermission(Permission perm) {
    }

    public void checkPermission(Permission perm, Object context) {
    }
}
