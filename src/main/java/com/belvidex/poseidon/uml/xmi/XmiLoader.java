/*
 * Loads XMI model files into the shared MDR repository and hands the resulting models to a
 * project. loadFromUrl tries the MDR-compliant reader first and, if that fails on a URL that
 * opened, reads the URL again with the Novosoft-style reader. Both attempts go through readModel,
 * which parses via readXmi inside one repository write transaction, then adds each Model,
 * registers tag definitions and builds a UUID index. readModel keeps the project, the index and a
 * fresh completion listener in fields of the shared instance.
 */
package com.belvidex.poseidon.uml.xmi;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.uml.xmi.handlers.XMIReader;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefPackage;
import javax.jmi.xmi.XmiReader;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.util.ZipEntryReader;
import org.netbeans.api.mdr.MDRepository;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.TransactionEvent;
import org.netbeans.lib.jmi.xmi.XMISaxReaderImpl;
import org.omg.uml.UmlPackage;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.modelmanagement.Model;
import org.openide.util.Lookup;
import org.tigris.gef.xml.IgnoreFFFFInputStream;
import org.xml.sax.InputSource;

// Reads XMI models into the MDR repository and adds them to a project.
public class XmiLoader
{

	//--- public static variables ---//
	public static XmiLoader   instance = new XmiLoader();


	//--- member variables ---//
	protected Project         project           = null;
	/**
	 * UUID to ModelElement map from the latest readModel. It is reset to null at the start of that
	 * call, then either taken from the Novosoft reader or filled by buildUuidIndex, so it stays
	 * null after a read that finds no Model.
	 */
	protected HashMap         uuidIndex         = null;
	/**
	 * Created anew by each readModel call and registered on the repository only for MDR-format
	 * reads.
	 */
	protected LoadCompletionListener listener;


	//--- constructors ---//
	protected XmiLoader() {}//end constructor


	public void setProject( Project project )
	{
		this.project = project;
	}//setProject


	public HashMap getUuidIndex()
	{
		return uuidIndex;
	}//getUuidIndex


	/**
	 * Reads a model from <CODE>url</CODE> as MDR-compliant XMI. If that fails and the url could be
	 * opened, it is read again with the Novosoft reader.
	 * @return true if a model was read
	 */
	public synchronized boolean loadFromUrl( Project project, RefPackage refPackage, URL url )
	{
		boolean interpreted = false;
		boolean urlOK       = true;

		InputStream in = null;
		// readModel reports parse failures through its return value, so this catch only sees a
		// failure to open the URL. Such a failure marks the URL as bad and skips the second
		// attempt.
		try {in = url.openStream(); interpreted = readModel( project, refPackage, in, UMLProject.LOAD_MDR);}
		catch (java.io.IOException e)
		{urlOK = false;LogManager.log.error("caught IOException while opening stream from url: "+url.toString());}
		finally {closeQuietly(in);}

		// The first stream has been consumed and closed, so the Novosoft attempt opens the URL
		// again from the start.
		if (!interpreted && urlOK) {
			in = null;
			try {in = url.openStream(); interpreted = readModel(project,refPackage,in, UMLProject.LOAD_NOVOSOFT);}
			catch (java.io.IOException e)
			{LogManager.log.error("caught IOException while opening stream from url: "+url.toString());}
			finally {closeQuietly(in);}
		}
		return interpreted;
	}//loadFromUrl


	/**
	 * Accepts null for a stream that never opened, and ignores close errors so they cannot replace
	 * the read result.
	 */
	private static void closeQuietly(InputStream in)
	{
		if (in == null) return;
		try {in.close();}
		catch (IOException e) {}
	}//closeQuietly


	/**
	 * Parses as MDR XMI into the repository only; unlike readModel, it leaves the project and the
	 * UUID index as they are.
	 */
	public boolean loadStream(InputStream is, RefPackage refPackage)
	{
		return readXmi(is, refPackage, UMLProject.LOAD_MDR);
	}//loadStream


