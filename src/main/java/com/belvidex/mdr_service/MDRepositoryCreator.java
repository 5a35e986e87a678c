package com.belvidex.mdr_service;

import com.belvidex.services.Environment;
import com.belvidex.services.logging.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefPackage;

import org.netbeans.api.mdr.CreationFailedException;
import org.netbeans.api.mdr.JMIMapper;
import org.netbeans.api.mdr.MDRManager;
import org.netbeans.api.mdr.MDRepository;

/**
 * Holds one repository in a static field, so all instances and getRepository share whatever
 * repository the last createRepository call stored.
 */
public class MDRepositoryCreator {

  private MDRManager mdrManager = null;

  /**
   * Root directory under which SimpleJMIStreamFactory places generated source files.
   */
  protected static String JMI_DIR = "/home/jdoe/acme/mdrloader/gen/jmi";

  protected static MDRepository repository = null;

  /**
   * Obtains the default MDR manager and its default repository.
   */

  protected void createRepository() {
    // Failures are logged at info level and rethrown as IllegalStateException; the repository field
    // then keeps its previous value, which is null if no call has succeeded.
    try {
      // create and initialise the mdRepository
      mdrManager = MDRManager.getDefault();

      repository = mdrManager.getDefaultRepository();

     } catch (Exception ex) {
      LogManager.log.info(ex);
      throw new IllegalStateException("MDR repository could not be created", ex);
    }
  }

  /**
   * This method normally should be overrriden to return the top-level metamodel packages (in most cases you should
   * have mof package). This implementation returns null.
   * 
   * @return top-level meta model package
   */
  public RefPackage getToplevelMetamodelPackage() {
    return null;
  }

  /**
   * Return MDRepository instance that is created and initialized in createRepository().
   * 
   * @return MDRepository instance.
   */
  public static MDRepository getRepository() {
    return repository;
  }

  /**
   * This method normally should be overrriden to create standard extents used in the repository. This
   * implementation creates nothing and returns null.
   * 
   * @param extName name of M1 extent
   * @return created M1 extent
   */
  public RefPackage createM1Package(String extName)
      throws CreationFailedException {
    return null;
  }

  /**
   * Shuts down JMI for the repository created by this object.
   */
  public void shutDownAll() {
    // Requires createRepository to have run on this instance, since mdrManager is null until then.
    mdrManager.shutdownAll();
  }

  /**
   * Prepares the JMI mapper and a stream factory for JMI_DIR; no interfaces are written.
   */
  protected static void createJMIInterface(MofPackage metamodelPackage) {
    LogManager.log.debug("generating JMI to " + JMI_DIR);

    JMIMapper.getDefault();

    new SimpleJMIStreamFactory(new File(
        JMI_DIR));

    try {
      LogManager.log.debug("DONE");
    } catch (Exception e) {

      LogManager.log.info("creation of JMI failed, ", e);
    }
  }// createJMIInterface

  /**
   * JMI-Stream an das Filesystem
   */
  public static class SimpleJMIStreamFactory {
    File root;

    public SimpleJMIStreamFactory(File root) {
      this.root = root;
    }

    /**
     * Each element of pkg is cast to String and becomes one directory level, e.g. pkg ["a","b"]
     * with className "C" gives root/a/b/C.java; an empty list gives root/C.java.
     */
    public OutputStream createStream(List pkg, String className) throws IOException {
      File outFile = root;
      for (Iterator i = pkg.iterator(); i.hasNext();) {
        String subDir = (String) i.next();
        outFile = new File(outFile, subDir);
      }

      outFile = new File(outFile, className + ".java");
      LogManager.log.debug("output file: " + outFile);
      // Missing directories are created first, so opening the stream does not fail on a new
      // package path.
      outFile.getParentFile().mkdirs();

      // An existing file is overwritten; the caller must close the returned stream.
      return new FileOutputStream(outFile);
    }
  }

  /**
   * 30000000 bytes is about 30 MB; only a larger main Btree file triggers deletion.
   */
  private static long MAX_STORAGE_FILE_SIZE = 30000000; // in bytes

