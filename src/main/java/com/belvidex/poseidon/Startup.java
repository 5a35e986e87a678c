/*
 * Finishes Poseidon's startup once the core is running. A static block first silences log4j when
 * no configuration file is given. openMainWindow then opens the queued project file, or else
 * builds an untitled UML project with an initial diagram. Next it shows the main window, hides the
 * splash screen and may show the tip dialog, advancing the splash progress from 90 to 100 along
 * the way.
 */
package com.belvidex.poseidon;

import com.belvidex.poseidon.licensing.KeyManager;
import com.belvidex.poseidon.ui.TipOfTheDayDialog;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SplashScreen;
import org.pelvilix.util.SwingUtil;

/**
 * Poseidon's startup class.<br>
 */
public class Startup
{
  
  static
  {
	  // Only when no log4j configuration property is set: basic console setup, with the root
	  // threshold at OFF so no logger output appears.
	  if(System.getProperty("log4j.configuration") == null)
	  {
	    // configure log4j
		  BasicConfigurator.configure(); 
		  Category.getRoot().getLoggerRepository().setThreshold(Level.OFF);
	  }
  } // static
  
  
  public static void openMainWindow( boolean configurationIsComplete )
  {
    SplashScreen.showProgress( 90 );
    SplashScreen.showStatus( "Opening Main Window" );

    if( PoseidonCoreStarter.getProjectFileToOpen() != null )
    {
      try
      {
        Utils.openProjectFile(
          PoseidonCoreStarter.getProjectFileToOpen(), 
          ProjectBrowser.getInstance() );
      }
      catch( IOException e )
      {
        // A failed open is only logged; startup goes on with no project shown.
        LogManager.log.error( "[Poseidon] Exception caught while opening project: ", e );
      }
    }
    else
    {
      ProjectBrowser pb = ProjectBrowser.getInstance();

      Project initailProject = ArgoRegistry.getInstance().getProjectOfType(
        "UML" );
      initailProject.addInitialDiagram();
      // Marks the fresh initial diagram as saved, so closing at once does not prompt to save.
      initailProject.setNeedsSave( false );

      SplashScreen.showProgress( 95 );

      pb.setTitle( "Untitled" );
      pb.showProject( initailProject );
      ArgoRegistry.getInstance().setProject(initailProject);
    }

    SplashScreen.showProgress( 100 );

    // When configuration is incomplete the main window stays hidden here.
    if( configurationIsComplete )
    {
      try
      {
        // invokeAndWait runs on the Swing event thread and blocks until the window is visible; any
        // failure ends the process with status 0.
        SwingUtilities.invokeAndWait( new Runnable()
        {
          public void run()
          {
            ProjectBrowser pb = ProjectBrowser.getInstance();

            pb.setVisible( true );
          }
        } );
      }
      catch( Exception e )
      {
        LogManager.log.error(
          "Got Exception while displaying ProjectBrowser", e );
        System.exit( 0 );
      }
    }

    try
    {
      SwingUtilities.invokeAndWait( new Runnable()
      {
        public void run()
        {
          SplashScreen.hide();
        }
      } );
    }
    catch( Exception e )
    {
      LogManager.log.error( "Got Exception while finishing start", e );
      System.exit( 0 );
    }

    // The tip dialog shows by default when the key is absent.
    if (Configuration.getBoolean(ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED, true))
    {
      TipOfTheDayDialog.showIt();
    }

      if( KeyManager.get().runsAsEvaluation("PoseidonCE") && ! ProductInfo.EDITION_CODE.equals("CE"))
      {
        SwingUtil.showConfirmDialog(
          ProjectBrowser.getInstance(),
          Localizer.get( "Core","evaluationLimit"),
          Localizer.get( "Core","evalLimitTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE );
      }
  }   
}
