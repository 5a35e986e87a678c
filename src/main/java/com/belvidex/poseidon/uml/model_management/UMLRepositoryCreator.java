/*
 * Sets up a metadata repository for UML models. The constructor sets JMI_DIR and then creates the
 * repository before loading extents, because loadMetamodelExtents uses the inherited repository
 * field. Loading first finds or creates the UML 1.4 metamodel extent from a bundled XML resource,
 * then creates a fresh UML instance extent from that metamodel inside one write transaction.
 * modelPackage and umlPackage are static, so every instance shares them, and each new instance
 * replaces the shared instance package.
 */
package com.belvidex.poseidon.uml.model_management;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.mdr_service.MdrUtil;
import com.belvidex.mdr_service.ModelListener;
import com.belvidex.poseidon.PoseidonCoreStarter;
import com.belvidex.services.logging.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.jmi.model.ModelPackage;
import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefPackage;

import org.pelvilix.kernel.ArgoRegistry;
import org.netbeans.api.mdr.CreationFailedException;
import org.omg.uml.UmlPackage;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.DataType;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.ProcedureExpression;
import org.omg.uml.modelmanagement.Model;

public class UMLRepositoryCreator extends MDRepositoryCreator
{

	private static final String instanceExtentName = "M1_UmlInstance";
	private static final String rootPackageName = "UML";
	private static final String metamodelExtentName = "UML1.4Metamodel";
	private static final String metamodelResourceName = "/M2_DiagramInterchangeModel.xml";	
	
	/**M2*/
	private static ModelPackage modelPackage = null;
	/**M1*/
	private static UmlPackage umlPackage = null;
	
	
	/**
	 * Constructor. 
	 */
	public UMLRepositoryCreator()
	{
		// Assigned before createRepositoryAndMetamodel so that the inherited creation code can
		// read it.
		JMI_DIR = "/home/developer/workspace/mdrloader/gen/jmi_uml1.4";
		createRepositoryAndMetamodel();
	}

	/**
	 * Returns the shared instance-level package, not the metamodel package. It is null if extent
	 * creation failed or if createM1Package returned null.
	 */
	public RefPackage getToplevelMetamodelPackage()
		{
			return umlPackage;
		}


	public void createRepositoryAndMetamodel()
	{
		createRepository();
		loadMetamodelExtents();
	}

	private void loadMetamodelExtents()
	{
		// roll back unless everything was loaded
		boolean rollback = true;
		
		// disables the nasty double error console messages produced 
		// by MDR on case something went wrong with the JMI files 
		PrintStream defErrStream = System.err;
		// MDR output sent to System.err during loading goes into an in-memory buffer that is never
		// read. The finally block always puts the original stream back, even when loading throws.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));  
		// suppressed
		
		repository.beginTrans(true);
		// rollback stays true unless every step below completes, so endTrans discards a partly
		// built metamodel or instance extent.
		try
		{		
			// The metamodel extent is looked up by name first, so a repository that already holds
			// it reuses it rather than loading the resource again.
			modelPackage =
				(ModelPackage) MdrUtil.findOrCreateRefPackageExtent(
						repository,
						metamodelExtentName,
						UMLRepositoryCreator.class.getResource(metamodelResourceName),
						null);

			if( umlPackage != null)
			{
			}

			// Each call makes a separately named extent, e.g. "M1_UmlInstance" plus extent number
			// 3 gives "M1_UmlInstance3". A repeated name would clash with an existing extent.
			umlPackage = (UmlPackage) createM1Package(instanceExtentName + ArgoRegistry.getInstance().getExtentNumber());
			// The change listener is only registered when the viewmdr flag is set at startup.
			if (PoseidonCoreStarter.viewmdr)
				ModelElementHelpers.getInstance().addModelEventListener(repository, new ModelListener());
			rollback = false;
		} catch (Exception e)
		{
			LogManager.log.info("exception");
			LogManager.log.info(e);
		}
		finally
		{
			repository.endTrans(rollback);
			
			System.setErr(defErrStream);
		}

	}