  private static final String STORAGE_FACTORY_PROPERTY = "org.netbeans.mdr.storagemodel.StorageFactoryClassName";
  private static final String STORAGE_JMI_LOGFILE_PROPERTY = "org.netbeans.lib.jmi.Logger.fileName";
  private static final String STORAGE_MDR_LOGFILE_PROPERTY = "org.netbeans.mdr.Logger.fileName";
  private static final String STORAGE_JMI_LOGSEVERITY_PROPERTY = "org.netbeans.lib.jmi.Logger";
  private static final String STORAGE_MDR_LOGSEVERITY_PROPERTY = "org.netbeans.mdr.Logger";

  private static final String STORAGE_FACTORY_DEFAULT = "org.netbeans.mdr.persistence.btreeimpl.btreestorage.BtreeFactory";
  private static final String STORAGE_FACTORY_MEMORY = "org.netbeans.mdr.persistence.memoryimpl.StorageFactoryImpl";
  private static String storageFactoryClassName = null;

  static {
    // Use sensible defaults for configuration file and logfile.
    if (!Environment.isInitialized()) {
      // These settings run in the static initializer, before any instance can reach MDRManager in
      // createRepository. The defaults apply only when Environment was not configured earlier, and
      // /tmp is used when user.home is not set.
      Environment.setConfigDirName(System.getProperty("user.home", "/tmp"));
      Environment.setConfigFileName("mdrepository.properties");
      Environment.setLogFileName("MDRepository.log");
    }

    // Use the in-memory storage factory.
    System.setProperty(STORAGE_FACTORY_PROPERTY, STORAGE_FACTORY_MEMORY);
    // Remember which storage factory class name was set, for testing purposes.
    storageFactoryClassName = STORAGE_FACTORY_MEMORY;
    // Route JMI and MDR logging to the log file and set their severity.
    System.setProperty(STORAGE_JMI_LOGFILE_PROPERTY, Environment
        .getLogFilePath());
    System.setProperty(STORAGE_MDR_LOGFILE_PROPERTY, Environment
        .getLogFilePath());
    // Both loggers get the same severity value and write to the same log file path.
    System.setProperty(STORAGE_JMI_LOGSEVERITY_PROPERTY, "16");
    System.setProperty(STORAGE_MDR_LOGSEVERITY_PROPERTY, "16");
  }

  /**
   * Test Utility to remove main storage files if they exceed some threashold. The name of the standard Btree file is
   * normally "org.netbeans.mdr.persistence.btreeimpl.btreestorage.BtreeFactory.btd" Other files have the same name but
   * different extension.
   */
  public void testAndRemoveStorageFile() {

    // Works only when the recorded factory is the Btree default; the static initializer records
    // the in-memory factory, which keeps no storage files, so the method then returns at once.
    if ((storageFactoryClassName == null)
        || (!storageFactoryClassName
            .equals(STORAGE_FACTORY_DEFAULT))) {
      return;
    }
    String storageLocation = null;
    if (storageLocation == null || storageLocation.length() == 0) {
      // Storage files are looked up in the current working directory.
      storageLocation = System.getProperty("user.dir");
    }

    File storageMainFile = new File(storageLocation,
        "org.netbeans.mdr.persistence.btreeimpl.btreestorage.BtreeFactory.btd");

    if (storageMainFile.exists()) {
      long fileSize = storageMainFile.length();
      if (fileSize > MAX_STORAGE_FILE_SIZE) {
        LogManager.log.debug("file size exceeds maximum -> deleted");
        File storageTableFile = new File(storageLocation,
            "org.netbeans.mdr.persistence.btreeimpl.btreestorage.BtreeFactory.btb");
        File storageIndexFile = new File(storageLocation,
            "org.netbeans.mdr.persistence.btreeimpl.btreestorage.BtreeFactory.btx");

        // backup not implemented here.
        storageMainFile.delete();
        // The .btb and .btx companions are deleted together with the .btd file so the storage set
        // is removed as a whole.
        storageTableFile.delete();
        storageIndexFile.delete();
      } else {
        LogManager.log.debug("file size below maximum");
      }
    } else {
      LogManager.log.info("Can't find storage file (" + storageMainFile + ")");
    }
  }//testAndRemoveStorageFile

  public void beginTransaction(boolean undoable) {
    // Uses the shared static repository, so createRepository must have succeeded first.
    repository.beginTrans(undoable);
  }

  public void endTransaction(boolean shouldRollback) {
    // Passing true rolls the transaction back and false commits it.
    repository.endTrans(shouldRollback);
  }
}
