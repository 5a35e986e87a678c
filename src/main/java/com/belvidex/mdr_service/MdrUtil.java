package com.belvidex.mdr_service;

import com.belvidex.services.logging.LogManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.jmi.model.Attribute;
import javax.jmi.model.GeneralizableElement;
import javax.jmi.model.ModelElement;
import javax.jmi.model.ModelPackage;
import javax.jmi.model.MofClass;
import javax.jmi.model.MofPackage;
import javax.jmi.model.Namespace;
import javax.jmi.model.Reference;
import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;
import javax.jmi.xmi.MalformedXMIException;
import javax.jmi.xmi.XmiReader;

import org.netbeans.api.mdr.MDRepository;
import org.netbeans.api.xmi.XMIReader;
import org.netbeans.api.xmi.XMIReaderFactory;
import org.netbeans.api.xmi.XMIOutputConfig;
import org.netbeans.api.xmi.XMIWriter;
import org.netbeans.api.xmi.XMIWriterFactory;
import org.openide.util.Lookup;

/**
 * A collection of utility methods to work with MDR repositories.
 */
public final class MdrUtil {

  /**
   * Hilfsmethode um ein geaendertes Model der uebergebenen RefPackage wieder rauszuschreiben
   */
  public static void writeModelToXmi(String filename, RefPackage refPackage) {
    // Any failure, including opening the file, is reported as a RuntimeException that names the
    // file.
    try {
      FileOutputStream file2write = new FileOutputStream(filename);
      try {
        writeModelToXmi(file2write, refPackage);
      } finally {
        file2write.close();
      }
    } catch (Exception e) {
      throw new RuntimeException("Error while writing file '" + filename + "'");
    }
  }// writeModelToXmi

  /**
   * Writes to the given stream and leaves it open. Any failure becomes an unchecked
   * RuntimeException.
   */
  public static void writeModelToXmi(OutputStream stream, RefPackage refPackage) {
    try {
      XMIWriter xmiwriter = XMIWriterFactory.getDefault().createXMIWriter();

      // UTF8 Output
      XMIOutputConfig writeConfig = xmiwriter.getConfiguration();
      writeConfig.setEncoding("UTF-8");

      // The third argument is the XMI version written, and the encoding set above is UTF-8.
      xmiwriter.write(stream, refPackage, "1.2");
    } catch (Exception e) {
      throw new RuntimeException("Error while writing XMI file");
    }
  }// writeModelToXmi

  /**
   * Methode um eine XMI-Datei einzulesen.
   * 
   * Es werden die einzulesende XMI-Datei von einer URL sowie ein RefPackage als Ziel des Einlesevorgangs uebergeben.
   */
  public static void readXmi(URL url, RefPackage modelExtent) throws IOException,
      MalformedXMIException {

    // Aufruf des XMI-Parsers
    XMIReader xmiReader = XMIReaderFactory.getDefault().createXMIReader();
    ((XmiReader)xmiReader).read(url.toString(),modelExtent);
  }

  /**
   * finds a package in a model extent
   * 
   * @param extent
   *          extent in which the package should be found
   * @param name
   *          name of the package to be found
   * @return found package
   */
  public static MofPackage findPackage(ModelPackage extent, String name) {
    // Scans every MofPackage instance in the extent and returns the first whose name equals name,
    // or null when none does. Matching is by name only, so same-named packages in different
    // containers cannot be told apart.
    Iterator it = ((RefClass) extent.getMofPackage()).refAllOfClass().iterator();
    // refAllOfClass returns all instances of a Class (M2) -- here: ModelPackage.MofPackage
    
    ModelElement me;
    while (it.hasNext()) {
      me = (ModelElement) it.next();
      if (me.getName().equals(name)) {
        return (MofPackage) me;
      }
    }
    return null;
  } //findPackage

  /**
   * lists all MofPackages contained in a model extent
   * 
   * @param extent
   *          extent for which the MofPackages should be listed
   */
  public static void listAllMofPackages(ModelPackage extent) {
    LogManager.log.info("Listing all MOF Packages:");
    Iterator it = ((RefClass) extent.getMofPackage()).refAllOfClass().iterator();

    ModelElement me;
    while (it.hasNext()) {
      me = (ModelElement) it.next();
      LogManager.log.info(me.getName() + " --- in Container <" + me.getContainer() + ">");
    }
  }// listAllMofPackages
  

  /**
   * inquires a specified extent for infos about its classes by calling inquireRefClass
   * 
   * @param extent
   *          extent to be inquired
   * @return always null
   */
  public static MofPackage inquirePackage(RefPackage extent) {
    LogManager.log.info("inquiring extent '" + extent + "'");
    Iterator it = extent.refAllClasses().iterator();
    RefClass temp = null;

    while (it.hasNext()) {
      temp = (RefClass) it.next();
      inquireRefClass(temp);
    }
    return null;
  } //inquirePackage

