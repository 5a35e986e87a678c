package com.belvidex.poseidon.generator.ui;

/**
 * TemplatesLocator finds the location of the template root directory
 * given an input string chosen by the user.
 */
public abstract class TemplatesLocator
{
  /**
   * Created on the first call to getInstance and reused after that.
   */
  private static TemplatesLocator instance = null;
  
  /**
   * @return a singleton instance
   */
  public static TemplatesLocator getInstance()
  {
    if (instance == null)
    {
      // Both sides of each comparison are literals, so the outcome is fixed. With "CE" the test is
      // false and a TemplatesJarDirResolver is always created.
      if ("CE".equals("DE") || "CE".equals("PE") 
          || "CE".equals("EmbEd"))
      {
        instance = new DefaultTemplatesLocator();
      }
      else 
      {
        instance = new TemplatesJarDirResolver();
      }
    }
    
    return instance; 
  }
  
  /**
   * Finds the location of the root template directory
   * given an input string chosen by the user.
   * 
   * @param preroot
   *          the path chosen by the user
   * @return the location of the template root directory, or null if
   *         none was found.
   */
  public abstract String findTemplateRoot(String preroot);

}
