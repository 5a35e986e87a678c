package com.belvidex.poseidon.generator.util;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;

public class Util 
{
  public Util()
  {
    
  }
  
  
  /**
   * Fields are not zero padded: day 7 of month 3 gives "3" and "7", not "03" and "07".
   */
  public static String getToday()
  {
    Calendar todayCal = Calendar.getInstance();
    
    int day = todayCal.get(Calendar.DATE);
    // Calendar.MONTH counts from 0, so 1 is added.
    int month = 1+todayCal.get(Calendar.MONTH);
    int year = todayCal.get(Calendar.YEAR);
    
    return year + "-" + month + "-" + day;
  }
  
  
  public static String convertFirstCharToLowerCase(String originalString)
  {
    // Only the empty string is handled specially. A null argument fails on substring.
    if ("".equals(originalString))
      return "";
    
    String firstChar = originalString.substring(0, 1);
    return firstChar.toLowerCase() + originalString.substring(1);
  }

  
  public static String convertFirstCharToUpperCase(String originalString)
  {
    if ("".equals(originalString))
      return "";
    
    String firstChar = originalString.substring(0, 1);
    return firstChar.toUpperCase() + originalString.substring(1);
  }


  /**
   * Creates directories
   * @param root the root directory to be created
   * @param dirNames a list of directories to be created. For instance, 
   * if the root directory is c:\c1 and the list of directories contains 
   * { d1, d2 }, then the directory c:\c1\d1\d2 is created.
   * @return the path of the directory created
   */
  public static String makeDirs(String root, List dirNames)
  {
    // An empty list creates and returns the root itself. The path is returned whether mkdirs
    // created the directories or they already existed.
    String sep = System.getProperty("file.separator");
    StringBuffer dir = new StringBuffer();
    
    dir.append(root);
    for (Iterator it = dirNames.iterator(); it.hasNext(); )
    {
      dir.append(sep).append((String)it.next());
    }

    File myDir = new File(dir.toString());
    if (myDir != null)
    {
      myDir.mkdirs();
      return myDir.getPath();
    }

    return null;
  }

  /**
   * Creates directories
   * @param root the root directory to be created
   * @param dirPathSeparatedBySep the directories to be created below the
   * root, separated by the file separator.
   * @return the path of the directory created
   */
  public static String makeDirs(String root, String dirPathSeparatedBySep)
  {
    String sep = System.getProperty("file.separator");
    // Repeated, leading and trailing separators yield no empty names. With "/" as separator,
    // "a//b/" gives [a, b].
    StringTokenizer st = new StringTokenizer(dirPathSeparatedBySep, sep);
    
    List dirNames = new ArrayList();
    while (st.hasMoreTokens())
    {
      dirNames.add(st.nextToken());
    }

    return Util.makeDirs(root, dirNames);
  }


  /**
   * Takes a fully qualified class name. Returns the file path of the jar that holds the class, or
   * "" if the class is not found or is not loaded from a jar.
   */
  public static String getJarResource(String resourceName)
  {
    String returnString = "";

    // class loader resource names always use '/'
    resourceName = resourceName.replace('.', '/');
    resourceName += ".class";

    ClassLoader cl = Util.class.getClassLoader();

    URL resourceURL = cl.getResource(resourceName);
    if (resourceURL == null)
    {
      // Falls back to the loaders in ArgoRegistry, skipping this class's own loader. The first
      // loader that finds the resource wins.
      Vector classloaders = ArgoRegistry.getInstance().getLoaders();
      boolean resourceFound = false;
      for (int i = 0; i < classloaders.size() && !resourceFound; ++i)
      {
        ClassLoader classloader = (ClassLoader)classloaders.elementAt(i);
        if (classloader == cl)
          continue;

        resourceURL = classloader.getResource(resourceName);
        if (resourceURL != null)
          resourceFound = true;
      }
    }
    if (resourceURL != null)
    {
      // For a jar URL, getFile gives "file:/opt/lib/a.jar!/com/X.class". Cutting between "file:"
      // and "!" leaves "/opt/lib/a.jar", with any URL escapes left undecoded.
      returnString = resourceURL.getFile();

      int jarIndex = returnString.indexOf("file:");
      int separatorIndex = returnString.indexOf("!");

      if (jarIndex > -1 && separatorIndex > -1
          && separatorIndex > jarIndex)
      {
        returnString = returnString.substring(jarIndex + 5, separatorIndex);
      }
      else
        returnString = "";
    }
    return returnString;
  }

  public static Vector stringToVector(String body, String delim)
  {
    // The delimiter string is a set of characters, and empty tokens are dropped: ("a,,b", ",")
    // gives [a, b].
    StringTokenizer st = new StringTokenizer(body, delim);

    Vector returnVector = new Vector();
    while (st.hasMoreElements())
    {
      returnVector.add(st.nextToken());
    }

    return returnVector;
  }

}