  /**
   * inquires a RefClass for its name, QualifiedName, Container and Contents
   * 
   * @param refclass
   *          RefClass to be inquired
   */
  public static void inquireRefClass(RefClass refclass) {
    // The meta object of a class proxy is its MofClass, so the logged name and contents describe
    // the metamodel class, not its instances.
    MofClass mclass = (MofClass) ((RefBaseObject) refclass).refMetaObject();

    // get name QualifiedName, Container
    LogManager.log.info("getName(): " + ((ModelElement) mclass).getName());
    LogManager.log.info("getQualifiedName(): " + ((ModelElement) mclass).getQualifiedName());
    LogManager.log.info("getContainer(): " + ((ModelElement) mclass).getContainer());

    // get Contents with inquireContents()
    inquireContents(mclass);
    LogManager.log.info("------");

  }//inquireRefClass

  /**
   * inquires contents of a GeneralizableElement
   * 
   * @param mclass
   *          GeneralizableElement to be inquired
   */
  public static void inquireContents(GeneralizableElement mclass) {
    LogManager.log.info("Contents: ");
    // Only direct contents are listed, so inherited attributes do not appear here.
    List l = ((Namespace) mclass).getContents();
    LogManager.log.info("length of contents list: " + l.size());

    ModelElement obj;
    String type = null;

    ListIterator iter = l.listIterator();
    while (iter.hasNext()) {
      obj = (ModelElement) iter.next();
      if (obj instanceof Attribute) {
        type = "Attribute: ";
      } else if (obj instanceof Reference) {
        type = "Reference: ";
      } else {
        type = "Other: ";
      }
      LogManager.log.info("  " + type + obj.getName());
    }
  } // inquireContents

  /**
   * Analog zu inquireRefClass aber mit RefObjekt die Analyse referenziert das Elterntyp.
   */
  public static void inquire(RefObject obj) {
    RefClass ref_class = obj.refClass();
    inquireRefClass(ref_class);
  }//inquire

  /**
   * lists all attributes of a given RefObjects class and its supertypes.
   */
  public static void getAllAttributes(RefObject obj) {
    GeneralizableElement ref_c = (GeneralizableElement) ((RefBaseObject) obj).refMetaObject();
    // allSupertypes does not contain the element itself, so its own attributes are printed
    // separately first.
    List supertypes = ref_c.allSupertypes();
    LogManager.log.info(((ModelElement) ref_c).getName() + " has " + supertypes.size() + "supertype(s).");
    printAttributes(ref_c);

    ListIterator iter = supertypes.listIterator();
    while (iter.hasNext()) {
      GeneralizableElement el = (GeneralizableElement) iter.next();
      printAttributes(el);
    }
  }//getAllAttributes

  /**
   * logs all attributes of a given mclass
   */
  public static void printAttributes(GeneralizableElement mclass) {
    List l = ((Namespace) mclass).getContents();

    ModelElement obj;

    ListIterator iter = l.listIterator();
    while (iter.hasNext()) {
      obj = (ModelElement) iter.next();
      if (obj instanceof Attribute) {
        LogManager.log.info("  Attribute: " + obj.getName());
      }
    }
  } //printAttributes

  /**
   * Methode um einen Array von Strings mit den Namen der Attribute am uebergebenen RefObject zu bekommen.
   */
  public static String[] getAttributeNames(RefObject obj) {
    GeneralizableElement ref_c = (GeneralizableElement) ((RefBaseObject) obj).refMetaObject();
    List supertypes = ref_c.allSupertypes();

    List atts = new ArrayList();
    // Own attribute names come first, then those of each supertype in allSupertypes order. A name
    // declared at several levels appears more than once.
    atts.addAll(getAttributes(ref_c));

    ListIterator iter = supertypes.listIterator();
    while (iter.hasNext()) {
      GeneralizableElement el = (GeneralizableElement) iter.next();
      atts.addAll(getAttributes(el));
    }

    String[] sa = new String[atts.size()];
    // No attributes yields a zero-length array, never null.
    return (String[]) atts.toArray(sa);
  }

  /**
   * Methode um die Namen aller Attribute rauszusuchen
   */
  public static Collection getAttributes(GeneralizableElement obj) {
    // Returns names as Strings, not Attribute objects, and only for direct contents.
    List vec = new ArrayList();
    List l = ((Namespace) obj).getContents();
    ListIterator iter = l.listIterator();
    while (iter.hasNext()) {
      ModelElement me = (ModelElement) iter.next();
      if (me instanceof Attribute) {
        vec.add(me.getName());
      }
    }
    return vec;
  }//getAttributes

  /**
   * Listet alle Package-Namen des uebergebenen Repositories auf.
   * 
   * Ausgabe erfolgt ueber das Log.
   */
  public static void listPackages(MDRepository repository) {
    LogManager.log.info("Packages in the repository:");
    String[] packages = repository.getExtentNames();
    for (int i = 0; i < packages.length; i++) {
      // The index is the position in getExtentNames and serves display only.
      LogManager.log.info("  " + i + ": " + packages[i]);
    }
  }

