/*
 * Holds the program's shared state in one lazily created instance: the current project, the undo,
 * checkpoint and presentation checkpoint managers, the progress dialog, and lookup maps keyed by
 * string for project types, child generators, products and per-project counters. Project types map
 * an id to a class, and getProjectOfType builds a new project from that class by reflection.
 * restartUndo needs all three managers to be set beforehand, since it copies their classes.
 * Counters and modification numbers are plain ints handed out or changed through the methods here.
 */
package org.pelvilix.kernel;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ArgoPresentationCheckpointManager;
import org.pelvilix.ui.ProgressDialog;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.ChangeRegistry;
import org.tigris.gef.util.ChildGenerator;

public class ArgoRegistry {
    /**
     * Created on the first getInstance call and kept for the rest of the run.
     */
    private static ArgoRegistry instance = null;

    private String licenseState = "unknown";
    private String lastMetamodel = "";
    private ChangeRegistry changeRegistry = new ChangeRegistry();
    private Project project = null;
    private ArgoUndoManager undoManager = null;
    private ArgoCheckpointManager checkpointManager = null;
    private ArgoPresentationCheckpointManager presentationCheckpointManager = null;
    private ProgressDialog progressDialog = null;

    private Map projectTypes = new HashMap();
    private Map childGenerators = new HashMap();
    private Map products = new HashMap();
    private Vector loaders = new Vector();
    private boolean testNamesEnabled = true;
    /**
     * Maps a counter id to an Integer; ids only get in through setProjectCounter.
     */
    private Map projectCounters = new HashMap();

    // Version information
    public static final String PRODUCT_LINE = "CE";
    public static final String MAJOR_RELEASE = "1";
    public static final String MINOR_RELEASE = "6";
    
    
    // Modification numbers, always increasing
    private int modNumber = 1;
    private int extentNumber = 1;

    private ArgoRegistry() {
    }

    public static ArgoRegistry getInstance() {
        if (instance == null) {
            instance = new ArgoRegistry();
        }

        return instance;
    }

    public int getModNumber() {
        // Post-increment: the first call returns 1, the next 2, and so on.
        return modNumber++;
    }
    
    public void resetModNumber() {
        // After a reset the next getModNumber call returns 1 again.
        modNumber = 1;
    }

    public int getExtentNumber() {
        return extentNumber++;
    }

    public String getLicenseState() {
        return licenseState;
    }

    public void setLicenseState(String state) {
        licenseState = state;
    }

    public String getLastMetamodel() {
        return lastMetamodel;
    }

    public void setLastMetamodel(String metamodel) {
        lastMetamodel = metamodel;
    }

    public ChangeRegistry getChangeRegistry() {
        return changeRegistry;
    }

    public void setChangeRegistry(ChangeRegistry registry) {
        changeRegistry = registry;
    }

    public Project getProject() {
        return project;
    }

    /** The main window. */
    public ProjectBrowser getProjectBrowser() {
        return ProjectBrowser.getInstance();
    }

    /**
     * Sets the current project; a different previous project is removed first.
     *
     * @param p the new project
     */
    public void setProject(Project p) {
        if (null != project) {
            // Passing the current project again keeps it without calling remove; passing null
            // removes the old project and leaves none.
            if (project != p) {
                project.remove();
                project = null;
            }
        }

        project = p;
    }

    public ArgoUndoManager getUndoManager() {
        return undoManager;
    }

    public void setUndoManager(ArgoUndoManager um) {
        undoManager = um;
    }

    public ArgoCheckpointManager getCheckpointManager() {
        return checkpointManager;
    }

    public void setCheckpointManager(ArgoCheckpointManager cm) {
        checkpointManager = cm;
    }

    public ArgoPresentationCheckpointManager getPresentationCheckpointManager() {
        return presentationCheckpointManager;
    }

    public void setPresentationCheckpointManager(ArgoPresentationCheckpointManager pcm) {
        presentationCheckpointManager = pcm;
    }

    /**
     * Replaces the undo, checkpoint and presentation checkpoint managers
     * with fresh instances of their current classes.
     */
    public void restartUndo() {
        // getClass is called outside the try, so all three managers must be set or this throws
        // before anything is replaced.
        Class umClass = undoManager.getClass();
        Class cmClass = checkpointManager.getClass();
        Class pcmClass = presentationCheckpointManager.getClass();

        try {
            // Each class needs a public no-argument constructor; the checkpoint and undo managers
            // then start with 1024 entries of history. If a later newInstance fails, the managers
            // already replaced stay replaced, the rest keep their old instances, and
            // updateAllEnabled is skipped.
            setCheckpointManager((ArgoCheckpointManager) cmClass.newInstance());
            setUndoManager((ArgoUndoManager) umClass.newInstance());
            setPresentationCheckpointManager((ArgoPresentationCheckpointManager) pcmClass.newInstance());

            ArgoAction.updateAllEnabled();
        } catch (Exception ex) {
	    LogManager.log.warn("[ArgoRegistry] restartUndo: restart failed", ex);
        }
    }

    public int getProjectCounter(String id) {
        if (!projectCounters.containsKey(id)) {
            // -1 stands for an unknown id, though a stored counter set to -1 looks the same.
            return -1;
        }

        return ((Integer) projectCounters.get(id)).intValue();
    }