	/**
	 *
	 * @param is
	 * @param refPackage
	 * @param fileFormat
	 * @return true - succeeded, false -failed
	 */
	public boolean readXmi( InputStream is, RefPackage refPackage, int fileFormat )
	{
		// Stays true unless a reader returns normally, so an exception or an unknown format rolls
		// the transaction back and makes the method return false.
		boolean rollback = true;
		InputStream is_;
		// Zip input is wrapped in a ZipEntryReader before buffering; other streams are used as given.
		if (is instanceof ZipInputStream) is_ = new ZipEntryReader((ZipInputStream)is); else is_ = is;
		BufferedInputStream bis      = new BufferedInputStream(is_);
		IgnoreFFFFInputStream igis   = new IgnoreFFFFInputStream(bis);
		BufferedInputStream bis_     = new BufferedInputStream(igis);

		long now       = 0;
		long startTime = System.currentTimeMillis();
		// read with the MDR XMIReader, or with the Novosoft XMIReader for XMI exported by the Novosoft writer

		MDRepository mdRep = MDRepositoryCreator.getRepository();
		// The change registry, the listener the program leaves on the repository, is removed, so
		// only the listener added below sees this load's transaction; postLoad adds it again.
		if (ArgoRegistry.getInstance().getChangeRegistry() instanceof MDRChangeListener)
			mdRep.removeListener( (MDRChangeListener) ArgoRegistry.getInstance().getChangeRegistry() );
		// Write transaction: everything the reader creates is committed or discarded as one unit
		// by endTrans in the finally block.
		mdRep.beginTrans(true);
		try {
			if (fileFormat == UMLProject.LOAD_NOVOSOFT) {
				LogManager.log.warn("XMI seems to be generated from different XMIWriter -> try to use Novosoft XMIReader!");
				InputSource input = new InputSource(bis_);
				input.setSystemId(bis_.toString());
				XMIReader reader = new XMIReader(ModelElementFactory.getInstance());
				reader.parse(input);
				rollback = false;
			} else if (fileFormat == UMLProject.LOAD_MDR) {
				LogManager.log.warn("Load MDR-compliant XMI!");
				XMISaxReaderImpl xmiReader = (XMISaxReaderImpl)Lookup.getDefault().lookup(XmiReader.class);
				// The listener is added before parsing so it is in place when this transaction
				// ends; the Novosoft branch adds none.
				ModelElementHelpers.getInstance().addModelEventListener(mdRep, listener, TransactionEvent.EVENT_TRANSACTION_END);

				xmiReader.read(bis_, "", refPackage);
				rollback = false;
			} else {
				LogManager.log.error("XMI seems to be generated from an unknown XMIWriter -> skip reading!");
			}
		} catch (Exception ex) {
			LogManager.log.error("caught exception while reading model", ex);
		} finally {
			now = System.currentTimeMillis();
			LogManager.log.info("loading time = "+(now - startTime));
			// endTrans(false) commits and endTrans(true) rolls back; because it sits in finally, a
			// parse that throws still ends the transaction.
			mdRep.endTrans(rollback);
		}
		return rollback != true;
	}//readXmi


