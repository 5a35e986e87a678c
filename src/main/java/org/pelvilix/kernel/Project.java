/*
 * Holds a project's state and the services the rest of the program asks the current project for:
 * descriptive data, the member and diagram lists, the save flag, the metamodel helpers and the
 * listeners. A diagram change passes a vetoable check first, then marks the project as needing a
 * save and tells the property listeners; setName and setNeedsSave notify them too. save writes a
 * zip holding the project file, expanded from a shared template, followed by one entry per member,
 * and clears the save flag only after the zip is closed. Loading, merging, model creation and type
 * lookup are left to subclasses through the abstract methods.
 */
package org.pelvilix.kernel;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.model_management.DocumentationManager;
import com.belvidex.poseidon.model_management.ModelElementTransferable;
import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.poseidon.util.ProjectOclExpander;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.jmi.reflect.RefPackage;
import javax.swing.tree.TreeCellRenderer;

import org.netbeans.api.mdr.MDRepository;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.NavigationHistory;
import org.pelvilix.uml.generator.Generator;
import org.tigris.gef.ocl.OCLEvaluator;
import org.tigris.gef.ocl.TemplateReader;
import org.tigris.gef.util.Util;

/**
 * A project: its members (models and diagrams) with the file they are kept in, the save flag,
 * the metamodel and the helpers the rest of the program asks the current project for. The
 * modelling language is filled in by a subclass (UMLProject).
 */
public abstract class Project {

    /**
     * Name of a project without a file. toString also falls back to it when name is null.
     */
    public static final String UNTITLED_FILE = "Untitled";
    /**
     * Extension of the zipped project file. baseName strips it and setName appends it to a renamed
     * file.
     */
    public static final String FILE_EXT = ".zargo";
    /**
     * Extension of the project-file entry inside the zip, and one of the extensions baseName
     * strips.
     */
    public static final String UNCOMPRESSED_FILE_EXT = ".argo";
    /** The template the project file (.argo) is written with. */
    public static final String ARGO_TEMPLATE = "/org/pelvilix/xml/dtd/argo.tee";

    /** Listeners told when a project was created or loaded. */
    private static Vector creationListeners = new Vector();

    /** Shared by all projects; built on the first save from ARGO_TEMPLATE. */
    protected static ProjectOclExpander expander = null;

    /**
     * Null until the project has a file. save(boolean) needs it set, and setName only renames the
     * file while it is non-null.
     */
    protected URL url = null;
    protected String name = UNTITLED_FILE;
    protected String authorname = "";
    protected String description = "";
    protected String version = "";
    protected String modifiedWith = "";
    protected String lastModified = "";
    protected String userFullName = "";
    /**
     * Read from the system property once, when the project is built.
     */
    protected String userHome = System.getProperty("user.home");
    protected String sourcepath = "";
    protected String classpath = "";
    /**
     * addSearchPath keeps this free of duplicate paths.
     */
    protected Vector searchpath = new Vector();
    /**
     * getMembers and getDiagrams return these lists themselves, so callers share them with the
     * project.
     */
    protected List projectMembers = new Vector();
    protected List diagrams = new Vector();
    /**
     * Set by addDiagram, removeDiagram and moveToTrash, and cleared by postSave after a successful
     * save.
     */
    protected boolean needsSave = false;
    protected boolean initial = true;
    protected boolean guiMode = true;
    /** Set while a model is read; cleared by the load listener once the read is committed. */
    protected boolean loadingComplete = false;

    protected MDRepositoryCreator repositoryCreator = null;
    protected RefPackage metamodel = null;
    protected String metamodelDescription = "";
    /**
     * Until this is set, isModelClassInstance answers false for every object.
     */
    protected Class modelElementType = null;
    protected Class tableResultClass = null;
    protected ModelModifierHelper modelModifierHelper = null;
    protected DocumentationManager docManager = null;
    protected Generator codeGenerator = null;
    /**
     * Keyed by a string. setProfile replaces any profile already held under the same key.
     */
    protected Map profiles = new HashMap();
    protected Vector types = new Vector();

    /**
     * Both supports use this project as the source of their events.
     */
    protected VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public Project() {
    }

    public Project(File file) throws MalformedURLException, IOException {
        this(file.toURL());
    }

    /**
     * The name is taken from the file part of the URL, e.g. ".../Model.zargo" gives "Model".
     */
    public Project(URL url) {
        this.url = url;
        if (url != null) name = baseName(url.getFile());
    }