    public synchronized void setProjectCounter(String id, int counter) {
        if (projectCounters.containsKey(id)) {
            projectCounters.remove(id);
        }

        // Storing the counter for an id that already has one replaces it.
        projectCounters.put(id, new Integer(counter));
    }

    public synchronized void removeProjectCounter(String id) {
        projectCounters.remove(id);
    }

    public synchronized void incProjectCounter(String id) {
        // Unknown ids are ignored here rather than created, so setProjectCounter must come first.
        if (!projectCounters.containsKey(id)) {
            return;
        }

        int counter = ((Integer) projectCounters.get(id)).intValue();
        projectCounters.remove(id);
        // Pre-increment stores the raised value, e.g. 4 becomes 5.
        projectCounters.put(id, new Integer(++ counter));
    }

    public synchronized void resetProjectCounters() {
        Set keys = projectCounters.keySet();

        Iterator iter = keys.iterator();
        Object key = null;

        while (iter.hasNext()) {
            key = iter.next();
            // Every known id is set to 0 and kept; putting a value under an existing HashMap key
            // is not a structural change, so the iteration goes on.
            projectCounters.put(key, new Integer(0));
        }
    }

    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            // Created lazily with the title "untitled" unless setProgressDialog has set one.
            progressDialog = new ProgressDialog("untitled");
        }

        return progressDialog;
    }

    public synchronized void setProgressDialog(ProgressDialog dialog) {
        progressDialog = dialog;
    }

    public boolean registerProjectType(String id, Class projectClass) {
        if (projectTypes.containsKey(id)) {
            // The first class registered for an id wins; a later one is dropped, yet true is
            // returned in both cases.
            return true;
        }

        projectTypes.put(id, projectClass);

        return true;
    }

    public boolean deregisterProjectType(String id) {
        if (!projectTypes.containsKey(id)) {
            return true;
        }

        projectTypes.remove(id);

        return true;
    }

    public Project getProjectOfType(String id) {
		// Change listeners are cleared even when the id turns out to be unknown and null is
		// returned.
		UserInterfaceManager.getInstance().clearChangeListeners();
	
        LogManager.log.info(new StringBuffer(128).append("Trying to instantiate new Project of type ").append(id).toString());
		
        if (!projectTypes.containsKey(id)) {
            return null;
        }

        Class instanceClass = (Class) projectTypes.get(id);

        try {
            // Needs a public no-argument constructor; a failure is logged and ends in null.
            Object newProject = instanceClass.newInstance();

            if (newProject instanceof Project) {
                return (Project) newProject;
            } else {
                return null;
            }
        } catch (Exception ex) {
	    LogManager.log.warn(new StringBuffer(128).append("Exception while instantiating new Project of type ").append(id).toString(), ex);
        }

        return null;
    }

    public Project getProjectOfType(String id, Object source) {
		UserInterfaceManager.getInstance().clearChangeListeners();
	
        if (!projectTypes.containsKey(id)) {
            return null;
        }

        // A null source fails both instanceof tests, so it also gives null.
        if (!(source instanceof URL) && !(source instanceof File)) {
            return null;
        }

        Class instanceClass = (Class) projectTypes.get(id);

        try {
            // The constructor is looked up by the exact runtime class of the source, so a subclass
            // of File or URL needs its own matching constructor.
            Constructor argumentConstructor = instanceClass.getConstructor(new Class[] { source.getClass() });
            Object newProject = argumentConstructor.newInstance(new Object[] { source });

            if (newProject instanceof Project) {
                return (Project) newProject;
            } else {
                return null;
            }
        } catch (Exception ex) {
	    LogManager.log.warn(new StringBuffer(128).append("Exception while instantiating new Project of type ").append(id).toString(), ex);
        }

        return null;
    }

    public boolean registerChildGenerator(String id, ChildGenerator generator) {
        // As with project types, the first generator for an id stays and true is returned either
        // way.
        if (childGenerators.containsKey(id)) {
            return true;
        }

        childGenerators.put(id, generator);

        return true;
    }

    public boolean deregisterChildGenerator(String id) {
        if (!childGenerators.containsKey(id)) {
            return true;
        }

        childGenerators.remove(id);

        return true;
    }

    public ChildGenerator getChildGenerator(String id) {
        if (!childGenerators.containsKey(id)) {
            return null;
        }

        return (ChildGenerator) childGenerators.get(id);
    }

    public Vector getLoaders() {
        // Same Vector as getClassLoaders, the field itself, so changes made by callers show up
        // here.
        return getClassLoaders();
    }

    public Vector getClassLoaders() {
        return loaders;
    }

    public void setLoaders(Vector l) {
        loaders = l;
    }

    public ProductInfo getProduct(String name) {
        return (ProductInfo) products.get(name);
    }

    public void addProduct(String name, ProductInfo info) {
        // A product under the same name is replaced by the new info.
        if (products.containsKey(name)) {
            products.remove(name);
        }

        products.put(name, info);
    }

    public void removeProduct(String name) {
        products.remove(name);
    }

    public boolean testNames() {
        // Starts as true until setTestNames changes it.
        return testNamesEnabled;
    }

    public void setTestNames(boolean enabled) {
        testNamesEnabled = enabled;
    }
}