	/**
	 * Read given input stream and add model to the project.
	 */
	public synchronized boolean readModel( Project p, RefPackage refPackage, InputStream iStream, int fileFormat )
	{
		project    = p;
		uuidIndex  = null;
		LogManager.log.info("=======================================");
		LogManager.log.info("== READING MODEL "+iStream.toString());

		listener   = new LoadCompletionListener();
		boolean loaded = readXmi(iStream, refPackage, fileFormat);

		LogManager.log.info("=======================================");
		boolean res = loaded;

		try {
			// The loop covers every Model in the package's extent, not only those just read, and
			// it runs even when loading failed. The tag and index work below is repeated once per
			// Model.
			LogManager.log.info("#models in project = "+((RefClass)((UmlPackage)refPackage).getModelManagement().getModel()).refAllOfClass().size());
			Iterator it = ((RefClass)((UmlPackage)refPackage).getModelManagement().getModel()).refAllOfClass().iterator();
			while (it.hasNext()) {
				Model m = (Model)it.next();
				if (fileFormat == UMLProject.LOAD_NOVOSOFT) {
					uuidIndex = XMIReader.getElementsByUuid();
					project.setWaitForLoading(false);
				} else {
					try {
						// Polls every 500 ms until the project stops asking to wait; an interrupt
						// ends the wait early and loading continues.
						while (project.shouldWaitForLoading()) {
							Thread.currentThread().sleep(500);
						}
					} catch(InterruptedException e) {
						// do nothing
					}
					registerTagDefinitions(((RefClass)((UmlPackage)refPackage).getCore().getTaggedValue()).refAllOfClass());
					buildUuidIndex();
				}
				project.addModel(m);
				project.defineType(((RefClass)((UmlPackage)refPackage).getCore().getUmlClass()).refAllOfClass());
				project.defineType(((RefClass)((UmlPackage)refPackage).getCore().getInterface()).refAllOfClass());
				project.defineType(((RefClass)((UmlPackage)refPackage).getCore().getDataType()).refAllOfClass());
			}
		} catch (PropertyVetoException e) {
			// A vetoed addition is only logged; the return value still reflects the parse alone.
			LogManager.log.error("An error occurred adding the model to the project!", e);
		}

		return res;
	} //readModel


	private synchronized void registerTagDefinitions(Collection c)
	{
		Iterator it = c.iterator();
		while (it.hasNext()) {
			TaggedValue tv	= (TaggedValue)it.next();
			// A definition with no name takes its tag type as its name and gets type String. For
			// example, name null with tag type author becomes name author with tag type String.
			String tagName = ((ModelElement)tv.getType()).getName();
			if (tagName == null) {
				TagDefinition td = tv.getType();
				((ModelElement)td).setName(td.getTagType());
				td.setTagType("String");
				tagName = ((ModelElement)td).getName();
			}
			// If the name is already registered, the tagged value is pointed at the registered
			// definition, so equal tag names share one definition. Otherwise this value's
			// definition is forced to type String and registered under that name.
			if (ModelElementAccessory.getInstance().isRegisteredTagDefinition(tagName))	{
				tv.setType(ModelElementAccessory.getInstance().getRegisteredTagDefinition(tagName));
			} else {
				if (!"String".equals(tv.getType().getTagType())) {
					tv.getType().setTagType("String");
				}
				ModelElementHelpers.getInstance().registerTagDefinition(tagName, tv.getType());
			}
		}
	}//registerTagDefinitions


	private synchronized void removeUnusedTagDefinitions(Collection c)
	{
		Iterator it = c.iterator();
		while (it.hasNext()) {
			TagDefinition td = (TagDefinition)it.next();
			// A definition is removed only when no tagged value refers to it.
			if (ModelElementAccessory.getTaggedValue(td).size() == 0)	{
				ModelElementDestructor.getInstance().removeTagDefinition(td);
			}
		}
	}//removeUnusedTagDefinitions


	private synchronized void buildUuidIndex()
	{
		if (uuidIndex == null) {
			uuidIndex = new HashMap();
		}
		// refAllOfType takes ModelElement and all its subtypes from the factory's core package,
		// not from the refPackage given to readModel. An element whose UUID was already seen
		// replaces the earlier entry.
		Iterator elements = ((RefClass)ModelElementFactory.getInstance().getCorePackage().getModelElement()).refAllOfType().iterator();
		while (elements.hasNext()) {
			ModelElement me = (ModelElement)elements.next();
			uuidIndex.put(ModelElementAccessory.getUUID(me), me);
		}
	}//buildUuidIndex

}//class XmiLoader
