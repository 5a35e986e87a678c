/*
 * Turns a user-chosen path into the directory that holds a "templates" subdirectory, or null when
 * no such directory exists there.
 */
package com.belvidex.poseidon.generator.ui;

import java.io.File;

public class DefaultTemplatesLocator extends TemplatesLocator
{
  DefaultTemplatesLocator()
  {
  }
  
  
  /**
   * @see com.belvidex.poseidon.generator.ui.TemplatesLocator#findTemplateRoot(java.lang.String)
   */
  public String findTemplateRoot(String preroot)
  {
    String templateRoot = null;

    // Example: "/a/b/templates/" loses its trailing separator, then "/templates", leaving "/a/b",
    // which is returned only if "/a/b/templates" is an existing directory.
    if (preroot.endsWith(File.separator))
      preroot = preroot.substring(0, preroot.length() - File.separator.length());

    // strips "templates" together with the separator in front of it
    if (preroot.endsWith(File.separator + "templates"))
      preroot = preroot.substring(0, preroot.length() - "templates".length() - 1);

    File temp = new File(preroot + File.separator + "templates");
    if (temp.exists() && temp.isDirectory())
    {
      templateRoot = preroot;
    }

    return templateRoot;
  }

}