  /**
   * Findet ein ModelElement des uebergebenen Typ in dem uebergebenen ModelPackage mit dem uebergebenen Name
   */
  public static ModelElement findModelElement(ModelPackage modelPackage, String name, Class type) {
    // call a variant of this method
    return findModelElement(modelPackage, name, type, null);
  }//findModelElement

  /**
   * findet ein ModelElement per searchtype und Name innerhalb von modelPackage
   * 
   * @param modelPackage
   * @param name
   * @param type
   * @param container
   * @return found ModelElement
   */
  public static ModelElement findModelElement(ModelPackage modelPackage, String name, Class type, Namespace container) {
    ModelElement m = null;

    // refAllOfType on the ModelElement proxy includes all subclasses, so every element of the
    // extent is scanned.
    RefClass modelSuperPackage = (RefClass) modelPackage.getModelElement();
    
    // refAllOfType returns all instances of this Class and its subclasses
    Iterator i = modelSuperPackage.refAllOfType().iterator();
    
    if (i != null) {
      // if i is empty, ModelElement 'name' was not found
      while (i.hasNext()) {
        m = (ModelElement) i.next();

        if (m != null) {
          // type filters by Java interface, e.g. MofClass.class or Attribute.class.
          boolean isOfSearchedType = type.isInstance(m);
          // name must be non-null because equals is called on it.
          boolean isOfSearchedName = name.equals(m.getName());

          if (isOfSearchedType && isOfSearchedName) {
            // A null container accepts a match in any container; otherwise the container must be
            // the same object, compared by identity.
            if (container == null) {
              return m;
            } else if (container == m.getContainer()) {
              return m;
            }// if
          }// if
        } // if
      }// while
    }// if

    // Unlike findPackage, a miss throws instead of returning null.
    throw new RuntimeException("ModelElement [" + "Name = '" + name + "', " + "Class = '" + type + "', " + "Container = '"
        + container + "'] not found!");
  }//findModelElement

  /**
   * logs a list of contents of a ModelPackage
   */
  public static void listModelElements(ModelPackage modelPackage) {
    LogManager.log.info("Liste modelPackage.refAllOfType(ModelElement) auf:");
    LogManager.log.info("ClassName --- Namespace --- Name");

    ModelElement m = null;

    RefClass modelSuperPackage = (RefClass) modelPackage.getModelElement();

    // refAllOfType returns all instances of this Class and its subclasses
    Iterator i = modelSuperPackage.refAllOfType().iterator();

    if (i != null) {
      if (!i.hasNext()) {
        LogManager.log.info("--- Empty List ---");
      }

      while (i.hasNext()) {
        m = (ModelElement) i.next();

        String s = "<null>";
        if (m != null) {
          String container = "<null>";
          if (m.getContainer() != null) {
            // Containers are logged by name only; elements without a container show <null>.
            container = ((ModelElement) m.getContainer()).getName();
          }// if
          s = m.getClass().getName() + " --- " + container + " --- " + m.getName();
        }
        LogManager.log.info(s);
      } //while
    }//if
    else {
      LogManager.log.info("--- Empty List ---");
    } //else

  }//listModelElements

  /**
   * findet ein RefPackage-Extent des uebergebenen MdrRepository. Wurde das Package nicht gefunden, so wird es per
   * <code>createExtent</code> erzeugt.
   * 
   * @param repository
   *          MdrRepository
   * @param modelExtent
   *          MdrRepository-Name des Modelextents
   * @return RefPackage
   */
  public static RefPackage findOrCreateRefPackageExtent(MDRepository repository, String modelExtent) {
    return findOrCreateRefPackageExtent(repository, modelExtent, null, null);
  }

  public static RefPackage findOrCreateRefPackageExtent(MDRepository repository, String modelExtent, URL url) {
    return findOrCreateRefPackageExtent(repository, modelExtent, url, null);
  }

  public static RefPackage findOrCreateRefPackageExtent(MDRepository repository, String modelExtent, URL url,
      RefObject metaPackage) {
    RefPackage refPackage = null;

    try {
      // wenn Package im Repository nicht gefunden werden kann, wird es mit
      // createExtent erzeugt
      refPackage = repository.getExtent(modelExtent);

      // An existing extent is returned as is; url is read only into a newly created extent.
      if (refPackage == null) {
        LogManager.log.info("Can't find extent " + modelExtent + " in the repository.");

        if (metaPackage != null) {
          LogManager.log.info("creating... via reflective Package");
        }

        refPackage = repository.createExtent(modelExtent, metaPackage);

        if (url != null) {
          readXmi(url, refPackage);
        }
      }

      if (refPackage instanceof ModelPackage) {
      }

    } catch (Exception e) {
      // Logged and passed on, so that the caller's transaction rolls back the failed extent.
      LogManager.log.info(e);
      throw new RuntimeException(e);
    }
    return refPackage;
  }//findOrCreateRefPackageExtent

} // Util