    ////////////////////////////////////////////////////////////////
    // creation listeners

    public static void addCreationListener(ActionListener listener) {
        // A listener already in the list, by equals, is not added a second time, so it is notified
        // once.
        if (!creationListeners.contains(listener)) creationListeners.add(listener);
    }

    public static void removeCreationListener(ActionListener listener) {
        creationListeners.remove(listener);
    }

    /** Tells every creation listener about the project; command is e.g. "Created" or "Loaded". */
    public static void fireProjectCreated(Project project, String command) {
        // ActionEvent does not accept a null source, so an empty string stands in when no project
        // is given.
        ActionEvent event = new ActionEvent(project == null ? (Object) "" : project,
                                            ActionEvent.ACTION_PERFORMED, command);
        // Listeners get a copy to iterate over, so one of them may add or remove listeners during
        // the call.
        Iterator it = new Vector(creationListeners).iterator();
        while (it.hasNext()) {
            ((ActionListener) it.next()).actionPerformed(event);
        }
    }

    ////////////////////////////////////////////////////////////////
    // name, file and descriptive data

    public String getName() {
        return name;
    }

    /**
     * Sets the name. A project that has a file keeps its directory and gets the new name with the
     * project extension as its file.
     */
    public void setName(String n) throws PropertyVetoException, MalformedURLException {
        // A path or extension in the new name is dropped, so "dir/New.zargo" becomes "New".
        String s = baseName(n);
        // Vetoed before anything changes; a PropertyVetoException leaves both the name and the URL
        // as they were.
        vetoableChangeSupport.fireVetoableChange("name", name, s);
        String old = name;
        name = s;
        // E.g. file:/d/Old.zargo renamed to "New" resolves to file:/d/New.zargo. If the name
        // already matches the file, the URL is left alone.
        if (url != null && s != null && !s.equals(baseName(url.getFile()))) {
            url = new URL(url, s + FILE_EXT);
        }
        propertyChangeSupport.firePropertyChange("name", old, name);
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL u) {
        // Unlike setName, this asks no vetoable listener and fires no property event.
        url = u;
        if (u != null) name = baseName(u.getFile());
    }

    public void setFile(File file) throws MalformedURLException {
        setURL(file.toURL());
    }

    /** The last path element without its extension, e.g. "dir/Model.zargo" gives "Model". */
    protected static String baseName(String n) {
        // E.g. "C:\m\Model.argo" becomes "C:/m/Model.argo", then "Model.argo", then "Model". Only
        // one extension is stripped.
        if (n == null) return null;
        n = n.replace('\\', '/');
        if (n.lastIndexOf('/') >= 0) n = n.substring(n.lastIndexOf('/') + 1);
        if (n.endsWith(FILE_EXT)) n = n.substring(0, n.length() - FILE_EXT.length());
        else if (n.endsWith(UNCOMPRESSED_FILE_EXT)) n = n.substring(0, n.length() - UNCOMPRESSED_FILE_EXT.length());
        else if (n.endsWith(".xmi")) n = n.substring(0, n.length() - 4);
        return n;
    }

    public String getAuthorname() { return authorname; }
    public void setAuthorname(String s) { authorname = s; }
    public String getDescription() { return description; }
    public void setDescription(String s) { description = s; }
    public String getVersion() { return version; }
    public void setVersion(String s) { version = s; }
    public String getLastModified() { return lastModified; }
    public void setLastModified(String s) { lastModified = s; }
    public String getUserFullName() { return userFullName; }
    public void setUserFullName(String s) { userFullName = s; }
    public String getUserHome() { return userHome; }
    public void setUserHome(String s) { userHome = s; }
    public String getSourcepath() { return sourcepath; }
    public void setSourcepath(String s) { sourcepath = s; }
    public String getClasspath() { return classpath; }
    public void setClasspath(String s) { classpath = s; }

    /** The program version that writes this project. */
    public String getModifiedWith() {
        // Built from the registry's release constants on each call, not from the modifiedWith
        // field.
        return ArgoRegistry.MAJOR_RELEASE + "." + ArgoRegistry.MINOR_RELEASE;
    }

    public void setModifiedWith(String s) { modifiedWith = s; }

    public Vector getSearchPath() { return searchpath; }