	/**
	 * Needs modelPackage to be loaded first. It returns null instead of throwing when the package
	 * named "UML" is missing or the new extent is not a UmlPackage. CreationFailedException from
	 * createExtent still propagates.
	 */
	public RefPackage createM1Package(String extName) throws CreationFailedException
	{
		RefPackage result = null;
		MofPackage pkg = MdrUtil.findPackage(modelPackage, rootPackageName);
		if (pkg == null)
		{
			LogManager.log.info("Root UmlPackage not found!");
			return null;
		} // end if
		result = repository.createExtent(extName, pkg);
		if (!(result instanceof org.omg.uml.UmlPackage))
		{
			LogManager.log.info("type mismatch - expected UmlPackage is not one!");
			result = null;
		} // end if
		return result;
	}
	
	public void clearExtend(UmlPackage umlPackage)
	{
		
		Collection col = ((RefClass)umlPackage.getCore().getTagDefinition()).refAllOfClass();
		// The live refAllOfClass collection is copied first, because removing elements while
		// iterating it would change the collection under the iterator.
		col = new ArrayList( col );
		Iterator it = col.iterator();
		while(it.hasNext())
		{
			ModelElement tagobject = (ModelElement)it.next();
			ModelElementDestructor.getInstance().removeElement(tagobject);
		}
		
		// Models are removed after all tag definitions, using the same copy-then-remove pattern.
		col = ((RefClass)umlPackage.getModelManagement().getModel()).refAllOfClass();
		col = new ArrayList( col );
		it = col.iterator();
		while(it.hasNext())
		{
			ModelElement modelobject = (ModelElement)it.next();
			ModelElementDestructor.getInstance().removeElement(modelobject);
		}
			
	}	

	/**
	 * Logs the name of every instance of several UML metaclasses in the shared instance extent,
	 * then their combined count. refAllOfClass includes subclass instances, so a Model is counted
	 * both in the package loop and in the model loop.
	 */
	private void logRepositoryCounts()
	{
		int displayCount = 0;
		Collection encElem = ((RefClass) umlPackage.getCore().getUmlClass()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			UmlClass fet0 = (UmlClass) ei0.next();
			LogManager.log.info("Have the class " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getCore().getOperation()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Operation fet0 = (Operation) ei0.next();
			LogManager.log.info("Have the operation " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getCore().getAttribute()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Attribute fet0 = (Attribute) ei0.next();
			LogManager.log.info("Have the attribute " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getCore().getStereotype()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Stereotype fet0 = (Stereotype) ei0.next();
			LogManager.log.info("Have the stereotype " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getCore().getDependency()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Dependency fet0 = (Dependency) ei0.next();
			LogManager.log.info("Have the dependency " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getCore().getParameter()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Parameter fet0 = (Parameter) ei0.next();
			LogManager.log.info("Have the parameter " + fet0.getName());
		} // lookup
		encElem = ((RefClass) umlPackage.getCore().getMethod()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Method fet0 = (Method) ei0.next();
			LogManager.log.info("Have the method " + fet0.getName());
		} // lookup
		encElem = ((RefClass) umlPackage.getDataTypes().getProcedureExpression()).refAllOfClass();
		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			ProcedureExpression fet0 = (ProcedureExpression) ei0.next();
			// Procedure expressions have no name, so their body text is logged instead.
			LogManager.log.info("Have the ProcedureExpr " + fet0.getBody());
		} // lookup

		encElem = ((RefClass) umlPackage.getModelManagement().getUmlPackage()).refAllOfClass();

		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			org.omg.uml.modelmanagement.UmlPackage fet0 =
				(org.omg.uml.modelmanagement.UmlPackage) ei0.next();

			LogManager.log.info("Have the package " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getModelManagement().getModel()).refAllOfClass();

		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			Model fet0 = (Model) ei0.next();

			LogManager.log.info("Have the model " + fet0.getName());
		} // lookup

		encElem = ((RefClass) umlPackage.getCore().getDataType()).refAllOfClass();

		displayCount += encElem.size();
		for (Iterator ei0 = encElem.iterator(); ei0.hasNext();)
		{
			DataType fet0 =
				(DataType) ei0.next();
			LogManager.log.info("Have the DataType " + fet0.getName());
		} // lookup

		LogManager.log.info("#displayed elements: " + displayCount);

	} // eof logRepositoryCounts
	
}
