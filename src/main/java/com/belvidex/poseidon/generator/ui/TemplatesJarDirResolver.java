package com.belvidex.poseidon.generator.ui;

import java.io.File;

/**
 * Templates.jar file resolver. Used to find templates in a directory.
 */
public final class TemplatesJarDirResolver extends TemplatesLocator
{
  /**
   * Package-private constructor, so resolvers are created only inside this package.
   */
  TemplatesJarDirResolver()
  {}
  
  /**
   * Select the directory that contains a templates.jar file
   * 
   * @return String to selected directory, or null if no templates.jar is found
   */
  public String findTemplateRoot(String selectedDirectory)
  {
    // cleanup the selection first
    if(selectedDirectory.endsWith(File.separator))
    {
      selectedDirectory = selectedDirectory.substring(0, selectedDirectory.length() - 1);
    }
    if(selectedDirectory.endsWith(File.separator + "templates.jar"))
    {
      // strip the jar name together with the preceding separator
      selectedDirectory = selectedDirectory.substring(0, selectedDirectory.length() - 14);
    }
    
    // check if the file could be found
    File jarFile = new File(selectedDirectory + File.separator + "templates.jar");
    // A directory that happens to be named templates.jar does not count.
    if(jarFile.exists() && jarFile.isFile())
    {
      return selectedDirectory;
    }
    
    return null;
  }
}
