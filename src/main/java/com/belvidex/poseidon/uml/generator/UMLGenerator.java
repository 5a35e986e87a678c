package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.CoreGenerator;
import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.pelvilix.kernel.ArgoRegistry;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.Model;

/**
 * Generator whose hooks UMLGeneratorController.generateCode calls in this order:
 * prepareFromRootElement, generatePre, per-element generation, generatePost and compilePost.
 */
public abstract class UMLGenerator
      extends CoreGenerator
{
   /**
    * allows to perform special pre-preparation actions on the element
    * that will be prepared
    * this can be used for example to add other elements to the preparation
    * process
    *
    * <br>for other (child)elements before they are prepared(!) by the specific generator
    */
   public void preparePre( Object modelElement, String sourcePath, Object generator )
   {}
   /**
    * allows to perform special post-preparation actions on the element
    * that has been prepared
    * this can be used for example to add other elements to the preparation
    * process after the generation of this element has completed
    *
    * <br>for other (child)elements after they are prepared(!) by the specific generator
    */
    public void preparePost( Object modelElement, String sourcePath, Object generator )
    {}

   /**
    * called after the preparation of code, before actually starting any generation
    * generators can add custom pre-generation code in here
    *
    * @param sourcepathroot the source path of the project
    */
   public abstract void generatePre( String sourcepathroot );

   /**
    * called after the generation of code, before compilation
    * generators can add custom post-generation code in here
    *
    * @param sourcepathroot the source path of the project
    */
   public abstract void generatePost( String sourcepathroot );

   /**
    * called after the compilation of code
    * generators can add custom post-compilation- code
    *
    * @param sourcepathroot the source path of the project
    */
   public abstract void compilePost( String sourcepathroot );

   /**
    * a prepare "override" to make the controller
    * work for checkNodes because we have to select single
    * nodes instead of classes, packages, etc.
    *
    * we use a CheckNode here to lookup if the userobject is checked or not
    *
    */
   public void prepareFromRootElement( CheckNode rootNode )
         throws PreparationException
   {
      // A NODE version allows to skip unselected PACKAGES but prepares all elements FROM CLASSES DOWNWARDS
      if( rootNode.getUserObject() instanceof Model ) {

         // The preparator is reset only for a Model root; any other root throws before anything is
         // prepared.
         getPreparator().init();

         // The return value is unused; the preparator's prepare() registers each prepared element
         // itself.
         PreparedPackage pack = ( PreparedPackage ) prepareNodeTree( rootNode );
      }
      else
         throw new PreparationException( "Selected root object is not a model"
                                       , rootNode.getUserObject() );
   }

 /**
  * Depth-first, children before their parent. A node is prepared if it is selected or if any child
  * was kept; otherwise null is returned and the parent ignores it. An unchecked package holding a
  * checked class is kept, while an unchecked package with nothing checked below is skipped.
  */
 protected PreparedElement prepareNodeTree( CheckNode aRun )
 {
      boolean keepElement = false;
      List preparedSubClasses = new ArrayList();
      List preparedSubPackages = new ArrayList();
      ModelElement umlElement = ( ModelElement ) aRun.getUserObject();

      for( Enumeration store = aRun.children();
           store.hasMoreElements();
       )
      {
         PreparedElement ppack2 = prepareNodeTree( (CheckNode) store.nextElement() );

         if( ppack2 != null ) {
            keepElement = true;
            if( ppack2 instanceof PreparedClassifier )
               preparedSubClasses.add( ppack2 );
            else if( ppack2 instanceof PreparedPackage )
               preparedSubPackages.add( ppack2 );

         }
      }

      // Reduces to keepElement or aRun.isSelected(); both other terms imply selection.
      if( (
            ( // is a classifier AND checked
              ( umlElement instanceof Classifier ) && aRun.isSelected() )
          )
          || keepElement
        || ( aRun.isSelected() && !keepElement )
          )
      {
         try
         {
            // The source path is read from the current project for each hook call.
            preparePre( umlElement, ArgoRegistry.getInstance().getProject().getSourcepath(), this );
            PreparedElement ppack = getPreparator().prepare( umlElement );
            preparePost( umlElement, ArgoRegistry.getInstance().getProject().getSourcepath(), this );

            // Only packages receive their kept children, and only classifiers and packages are
            // listed. Other kept children still set keepElement but are not stored.
            if( ppack instanceof PreparedPackage )
            {
               ((PreparedPackage)ppack).setSelectedPreparedClassifiers( preparedSubClasses );
               ((PreparedPackage)ppack).setSelectedPreparedSubPackages( preparedSubPackages );

            }

            return ppack;
         }
         catch( PreparationException pe )
         {
            LogManager.log.error( "[" + this.getClass().getName() +
                                  "] catched exception during preparation of " +
                                  umlElement, pe );
         }
      }
      return null;
   }

   /** Generate a file and write it to the file system!
    * <br>elements that are not UML model elements only produce a warning
    *
    * @param element the given modelElement that will be codegenerated and saved to
    *                 the given target
    * @param targetDirectory the given directory that is intended to be the target of
    *                 this code generation
    */
   protected String generateToPersistTarget( Object element, String targetDirectory ) throws Exception
   {
      // The warning text is returned in place of generateFile's result, and no exception reaches
      // the caller.
      if( ! ( element instanceof ModelElement ) ) {
         // log and return, this must not raise an exception
         String warning =
                 "Illegal attempt to generate code for an element that is not a UML model element!";

         LogManager.log.warn( "[" + this.getClass().getName() +
            "] " + warning );

         return warning;
      }

      return generateFile( element, targetDirectory );
   }



   /** Generate files and write them to the file system!
    * <br>elements that are not UML model elements only produce a warning
    *
    * @param model the given element that will be codegenerated and saved to
    *                 the given target
    * @param targetDirectory the given directory that is intended to be the target of
    *                 this code generation
    * @param modelElement contains the element to generate, can be null!!!
    */
   protected List generateFilesToPersistTarget( Object model
                                              , String targetDirectory
                                              , Object modelElement ) throws Exception
   {
      // Same rule as generateToPersistTarget, with the warning as the only list entry.
      if ( !( model instanceof ModelElement ) )
      {
         // log and return, this must not raise an exception
         String warning = "WARNING: Illegal attempt to generate code for an element that is not a UML model element!";

         LogManager.log.warn( "[" + this.getClass().getName() + "] " +
            warning);

         List returnList = new ArrayList();
         returnList.add( warning );

         return returnList;
      } else
         return generateFiles( model, targetDirectory, modelElement );

   }


   /** Generate a file and return it as a string to display it in the OnTheFly - PANE!
    *
    * @param element the given modelElement that will be codegenerated
    */
   protected String generateToDisplay( Object element ) throws Exception
   {
      return generateOnTheFly( element );
   }


   /** Generate multiple files and return it as a list of strings to display it in the OnTheFly - PANE!
    * <br> similar to <code>generateToDisplay()</code> only returning
    * the entire contents of all possible generated files
    *
    * @param model        the given element to be viewed
    * @param modelElement the element to generate
    * @return List     containing strings of all possible files
    *
    */
   protected List generateToMultipleDisplays( Object model 
                                            , Object modelElement
                                            ) throws Exception
   {
      return generateMultipleOnTheFly( model, modelElement );
   }
}