    /**
     * A path already in the list, by equals, is ignored.
     */
    public void addSearchPath(String path) {
        if (!searchpath.contains(path)) searchpath.addElement(path);
    }

    public boolean isInitial() { return initial; }
    public void setInitial(boolean b) { initial = b; }

    public boolean isGuiMode() { return guiMode; }
    public void setNonGuiMode() { guiMode = false; }
    public void setGuiMode() { guiMode = true; }

    public boolean needsSave() {
        return needsSave;
    }

    public void setNeedsSave(boolean b) {
        boolean old = needsSave;
        // PropertyChangeSupport only notifies when old and new values differ, so setting true
        // twice fires once.
        needsSave = b;
        propertyChangeSupport.firePropertyChange("needsSave", old, b);
    }

    public void setWaitForLoading(boolean b) {
        loadingComplete = b;
    }

    public boolean shouldWaitForLoading() {
        return loadingComplete;
    }

    ////////////////////////////////////////////////////////////////
    // metamodel and helpers

    public RefPackage getMetamodel() { return metamodel; }
    public void setMetamodel(RefPackage p) { metamodel = p; }
    public String getMetamodelDescription() { return metamodelDescription; }
    public void setMetamodelDescription(String s) { metamodelDescription = s; }

    public MDRepositoryCreator getRepositoryCreator() { return repositoryCreator; }

    public MDRepository getRepository() {
        // Asks MDRepositoryCreator statically; the repositoryCreator field plays no part here.
        return MDRepositoryCreator.getRepository();
    }

    public void setModelElementType(Class c) { modelElementType = c; }

    /** The base type of this project's model elements. */
    public Class getTopLevelClass() { return modelElementType; }

    public boolean isModelClassInstance(Object o) {
        // False for null and while no element type has been set.
        return o != null && modelElementType != null && modelElementType.isInstance(o);
    }

    public void setTableResultClass(Class c) { tableResultClass = c; }
    public Class getTableResultClass() { return tableResultClass; }

    public ModelModifierHelper getModelModifierHelper() { return modelModifierHelper; }
    public void setModelModifierHelper(ModelModifierHelper h) { modelModifierHelper = h; }

    public DocumentationManager getDocManager() { return docManager; }
    public void setDocManager(DocumentationManager m) { docManager = m; }

    public Generator getCodeGenerator() { return codeGenerator; }
    public void setCodeGenerator(Generator g) { codeGenerator = g; }

    public void setProfile(String key, Profile p) { profiles.put(key, p); }
    public Profile getProfile(String key) { return (Profile) profiles.get(key); }
    public void clearProfiles() { profiles.clear(); }

    /** Registers metamodel types this project knows; null entries are skipped. */
    public void addType(Class type) {
        // Both the null check and the contains check keep the list free of nulls and duplicates.
        if (type != null && !types.contains(type)) types.addElement(type);
    }

    /**
     * The alias is registered as a type of its own, not linked to the first class.
     */
    public void addType(Class type, Class alias) {
        addType(type);
        addType(alias);
    }

    public Vector getTypes() { return types; }

    /** Puts the payload (elements or figs) into a transferable for the clipboard. */
    public TransferableItem createTransferable(Object payload) {
        // The payload is stored as given, so the transferable refers to the same elements or figs.
        TransferableItem item = new ModelElementTransferable();
        item.setPayload(payload);
        return item;
    }

    ////////////////////////////////////////////////////////////////
    // change support

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(property, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(property, l);
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeSupport.addVetoableChangeListener(l);
    }

