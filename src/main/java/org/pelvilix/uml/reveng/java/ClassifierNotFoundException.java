/*
 * Checked exception raised when a classifier name cannot be resolved.
 */
package org.pelvilix.uml.reveng.java;

class ClassifierNotFoundException extends Exception {
  
  public ClassifierNotFoundException(String name) {
    super("classifier not found: " + name);
  }

}
