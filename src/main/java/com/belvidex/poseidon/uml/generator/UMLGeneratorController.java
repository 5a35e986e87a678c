/*
 * Drives one code-generation run for selected static UML elements. The constructors fix the
 * generator, the tree rendering, Java compilation and the accepted element types UmlClass and
 * Interface. generateCode prepares the whole selection tree from its root and calls generatePre.
 * For each valid node it runs the preparator's integrity check, optionally asking the user to
 * ignore, ignore all or abort, then generates one or several files. Afterwards it calls
 * generatePost, reports problems, compiles or reports completion according to configuration, calls
 * compilePost and resets the generator, returning the problems as text.
 */
package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.CoreGeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.generator.JavaCompilationStrategy;
import com.belvidex.poseidon.generator.ui.DialogController;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.poseidon.uml.generator.ui.StaticElementRenderingStrategy;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.pelvilix.util.SwingUtil;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlClass;

public class UMLGeneratorController
   extends CoreGeneratorController
{/**
    * constructor, creates a default generator of the given type
    */
   public UMLGeneratorController( String generatorType )
   {
      // generatorType is handed to DefaultUMLGenerator; the no-argument constructor below differs
      // only in using that class's default constructor.
      setGenerator( new DefaultUMLGenerator( generatorType ) );

      /* create selections */
      setTreeRenderingStrategy( new StaticElementRenderingStrategy() );

      // this is for StaticElements, static elements can only be compiled
      // by the JavaCompilationStrategy
      setCompilationStrategy( new JavaCompilationStrategy() );

      // These registrations set which node objects the generation loop in generateCode accepts
      // through isValidElementClass; nodes of other types are skipped there.
      addValidElementClass( UmlClass.class );
      addValidElementClass( Interface.class );
   }

   /**
    * default constructor
    */
   public UMLGeneratorController()
   {
      setGenerator( new DefaultUMLGenerator() );

      /* create selections */
      setTreeRenderingStrategy( new StaticElementRenderingStrategy() );

      // this is for StaticElements, static elements can only be compiled
      // by the JavaCompilationStrategy
      setCompilationStrategy( new JavaCompilationStrategy() );

      addValidElementClass( UmlClass.class );
      addValidElementClass( Interface.class );
   }

   /**
    * workflow
    * generateforall selectedFiles list
    * ---> prepare() // invoke preparator
    * ---> check() // invoke preparator
    * ---> generate() // invoke generator
    * ---> compile or report completion
    */
   public String generateCode( List allNodes
                             , CheckNode rootNode
                             , JTextArea outPane
                             )
   {
      LogManager.log.debug( "[" + this.getClass().getName()+"] start generation of code" );

      // Preparation and the pre/post hooks exist only on UMLGenerator, so any other generator ends
      // the run before anything is prepared, with the message sent to both pane and caller.
      if( !( getGenerator() instanceof UMLGenerator ) ) {
         outPane.setText( Localizer.get( "Generation", "InvalidGenerator" )
                          + "!" );

         return Localizer.get( "Generation", "InvalidGenerator" ) + "!";
      }

      String userModelSrc = DialogController.getOutputDir();

      StringBuffer problems = new StringBuffer();
      UMLGenerator generator = ( UMLGenerator ) getGenerator();

      // Clearing the file list first keeps results of an earlier run out of problem extraction and
      // compilation at the end.
      resetGeneratedFiles();
      initGenerator();
      LogManager.log.debug( "[" + this.getClass().getName()+"] generator initialized" );

      // Any exception from preparation through generatePost, including a root that
      // prepareFromRootElement rejects as not a Model, lands in the catch below.
      try
      {
         /* prepare -------------------------------------------------------- */

         generator.prepareFromRootElement( rootNode );

         LogManager.log.debug( "[" + this.getClass().getName()+"] preparation done" );

         /* generate ------------------------------------------------------- */

         generator.generatePre( userModelSrc );

         Object nextElement;

         // Nonzero means each element is still checked; choosing Ignore All sets it to 0 and
         // checking stops for the rest of the run.
         int checked = 1;

         LogManager.log.debug( "[" + this.getClass().getName()+"] # of nodes = "+allNodes.size() );

         for( Iterator iter = allNodes.iterator(); iter.hasNext(); )
         {
            nextElement = iter.next();
            if( !isValidElementClass( nextElement ) ) continue;

            // make an UMLElement
            ModelElement uml = ( ModelElement ) nextElement;


            /* check----------------------------------------------------------- */
            if( checked != 0 )
            {

               LogManager.log.debug( "[" + this.getClass().getName()+"] check integrity of "+uml.getName() );

               Object result = null;

               String checkResult = generator.getPreparator().check( uml );

               // An empty or whitespace-only check result means no problems; anything else is
               // shown and kept for the return value.
               if( !( checkResult.trim().equals( "" ) ) )
               {
                  outPane.append( checkResult );

                  problems.append( checkResult );

                  String[] argv = { Localizer.get( "Generation", "Ignore" )
                                  , Localizer.get( "Generation", "IgnoreAll" )
                                  , Localizer.get( "Generation", "Abort" )
                                  };

                  int option = SwingUtil.showOptionDialog( null,
                     Localizer.get(
                        "Generation",
                        "CheckError")
                     ,
                     Localizer.get(
                        "Generation",
                        "CodeGeneration"),
                     JOptionPane.
                     YES_NO_CANCEL_OPTION,
                     JOptionPane.
                     WARNING_MESSAGE, null, argv, argv[
                     0] );

                  // Option 0 (Ignore) does nothing, so this element is generated anyway; any
                  // result other than 0, 1 or 2 likewise falls through to generation.
                  if( option == 0 );
                  else if( option == 1 )
                  {
                     /* never check again */
                     checked = 0;
                  } else if( option == 2 )
                  {
                     // Abort returns at once, so generatePost, compilation and compilePost are not
                     // run and the generator is not reset.
                     return problems.toString();
                  }
               }
            }

            /* generate----------------------------------------------------- */
            LogManager.log.debug( "[" + this.getClass().getName()+"] generate code for "+uml.getName() );

            // Predicate-based generators may produce several files per element, recorded as a
            // list; the others produce one file each.
            if( generator.usesPredicates() )
            {
               List generatedFiles = generator.generateTargets( uml
                                                 , userModelSrc
                                                 , null );

               LogManager.log.debug( "generation of code files "+generatedFiles );

               addGeneratedFiles( generatedFiles );
            }
            else
            {

               String generatedFile = generator.generateTarget( uml, userModelSrc );

               LogManager.log.debug( "generation of code file "+generatedFile );

               addGeneratedFile( generatedFile );
            }

            LogManager.log.debug( "[" + this.getClass().getName()+"] generation done" );

            // next file...
         }

         /* finish */
         generator.generatePost( userModelSrc );
         
         GeneratorFactory.getInstance().fireGenerationDone();
      }
      catch( Exception e )
      {
         // The exception text goes to both outputs; returning here skips problem extraction,
         // compilation, compilePost and the final initGenerator.
         String message = Localizer.get( "Generation", "GenerationException" )
                          + "! "
                          + e.toString();
         problems.append( message );
         outPane.append( message );

         LogManager.log.warn( "[" + this.getClass().getName()+"] caught exception during code generation!", e );

         return problems.toString();
      }

      /* extract problems*/
      outPane.append( extractGenerationProblems( 
         getGeneratedFiles() ) );

      // compile if configured, otherwise report completion
      if( Boolean.valueOf( GeneratorFactory.getInstance()
                           .getConfigurationEntry(
                              "poseidon.codeGen.compile" ) ).
            booleanValue() )
      {
         // Compilation runs only when the configuration entry reads "true", ignoring case; a
         // missing entry counts as false. Compiler output goes to the pane only, not into the
         // returned text.
         outPane.append(
            compileGeneratedCode( 
                                        getGeneratedFiles() ) );
      } else
      {
         outPane.append( Localizer.get( "Generation", "GenerationDone" ) +
                         "\n" );
      }

      /* compile ----------------------------------------------------------- */

      generator.compilePost( userModelSrc );

      // The generator is reset again so state from this run does not carry over to the next call.
      initGenerator();

      // Holds only check results and exception messages; an empty string means the run met
      // neither.
      return problems.toString();

   }

}