    public void removeVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeSupport.removeVetoableChangeListener(l);
    }

    /** Tells the property listeners that a member was added (old null) or removed (new null). */
    protected void fireMemberChange(String property, Object oldValue, Object newValue) {
        // One side is always null in the callers here, so the event is never dropped as unchanged.
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
    }

    /** Asks the vetoable listeners whether the list may change. */
    protected void checkModelsList(String property, Object oldValue, Object newValue)
        throws PropertyVetoException {
        // A listener vetoes by throwing PropertyVetoException, which the callers pass on before
        // changing any list.
        vetoableChangeSupport.fireVetoableChange(new PropertyChangeEvent(this, property, oldValue, newValue));
    }

    ////////////////////////////////////////////////////////////////
    // members and diagrams

    public List getMembers() {
        return projectMembers;
    }

    public void addMember(ProjectMember member) {
        // A member already in the list, by equals, is not added again.
        if (!projectMembers.contains(member)) projectMembers.add(member);
    }

    /** A member stands under its name with its file extension, e.g. "Main.pgml". */
    public ProjectMember findMemberByName(String memberName) {
        Iterator it = projectMembers.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // memberName must not be null, since equals is called on it. Entries that are not
            // ProjectMembers are skipped.
            if (o instanceof ProjectMember && memberName.equals(((ProjectMember) o).getName())) {
                return (ProjectMember) o;
            }
        }
        return null;
    }

    /**
     * True when a member has this name, with or without its file extension, or is the file a
     * diagram of this name is kept in.
     */
    public boolean containsMember(String memberName) {
        // Three names are tried against each member: the given name against the full and the plain
        // member name, and the stripped name against the plain name.
        String fileName = Util.stripJunk(memberName);
        Iterator it = projectMembers.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof ProjectMember) {
                ProjectMember m = (ProjectMember) o;
                if (memberName.equals(m.getName()) || memberName.equals(m.getPlainName())
                    || fileName.equals(m.getPlainName())) return true;
            }
        }
        return false;
    }

    public List getDiagrams() {
        return diagrams;
    }

    public void addDiagram(ArgoDiagram d) throws PropertyVetoException {
        // The veto check runs first, so a vetoed diagram leaves the list, the save flag and the
        // listeners untouched.
        checkModelsList("Diagrams", null, d);
        // A diagram already in the list is not added again, but the project is still marked and
        // the event still fires.
        if (!diagrams.contains(d)) diagrams.add(d);
        setNeedsSave(true);
        fireMemberChange("addDiagram", null, d);
    }

    public void removeDiagram(ArgoDiagram d) throws PropertyVetoException {
        // Even a diagram not in the list passes the check, marks the project and fires
        // removeDiagram.
        checkModelsList("Diagrams", d, null);
        diagrams.remove(d);
        setNeedsSave(true);
        fireMemberChange("removeDiagram", d, null);
    }

    /** How many diagrams show the element. */
    public int getPresentationCountFor(Object element) {
        int count = 0;
        Iterator it = diagrams.iterator();
        while (it.hasNext()) {
            ArgoDiagram d = (ArgoDiagram) it.next();
            // Counts diagrams, not figures: a diagram showing the element counts once.
            if (d.presentationFor(element) != null) count++;
        }
        return count;
    }

    /** Loads every member from its file, the models first so the diagrams find their owners. */
    public void loadAllMembers() {
        Vector sorted = new Vector();
        Iterator it = projectMembers.iterator();
        while (it.hasNext()) {
            ProjectMember m = (ProjectMember) it.next();
            // Each xmi member goes to the front, so models load first but in reverse order: [D1,
            // M1, D2, M2] becomes [M2, M1, D1, D2].
            if ("xmi".equals(m.getType())) sorted.add(0, m); else sorted.add(m);
        }
        it = sorted.iterator();
        while (it.hasNext()) {
            ProjectMember m = (ProjectMember) it.next();
            try {
                m.load();
            } catch (Exception e) {
                LogManager.log.warn("[Project] could not load member " + m.getName(), e);
            }
        }
    }

    /** Deletes the element (and what it owns) from the model, if it may be removed. */
    public void moveToTrash(Object element) {
        // The subclass decides through canRemoveFromModel; when it refuses, nothing is removed and
        // the save flag is left as it was.
        if (canRemoveFromModel(element)) {
            removeElementRecursively(element);
            setNeedsSave(true);
        }
    }

    protected void removeElementRecursively(Object element) {
    }

    ////////////////////////////////////////////////////////////////
    // saving

    /**
     * Writes the project into its file (getURL()): a zip holding the project file (.argo), every
     * model member (.xmi) and every diagram member (.pgml). With makeBackup an existing file is
     * first kept as "name.zargo~".
     */
    public void save(boolean makeBackup) throws IOException {
        // url must be set. The path comes from the URL's file part.
        File file = new File(url.getFile());
        save(file, makeBackup);
    }

    public void save(File file, boolean makeBackup) throws IOException {
        if (makeBackup && file.exists()) {
            File backup = new File(file.getPath() + "~");
            // Any old backup is deleted first so that the rename to "name.zargo~" has a free
            // target.
            if (backup.exists()) backup.delete();
            file.renameTo(backup);
        }
        preSave();
        // Stamped before writing so the template writes the new date and version into the project
        // file.
        lastModified = DateFormat.getDateTimeInstance().format(new Date());
        modifiedWith = getModifiedWith();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
        try {
            // The project file entry is named after the project, e.g. "Model.argo".
            zos.putNextEntry(new ZipEntry(name + UNCOMPRESSED_FILE_EXT));
            Writer writer = new OutputStreamWriter(zos, "UTF-8");
            writeProjectFile(writer);
            // The writer is flushed but not closed, since closing it would close the zip stream
            // that later entries still need.
            writer.flush();
            zos.closeEntry();

            Vector entryNames = new Vector();
            Iterator it = new Vector(projectMembers).iterator();
            while (it.hasNext()) {
                ProjectMember member = (ProjectMember) it.next();
                // two diagrams of one name get entries of their own: "A.pgml", "A_2.pgml"
                String entryName = member.getName();
                // E.g. three diagrams named "A.pgml" give "A.pgml", then "A_2.pgml", then
                // "A_3.pgml" after "A_2" is also found taken.
                for (int i = 2; entryNames.contains(entryName); i++) {
                    entryName = member.getPlainName() + "_" + i + member.getFileExtension();
                }
                entryNames.add(entryName);
                zos.putNextEntry(new ZipEntry(entryName));
                // Model members write straight into the zip stream; the other members get a UTF-8
                // writer, which is flushed so its buffered text lands in this entry before it is
                // closed.
                if ("xmi".equals(member.getType())) {
                    member.save(file.getParent(), false, zos);
                } else {
                    Writer w = new OutputStreamWriter(zos, "UTF-8");
                    member.save(file.getParent(), false, w);
                    w.flush();
                }
                zos.closeEntry();
            }
        } finally {
            // The zip is closed even when a member fails, and the exception then skips postSave,
            // so the project still needs a save.
            zos.close();
        }
        // Reached only when every entry was written.
        postSave();
    }

    /** Writes the project file through its template. */
    public void writeProjectFile(Writer writer) {
        // Built once from the template and shared by all projects, then reused on each later save.
        if (expander == null) {
            expander = new ProjectOclExpander(TemplateReader.readFile(ARGO_TEMPLATE));
        }
        expander.expand(writer, this, "", "");
    }

    /**
     * Runs before the file is stamped and written; it does nothing here.
     */
    public void preSave() {
    }

    public void postSave() {
        // Clearing the flag fires a needsSave event, so listeners learn the project is saved.
        setNeedsSave(false);
    }

    ////////////////////////////////////////////////////////////////
    // filled in by the modelling language

    public abstract Project loadProject(URL url, boolean showUI);

    /**
     * Loads with the user interface shown.
     */
    public Project loadProject(URL url) {
        return loadProject(url, true);
    }

    public abstract Project mergeProject(URL url, boolean showUI);

    public abstract boolean mergeProjectMembers(Project project);

    public abstract Project makeEmptyProject();

    public abstract void createModel();

    public abstract void addInitialDiagram();

    public abstract void setInitialDiagramType(Class aType);

    public abstract List getModels();

    public abstract Object getModel();

    public abstract void addModel(Object model) throws PropertyVetoException;

    public abstract void addModelMember(Object model) throws PropertyVetoException;

    public abstract void addDiagramMember(ArgoDiagram d) throws PropertyVetoException;

    public abstract void removeMember(ArgoDiagram d) throws PropertyVetoException;

    public abstract ProjectMember createMemberFromFileType(String memberName, String type);

    public abstract Object getCurrentContext();

    public abstract Object getInitialTarget();

    public abstract void defineType(Object type);

    public abstract void defineType(Collection types);

    public abstract Object findType(String s);

    public abstract Object findTypeInModel(String s, Object ns, Class type);

    public abstract HashMap getRefs();

    public abstract void setRefs(HashMap refs);

    public abstract Enumeration getRelatedElements(Object element);

    public abstract boolean canRemoveFromModel(Object o);

    public abstract void postLoad();

    public abstract void remove();

    public abstract void resetUndo();

    public abstract OCLEvaluator getEvaluator();

    public abstract NavigationHistory createNavigationHistory();

    public abstract TreeCellRenderer getTreeCellRenderer();

    public String toString() {
        // Falls back to the untitled name when name is null, e.g. after setName(null).
        return name == null ? UNTITLED_FILE : name;
    }
}
