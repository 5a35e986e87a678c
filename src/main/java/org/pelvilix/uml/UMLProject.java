/*
 * Defines the UML project on top of the generic Project. It holds the list of UML models, the
 * current namespace, a cache of named types and a UUID index used while diagrams are read. Every
 * constructor runs initProject, which wires the metamodel, the element factory, the change
 * registry, the clipboard commands, the default profile and the target listener into shared
 * singletons. Opening a file goes through loadProject or mergeProject, then
 * loadZippedProjectMembers for the model and PGML diagrams, then postLoad. A merge reads a second
 * model into index 1, merges it into index 0, rebinds the diagrams and then destroys the merged-in
 * model. preSave and postSave bracket saving, remove tears the project down, and plannedChange
 * keeps namespace listeners and diagrams in step with repository changes.
 */
package org.pelvilix.uml;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;
import com.belvidex.poseidon.model_management.ui.CmdCopyModelElement;
import com.belvidex.poseidon.model_management.ui.CmdCutModelElement;
import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.poseidon.ui.TabDiagramSynchronizer;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.generator.ui.UMLClassesTreeCellRenderer;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.poseidon.uml.model_management.UMLDocumentationManager;
import com.belvidex.poseidon.uml.model_management.UMLModelListener;
import com.belvidex.poseidon.uml.model_management.UMLRepositoryCreator;
import com.belvidex.poseidon.uml.ocl.ModelEvaluator;
import com.belvidex.poseidon.uml.xmi.XmiLoader;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefObject;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoManager;
import org.pelvilix.kernel.Project;
import org.pelvilix.kernel.ProjectMember;
import org.pelvilix.ui.ActionCopy;
import org.pelvilix.ui.ActionCut;
import org.pelvilix.ui.ActionPaste;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationCheckpointManager;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.NavigationHistory;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.ProjectMemberDiagram;
import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.cognitive.ChildGenRelated;
import org.pelvilix.uml.cognitive.critics.ChildGenUML;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.CmdPasteModelElement;
import org.pelvilix.uml.ui.NamespaceHistoryCheckStrategy;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.pelvilix.util.ZipEntryReader;
import org.pelvilix.xml.argo.ProjectArchiveReader;
import org.pelvilix.xml.pgml.PgmlReader;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.DataType;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Globals;
import org.tigris.gef.ocl.OCLEvaluator;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.UseCase;

/**
 * Receives target changes through handleTargetChanged, which moves currentNamespace. It also
 * receives repository events through plannedChange before they are applied. Both registrations are
 * undone in remove.
 */
public class UMLProject extends Project
implements TargetManager.Listener, MDRPreChangeListener {

    /**
     * Loading modes passed to XmiLoader.readModel. loadZippedProjectMembers picks LOAD_MDR when
     * the project has a non-empty last-modified value and LOAD_NOVOSOFT otherwise, while
     * mergeProject always passes LOAD_MDR for a bare XMI file. Neither field is final, so any code
     * can reassign them.
     */
    public static int LOAD_MDR      = 1;
    public static int LOAD_NOVOSOFT = 2;

   /**
    * Stored as the metamodel description in initProject. It is also compared with the registry's
    * last metamodel to decide whether the Java profile has to be reloaded.
    */
   public static final String MODEL_DESCRIPTION = "UML1.4";

    /**
     * Index 0 holds the project's own model, which getModel returns. During a merge, a second
     * model sits at index 1 until it is merged into index 0 and removed. addModel refuses anything
     * that is not a Namespace.
     */
    protected List                   models              = new Vector();
    /**
     * Set by addModel and handleTargetChanged, and cleared by removeModel. findType uses it to
     * place new or cached types, and postLoad uses it to find the classifiers that need methods.
     */
    protected Namespace              currentNamespace    = null;
    /**
     * Maps a type name to its Classifier and is filled by defineType and findType, starting with
     * capacity 80.
     */
    protected Hashtable              definedTypes        =
    new Hashtable(80);
    /**
     * UUID index from the last model read. It is handed to PgmlReader as the owner registry so
     * diagram figures can resolve their elements, and postLoad sets it back to null.
     */
    protected java.util.HashMap      refs                = null;
    /**
     * Static, so a type chosen through setInitialDiagramType applies to every project; while it is
     * null, addInitialDiagram adds nothing.
     */
    protected static Class initialDiagramType = null;

    public UMLProject(File file)
    throws MalformedURLException, IOException {
        // The file or URL is handled by the Project constructor, and initProject then runs the UML
        // setup; no model is created here.
        super(file);
        initProject();
    }

    public UMLProject(URL url) {
        super(url);
        initProject();
    }

    /**
     * Creates a project without a model; makeEmptyProject follows this with createModel.
     */
    public UMLProject() { initProject(); }

    public UMLProject(Model model) {
        LogManager.log.debug("making empty project with model: "
                + ((ModelElement) model).getName());
        // Wraps an existing model: the search path is added and the model becomes index 0 with its
        // own member. The save flag is then cleared so the new project does not start out
        // modified. A veto from addModel is only logged, and the project is left without that
        // model.
        initProject();
        addSearchPath("PROJECT_DIR");
        try {
            addModelMember(model);
            setNeedsSave(false);
        } catch (PropertyVetoException pve) {
            LogManager.log.error("[UMLProject] constructor", pve);
        }
    }

    /**
     * Runs once per constructor and mostly configures singletons. Creating a second UMLProject
     * therefore rewires the factory, change registry, clipboard commands, Designer listener and
     * child generator to the newest instance.
     */
    private void initProject() {

        // modifiedWith and userFullName are inherited fields; loadZippedProjectMembers may
        // overwrite both when it reads an archive without a last-modified value.
        modifiedWith = getModifiedWith();

        /* Get as much information from config file
         * as possible using these static getters */
        userFullName = Configuration.getString(ConfigurationKeys.KEY_USER_FULLNAME);

        // The repository creator supplies the top-level metamodel package, which getMetamodel
        // later hands to the XMI loader and the archive readers.
        repositoryCreator = new UMLRepositoryCreator();
        setMetamodel(repositoryCreator.getToplevelMetamodelPackage());

        /* Initialize the model element factory. */
        ModelElementFactory.getInstance().initialize(this);

        // The UML change registry becomes the registry's change registry and also receives
        // property changes through Globals. createModel and postLoad later attach it to the whole
        // repository.
        UMLChangeRegistry umlr = UMLChangeRegistry.getInstance();
        ArgoRegistry.getInstance().setChangeRegistry(umlr);
        Globals.addUniversalPropertyChangeListener(umlr);

        registerTypes();

        /* Set the clipboard actions. */
        registerClipboardActions();

        // The browser clipboard is initialized after the cut, copy and paste actions already have
        // commands.
        ProjectBrowser.getInstance().initClipboard();


        /* Register the base type of the UML model elements. */
        setModelElementType(ModelElement.class);

        /* Create the ModelModifierHelper. */
        setModelModifierHelper(new UMLModelModifierHelper());

        /* Register the UML model listener with the Designer. */
        Designer.getInstance().addModelListener("UML", new UMLModelListener());

        /* Install the UML documentation manager if none is set. */
        if (!(getDocManager() instanceof UMLDocumentationManager))
            setDocManager( new UMLDocumentationManager() );

        /*Initialize the singleton for generating accessor methods for attributes */
        AccessorMethodsHelper.get();

        setTableResultClass(TMResults.class);

        /* Reload the Java profile if the last metamodel was a different one. */
        if ( !MODEL_DESCRIPTION.equals( ArgoRegistry.getInstance().getLastMetamodel() ))
            ProfileJava.forceReload();

        /* We have a default profile. */
        setProfile("DEFAULT", new ProfileJava(this));


        // The Java profile is forced to reload only when the registry's last metamodel differs
        // from MODEL_DESCRIPTION, and the description is set after the DEFAULT profile exists. The
        // clipboard registration that follows is repeated because the first one ran before
        // setModelModifierHelper, so the cut and paste commands are rebuilt here with the UML
        // helper.
        setMetamodelDescription(MODEL_DESCRIPTION);

        /* Register the clipboard actions again. */
        registerClipboardActions();

        PropertyPanel.clearHistory();

        // Registering with TargetManager is what makes handleTargetChanged keep currentNamespace
        // in step. remove unregisters the project again, and mergeProjectMembers unregisters the
        // merged source project.
        TargetManager.get().addListener(this);

        setChildGenerator();
    }



    /* Registers knowledge about different Uml Metamodel types. */
    private void registerTypes() {
        // Null is registered first, and UmlClass is registered paired with Interface besides being
        // registered on its own further down.
        addType(null);

        addType(UmlClass.class, Interface.class);

        addType(Actor.class);
        addType(UmlAssociation.class);
        addType(Attribute.class);

        addType(Classifier.class);
        addType(CompositeState.class);
        addType(Dependency.class);
        addType(Generalization.class);
        addType(Instance.class);

        addType(Interface.class);
        addType(Link.class);
        addType(UmlClass.class);
        addType(UmlPackage.class);
        addType(Operation.class);
        addType(Pseudostate.class);
        addType(State.class);
        addType(StateVertex.class);
        addType(Transition.class);
        addType(UseCase.class);
    }

    /* Sets the commands of the clipboard actions. */
    private void registerClipboardActions() {
        // Each call builds new command objects; the cut and paste commands capture whatever model
        // modifier helper is set at the moment of the call.
        ActionCut.getInstance().setCommand(new CmdCutModelElement( getModelModifierHelper() ));
        ActionCopy.getInstance().setCommand(new CmdCopyModelElement());
        ActionPaste.getInstance().setCommand(new CmdPasteModelElement( getModelModifierHelper() ));
    }


    /* This is the main method to load a project from an Argo/xmi file.
     * After loading, the initial property is set to false. */
    public Project loadProject(URL url, boolean showUI)
    {
        // Builds a separate UMLProject from the URL and returns it, leaving the receiver's models
        // and diagrams untouched. It returns null when the extension is not known or when reading
        // throws. User interface change listeners are cleared before anything is read.
        UserInterfaceManager.getInstance().clearChangeListeners();

        Model model = null;

        ArgoRegistry argoRegistry = ArgoRegistry.getInstance();

        final String name = url.toString();

        String ext = "";
        // The extension is taken from the last dot of the full URL string and lowercased, so a URL
        // ending in Model.ZARGO selects the .zargo branch. A string without any dot gives an empty
        // extension and ends in the error dialog.
        int i = name.lastIndexOf(".");
        if (i >= 0) ext = name.substring(i).toLowerCase();

        UMLProject newProject;

        try {

            if(ext.equals(".xmi")) {
                // For a bare XMI file, the new project is named after the whole URL string and
                // given an empty version. The XMI loader then reads straight into the new
                // project's metamodel.
                newProject = new UMLProject();
                ((Project)newProject).setName(name);
                newProject.setVersion("");
                XmiLoader.instance.loadFromUrl((Project)newProject, ((Project)newProject).getMetamodel(), url);
                model = (Model) newProject.getModel();
                // The UUID index stays on the new project until postLoad clears it.
                newProject.refs = XmiLoader.instance.getUuidIndex();
                // Move all diagrams to the loaded model.
                try {
                    // Diagrams already present in the new project are moved into the loaded model,
                    // and the save flag is cleared. A failure in this step is logged and loading
                    // continues.
                    Iterator it = ((Project)newProject).getDiagrams().iterator();
                    while (it.hasNext()) {
                        ((UMLDiagram)it.next()).changeNamespace(model);
                    }
                    ((Project)newProject).setNeedsSave(false);
                } catch (Exception e) {
                    LogManager.log.error("[UMLProject:loadProject]:", e);
                }
                // addModelMember skips a model that already has a member. An initial diagram is
                // then added when a type is configured. postLoad finishes the diagrams, creates
                // missing methods and attaches the repository listeners.
                newProject.addModelMember(model);
                newProject.addInitialDiagram();
                newProject.postLoad();
            } else if(ext.equals(".zargo")) {
                // Entries are skipped up to the first name ending in .argo. If there is none,
                // getNextEntry returns null, the name lookup throws, and the general catch returns
                // null.
                ZipInputStream zin = new ZipInputStream(new BufferedInputStream(url.openStream()));
                try {
                ZipEntry entry;
                do entry = zin.getNextEntry(); while (!(entry.getName().endsWith(".argo")));

                final String finalName = entry.getName();
                // invokeAndWait runs the progress update on the Swing event thread and blocks
                // until it is done.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() { ArgoRegistry.getInstance().getProgressDialog().setConcreteText(finalName); ArgoRegistry.getInstance().getProgressDialog().incProgress(1); }
                });

                // The reader is prepared with the URL and reads the descriptor from the stream,
                // which is now positioned at the .argo entry; readProject then yields the new
                // project.
                ProjectArchiveReader.instance.prepareUrl(url);
                ProjectArchiveReader.instance.readStream(zin, false);
                newProject = (UMLProject) ProjectArchiveReader.instance.readProject();
                ProjectArchiveReader.instance.finishRead();

                } finally {
                    // The stream is closed before members are loaded, because
                    // loadZippedProjectMembers opens the URL again for the model and the diagrams.
                    zin.close();
                }
                newProject.loadZippedProjectMembers(url, false);
                newProject.postLoad();
            } else if(ext.equals(".argo")) {
                // A plain .argo file is opened directly, and its members are loaded through
                // loadAllMembers instead of from a ZIP archive.
                ProjectArchiveReader.instance.openUrl(url);
                newProject = (UMLProject) ProjectArchiveReader.instance.readProject();
                ProjectArchiveReader.instance.finishRead();
                newProject.loadAllMembers();
                newProject.postLoad();
            } else {
                // Any other extension, including an empty one, shows the same not-found dialog and
                // returns null without reading anything.
                JOptionPane.showMessageDialog(null, "The specified file " + name + " could not be found.", "Open project", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        catch (FileNotFoundException e) {
            String s = "The specified file " + name + " could not be found.";
            LogManager.log.info("[UMLProject]" + s, e);
            JOptionPane.showMessageDialog(null, s, "Open project", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        catch (Exception e) {
            // Any other failure, including the RuntimeException rethrown by
            // loadZippedProjectMembers, is logged without a dialog and yields null.
            LogManager.log.warn("Oops, something went wrong in [UMLProject.loadProject] ", e);
            return null;
        }

        // Undo history is reset only when a UI is shown, but the loaded project is always marked
        // as not initial.
        if (showUI) resetUndo();
        newProject.setInitial(false);
        return newProject;
    }

    /* Merges a project from an Argo/xmi file into this project. */
    public Project mergeProject(URL url, boolean showUI) {

        // Reads into this project instead of a new one, and returns this, or null on failure. An
        // extension other than .zargo or .xmi reads nothing, yet still reaches the undo reset and
        // returns this.
        LogManager.log.debug("[UMLProject]: merging projects");

        String name = url.toString();

        String ext = "";
        int i = name.lastIndexOf(".");
        if (i >= 0) ext = name.substring(i).toLowerCase();

        try {
            if(ext.equals(".zargo")) {
                ZipInputStream zin = new ZipInputStream(new BufferedInputStream(url.openStream()));
                try {
                ZipEntry entry;
                do entry = zin.getNextEntry(); while (!(entry.getName().endsWith(".argo")));

                final String finalName = entry.getName();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() { ArgoRegistry.getInstance().getProgressDialog().setConcreteText(finalName); ArgoRegistry.getInstance().getProgressDialog().incProgress(1); }
                });

                ProjectArchiveReader.instance.prepareUrl(url);
                // readStreamInto reads the descriptor into this project. loadZippedProjectMembers,
                // with merge set, then merges the archive's model and rebinds its diagrams.
                ProjectArchiveReader.instance.readStreamInto(this, zin, false);
                ProjectArchiveReader.instance.finishRead();

                } finally {
                    zin.close();
                }
                loadZippedProjectMembers(url, true);
                postLoad();
            } else if(ext.equals(".xmi")) {

                BufferedInputStream in = new BufferedInputStream(url.openStream());

                final String finalName = url.getFile();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() { ArgoRegistry.getInstance().getProgressDialog().setConcreteText(finalName); ArgoRegistry.getInstance().getProgressDialog().incProgress(1); }
                });

                // The code then treats the model at index 1 as the one just read, and merges it
                // into the project's model at index 0.
                XmiLoader.instance.readModel(this, getMetamodel(), in, LOAD_MDR);

                Model model = (Model) getModels().get(1);

                ArrayList changedElements = new ArrayList();
                // mergeNamespaces returns a map from merged-in elements to their matches.
                // mergeRefAssociations uses that map, together with the current project's
                // metamodel, to carry associations over.
                Map coll = ModelElementHelpers.getInstance().mergeNamespaces(model, (Model) getModels().get(0), changedElements);
                ModelElementHelpers.getInstance().mergeRefAssociations(ModelElementFactory.getInstance().getCurrentProject().getMetamodel(), coll);
                // The merged-in model is removed from the list and destroyed, leaving index 0; no
                // diagrams are read in this branch.
                removeModel(1);
                ModelElementDestructor.getInstance().removeElement(model);
            }
        } catch (FileNotFoundException e) {
            String s = "The specified file " + name + " could not be found.";
            LogManager.log.info("[UMLProject]" + s, e);
            JOptionPane.showMessageDialog(null, s, "Open project", JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (Exception e) {
            LogManager.log.warn("Oops, something went wrong in [UMLProject.loadProject] ", e);
            return null;
        }

        if(showUI) resetUndo();
        this.setInitial(false);
        return this;
    } //mergeProject


    public void mergeZippedProjectMembers(URL url) {
        loadZippedProjectMembers(url, true);
    }

    /** Merges in the diagram and sets its namespace.
    @param diagram
    @param map Map with modelElements to fix elements of the diagram.
    */
    public void mergeDiagramIntoProject(ArgoDiagram diagram, Map map) {
        // Expects two models, with index 1 being merged in and index 0 being the project's own.
        // With fewer models, get throws IndexOutOfBoundsException, which is not caught here.
        Model sourceModel = (Model) getModels().get(1);
        Model originModel = (Model) getModels().get(0);

        try {
            if (diagram instanceof UMLDiagram) {
                UMLDiagram umlDiagram = (UMLDiagram)diagram;
                // A diagram rooted at the incoming model moves to the project's model. Any other
                // diagram moves to the namespace of the same name found by recursive lookup in the
                // project's model, or stays put when nothing, or a non-Namespace, is found.
                if (((RefBaseObject)umlDiagram.getNamespace()).equals(sourceModel)) {
                    umlDiagram.changeNamespace(originModel);
                } else {
                    Object type = ModelElementAccessory.getInstance().lookupRecursive(originModel, ((ModelElement) umlDiagram.getNamespace()).getName());
                    if (type != null && type instanceof Namespace)
                        umlDiagram.changeNamespace((Namespace) type);
                }

                // A name already used by a member gets the prefix once, so a diagram named Classes
                // becomes merged_Classes.
                if (containsMember(umlDiagram.getName())) {
                    umlDiagram.setName("merged_" + umlDiagram.getName());
                }

                // Point the presentations at the merged elements.
                ArgoPresentationController c = (ArgoPresentationController) umlDiagram.getGraphController();

                // The map keys are elements of the incoming model and the values are their
                // matches. Each key that has a presentation on this diagram is rebound to its
                // match, and keys without one are skipped.
                Set keys = map.keySet();
                Iterator iter = keys.iterator();
                while (iter.hasNext()) {
                    ModelElement element = (ModelElement) iter.next();
                    Object presentation = c.presentationFor(element);

                    if (presentation == null) continue;

                    c.changeReferrer(presentation, map.get(element));
                }
                // A veto from addDiagramMember is logged and the diagram is not added; arguments
                // that are not UMLDiagram are ignored.
                addDiagramMember(umlDiagram);
            }
        } catch (java.beans.PropertyVetoException e) {
            LogManager.log.warn("got a PropertyVetoException in ActionImportUMLProject", e);
        }
    }

    public void loadZippedProjectMembers(URL url) {
        loadZippedProjectMembers(url, false);
    } //loadZippedProjectMembers

    /** loads the zipped Members. Can be used to import Diagrams.
    @param url url to get the ZipInputStream
    @param merge if true the model will be merged.
    If false, diagrams will be added to the project.
    */
    public void loadZippedProjectMembers(URL url, boolean merge) {
        // Reads the first .xmi entry as the model, then every .pgml entry as a diagram. Without
        // merge, the model gets a member and the diagrams are added as read. With merge, the model
        // read is merged into index 0, diagrams go through mergeDiagramIntoProject, and the
        // merged-in model is destroyed at the end.
        try {
            // Open the ZIP file
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(url.openStream()));

            // Find the model entry
            ZipEntry entry;
            // Entries are skipped until one ends in ".xmi", and the stream is left at that entry
            // for readModel. If none exists, getNextEntry returns null and the resulting exception
            // is passed on to the caller, so nothing is loaded.
            do entry = zin.getNextEntry(); while (!(entry.getName().endsWith(".xmi")));

            LogManager.log.debug("Loading Model from " + url);

            final String finalName = entry.getName();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { ArgoRegistry.getInstance().getProgressDialog().setConcreteText(finalName); ArgoRegistry.getInstance().getProgressDialog().incProgress(1); }
            });

            // In merge mode, the model at index 0 is removed before reading; afterwards the code
            // merges whatever sits at index 1 into index 0.
            if (merge) removeModel(0);
            setWaitForLoading(true);

            // A non-empty last-modified value selects LOAD_MDR. Otherwise LOAD_NOVOSOFT is used,
            // and modifiedWith, userFullName and userHome are overwritten from a fixed value, the
            // configuration and the user.home system property.
            if ((getLastModified() != null) && (getLastModified().length() > 0)) {
                XmiLoader.instance.readModel(this, getMetamodel(), zin, LOAD_MDR);
            } else {
                XmiLoader.instance.readModel(this, getMetamodel(), zin, LOAD_NOVOSOFT);
                modifiedWith = "1.4.1" ;
                userFullName = Configuration.getString(ConfigurationKeys.KEY_USER_FULLNAME);
                userHome     = System.getProperty("user.home");
            }

            Map coll = null;
            if (merge) {
                ArrayList changedElements = new ArrayList();
                coll = ModelElementHelpers.getInstance().mergeNamespaces((Model) getModels().get(1), (Model) getModels().get(0), changedElements);
                ModelElementHelpers.getInstance().mergeRefAssociations(ModelElementFactory.getInstance().getCurrentProject().getMetamodel(), coll);
            } else {
                // Without merge, the first model gets a project member if it has none yet.
                addModelMember((Model) getModel());
            }

            // When merging, the index is copied first so that the loader's own map keeps its
            // values. Each entry whose element was merged away is then pointed at its match: if U
            // maps to x and coll maps x to y, U now maps to y, so diagrams resolve to the element
            // that survives.
            refs = XmiLoader.instance.getUuidIndex ();
            if (merge) {
                // the diagrams show the elements that the merged ones were matched with
                refs = new HashMap(refs);
                for (Iterator it = refs.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (coll.containsKey(e.getValue())) e.setValue(coll.get(e.getValue()));
                }
            }

            // PgmlReader resolves diagram owners through this map while the .pgml entries below
            // are read.
            PgmlReader.SINGLETON.setOwnerRegistry(refs);

            // A second stream starting at the beginning of the archive is opened, since the first
            // one was handed to readModel. ZipEntryReader walks its entries one by one.
            zin = new ZipInputStream(new BufferedInputStream(url.openStream()));
            ZipEntryReader zer = new ZipEntryReader(zin);

            // Name testing is switched off while diagrams are read, and the finally block switches
            // it back on in every case.
            ArgoRegistry.getInstance().setTestNames(false);
            // Wait until the flag is cleared before reading the diagrams.
            while (loadingComplete) {
                Thread.sleep(500);
            }
            // Only entries ending in .pgml are read. For each one, the progress dialog is updated
            // on the event thread first, and the reader is prepared and given its DTD system id.
            while ((entry = zer.nextEntry()) != null) {
                final String finalName2 = entry.getName();
                final Runnable runnable = (new Runnable() {
                    public void run() { ArgoRegistry.getInstance().getProgressDialog().setConcreteText(finalName2); ArgoRegistry.getInstance().getProgressDialog().incProgress(1); }
                });

                if (entry.getName().endsWith(".pgml")) {

                    LogManager.log.debug("Now going to load " + entry.getName() + " from ZipInputStream");

                    SwingUtilities.invokeAndWait(runnable);

                    LogManager.log.debug("Really loading " + entry.getName() + " from ZipInputStream");

                    // A diagram that fails to read is logged and skipped, and the remaining
                    // entries are still read.
                    try {
                        PgmlReader.SINGLETON.prepare();
                        PgmlReader.SINGLETON.setSystemId("/org/pelvilix/xml/dtd/pgml.dtd");

                        // The entry stream is wrapped in a 32768-byte buffer, and each diagram is
                        // either merged in or added directly, depending on merge.
                        ArgoDiagram diagram = (ArgoDiagram) PgmlReader.SINGLETON.readDiagram(new BufferedInputStream(zer, 32768), false);
                        if (merge) mergeDiagramIntoProject(diagram, coll);
                        else addDiagramMember(diagram);
                    } catch (Exception e1) {
                        LogManager.log.warn("Problem while loading " + url + "#" + entry.getName(), e1);
                    }

                    LogManager.log.debug("Finished loading " + entry.getName());

                }
            }

            // Once all diagrams are rebound, the merged-in model at index 1 is removed and
            // destroyed.
            if (merge) {
                Model model = (Model) getModels().get(1);
                removeModel(1);
                ModelElementDestructor.getInstance().removeElement(model);

                zin.close();

                ArgoRegistry.getInstance().setTestNames(true);
                PgmlReader.SINGLETON.release();
            } else {
                zin.close();
            }

        } catch (Exception e) {
            // Any failure is logged and rethrown as RuntimeException, so loadProject and
            // mergeProject fall into their general catch and return null. The finally block
            // releases the reader and restores name testing after success as well.
            LogManager.log.warn("Oops, something went wrong in [UMLProject.loadZippedProjectMembers()] ", e);
            throw new RuntimeException(e);
        } finally {
            ArgoRegistry.getInstance().setTestNames(true);
            PgmlReader.SINGLETON.release();
        }
    }


    /** Add an initial diagram to the project.
     **/
    public void addInitialDiagram()
    {
        // Does nothing while no type is set. newInstance needs an accessible no-argument
        // constructor. The diagram gets the first model as its namespace and is added as a member.
        // Instantiation and veto failures are logged, and no diagram is added.
        try {
            if (initialDiagramType != null) {
                Object diagram = initialDiagramType.newInstance();
                if (diagram instanceof UMLDiagram) {
                    ((UMLDiagram)diagram).setNamespace((Model)getModel());
                    addDiagramMember((UMLDiagram) diagram);
                }
            }
        } catch (java.beans.PropertyVetoException e) {
            LogManager.log.info("Adding initial diagram failed", e);
        }
        catch (java.lang.IllegalAccessException e) {
            LogManager.log.info("Adding initial diagram failed", e);
        }
        catch (java.lang.InstantiationException e) {
            LogManager.log.info("Adding initial diagram failed", e);
        }
    }



    /* Creates a model for the current Project, adds the initial
     * diagram and registers the repository listeners. */
    public void createModel() {
        // The model is created inside a repository transaction. Its name is the localized untitled
        // text, a space and the registry's mod number, so number 3 gives a name ending in " 3".
        int modNumber = ArgoRegistry.getInstance().getModNumber( );
        addSearchPath("PROJECT_DIR");

        ModelElementHelpers.beginTrans();
        ModelElement model = ModelElementFactory.getInstance().createModel();
        model.setName(Localizer.get("Core", "untitledModel") + " " + modNumber + "");
        ModelElementHelpers.endTrans();

        // This project listens to the core Namespace instances, so plannedChange sees namespace
        // changes and deletions, and the change registry listens to the whole repository. postLoad
        // repeats both registrations for loaded projects, and remove undoes them.
        ModelElementHelpers.getInstance().addModelEventListener(((RefClass)
        ModelElementFactory.getInstance().getCorePackage().getNamespace()).refAllOfType(), this);
        ModelElementHelpers.getInstance().addModelEventListener(MDRepositoryCreator.getRepository(), (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry() );


        // A veto is logged and the project keeps no model member.
        try { addModelMember(model);
        } catch (java.beans.PropertyVetoException e) {
            LogManager.log.info("Creating model failed", e);
        }

        // see if we want to add initial target
        addInitialDiagram();
        // The undo managers are replaced after the model and the initial diagram exist, so the new
        // project starts with empty history. The save flag is cleared before the creation event
        // fires.
        resetUndo();
        setNeedsSave(false);
        Project.fireProjectCreated(this, "Created");
    }

    /* Handles button command "New project".
     * Creates a new UML project with a fresh model. */
    public Project makeEmptyProject()
    {
        // Returns a new project with a fresh model and leaves the receiver unchanged; UI change
        // listeners are cleared first.
        UserInterfaceManager.getInstance().clearChangeListeners();

        UMLProject project = new UMLProject();
        project.createModel();

        return project;

    }

    /** Creates a ProjectMemberDiagram from a Diagram.
     **/
    public void addDiagramMember(ArgoDiagram d) throws java.beans.PropertyVetoException {
        // The member wrapper is created first but appended only after addDiagram returns, so a
        // veto from addDiagram leaves projectMembers unchanged.
        ProjectMemberDiagram pmd = new ProjectMemberDiagram(d, this);
        addDiagram(d);
        projectMembers.add(pmd);
    }

    public void changeDiagramMemberNamespace(UMLDiagram dm, Namespace newNs) {

        // The removeDiagram and addDiagram member events around move let listeners drop the
        // diagram at its old place and show it under the new namespace. The diagram is then
        // selected.
        fireMemberChange("removeDiagram", dm, null);
        dm.move(newNs);
        fireMemberChange("addDiagram", null, dm);
        TargetManager.get().setSelectedItem(this, dm);
    }

    public TreeCellRenderer getTreeCellRenderer() {
        // A new renderer is returned on every call.
        return new UMLClassesTreeCellRenderer();
    }

    protected boolean replaceModel(Model model) {

        // Drops index 0, appends the model through addModel, and then reports whether it ended up
        // first. With [A], the result is [M] and true; with [A, B], it is [B, M] and false.
        removeModel(0);

        try { addModel(model);
            LogManager.log.debug("added model " + model);
        } catch (java.beans.PropertyVetoException e) {	/* serious error! */
            LogManager.log.info("Internal problem: PVE when adding " + "model " + model);
        }

        return (models.get(0) == model);
    }

    public void addModelMember(Object model) throws java.beans.PropertyVetoException {
        /*
         * Adds the model and a project member for it,
         * unless a member for this model exists already.
         */
        if (model instanceof Model) {
            // If a ProjectMemberModel already wraps this very model object, nothing is done.
            // Otherwise the model is added to models if absent, and a new member is appended.
            // Arguments that are not a Model are ignored without error.
            Boolean exist_model = false;
            Model faulted_model = (Model) model;
            for (int i=0; i<projectMembers.size(); i++) {
                Object element = projectMembers.get(i);
                Boolean isPMM = element instanceof ProjectMemberModel;
                Boolean isBroken = isPMM && ((ProjectMemberModel) element).getModel() == faulted_model;
                if (isPMM && (isBroken)) {
                    exist_model = true;
                    break;
                }
            }

            if(!exist_model) {
                if (!models.contains(faulted_model)) {
                    addModel(faulted_model);
                }
                ProjectMemberModel pmm = new ProjectMemberModel(faulted_model, this);
                projectMembers.add(pmm);

            }
        }
    } //addModelMember

    public void removeModel(int pos) {
        // Positions outside the list are ignored. Only Model entries are removed; in that case the
        // current namespace is cleared and the Designer's UML listener is detached from the model.
        if ( (pos < 0) || (pos >= models.size()) )
            return;
        Object model=models.get(pos);
        if ((model!=null) && (model instanceof Model)) {
            setCurrentNamespace(null);
            Model m= (Model)model;
            ModelElementHelpers.getInstance().removeModelEventListener(m, (MDRChangeListener) Designer.getInstance().getModelListener( "UML" ));
            models.remove(model);
        }
    }

    public void addModel(Object model) throws java.beans.PropertyVetoException {
        // Appends a Namespace once, makes it the current namespace, marks the project for saving
        // and attaches the Designer's UML listener. Anything else is refused with a
        // PropertyVetoException on the Models property.
        if (model instanceof Namespace) {
            Namespace ns=(Namespace)model;
            checkModelsList("Models",models,null);
            if (!models.contains(ns)) {
                models.add(ns);
            }
            setCurrentNamespace(ns);
            setNeedsSave(true);
            ModelElementHelpers.getInstance().addModelEventListener(ns, (MDRChangeListener) Designer.getInstance().getModelListener( "UML" ));
        } else {
            LogManager.log.debug("\n-------------------------PropertyChangeEvent: " + toString() );
            PropertyChangeEvent pce = new PropertyChangeEvent(this, "Models", null, model);
            throw new PropertyVetoException("Model not of type Namespace", pce);
        }
    }

    /** Removes a ProjectMember from Project **/
    public void removeMember(ArgoDiagram diagram) throws PropertyVetoException {

        // Removes the first ProjectMemberDiagram that wraps this exact diagram, and done ends the
        // walk right after that removal. removeDiagram runs even when no member matched.
        Iterator iterator = projectMembers.iterator();
        boolean done = false;
        while (iterator.hasNext() && !done) {
            Object member = iterator.next();
            if (member instanceof ProjectMemberDiagram) {
                ProjectMemberDiagram pmd = (ProjectMemberDiagram) member;
                if (pmd.getDiagram() == diagram) {
                    projectMembers.remove(pmd);
                    done = true;
                    LogManager.log.debug("ProjectMemberDiagram removed!");
                }
            }
        }
        removeDiagram(diagram);
    }

    public void removeMembersForNamespace(Namespace namespace) throws PropertyVetoException {
        // Diagrams whose namespace equals the given one are collected first and removed in a
        // second pass, so the walk over getDiagrams is finished before removeMember changes
        // anything.
        List remList = new ArrayList();

        Iterator it = getDiagrams().iterator();

        while (it.hasNext()) {
            Object diagram = it.next();
            if (diagram instanceof UMLDiagram) {
                UMLDiagram umlDiagram = (UMLDiagram) diagram;
                if (((RefBaseObject) umlDiagram.getNamespace()).equals(namespace)) {
                    remList.add(umlDiagram);
                }
            }
        }

        it = remList.iterator();

        while (it.hasNext()) {
            UMLDiagram removeItem = (UMLDiagram) it.next();
            removeMember(removeItem);
        }
    }

    public ProjectMember createMemberFromFileType( String name, String type )
    {
        ProjectMember member = null;

        // pgml and svg both give a diagram member, and xmi gives a model member. Matching is
        // case-sensitive, and any other type, null included, throws a RuntimeException.
        if ( "pgml".equals( type ) )
        {
            member = new ProjectMemberDiagram(name, this);
        }
        else if ( "svg".equals( type ) )
        {
            member = new ProjectMemberDiagram(name, this);
        }
        else if ( "xmi".equals( type ) )
        {
            member = new ProjectMemberModel(name, this);
        }
        else
        {
            throw new RuntimeException( "Unknown member type " + type );
        }

        return member;
    }

    public NavigationHistory createNavigationHistory() {
        // Each call builds a new history whose entries are checked by
        // NamespaceHistoryCheckStrategy.
        NavigationHistory navigationHistory = new NavigationHistory();
        navigationHistory.setCheckStrategy( new NamespaceHistoryCheckStrategy() );
        return navigationHistory;
    }

    /*
     * Keeps the current namespace in step with the new target.
     */
    public void handleTargetChanged( Target oldTarget, Target newTarget ) {

        // The element is checked after the diagram, so its namespace wins when both are set. A
        // non-namespace element sets its owner, which may be null. The cast requires a UMLDiagram.
        UMLDiagram diagram = ( UMLDiagram ) newTarget.getDiagram();
        if ( diagram != null ) {
            Namespace namespace = diagram.getNamespace();
            if ( namespace != null ) {
                setCurrentNamespace( namespace );
            }
        }

        // get the namespace of the element (elements of the older model library have none here)
        if ( newTarget.getElement() instanceof ModelElement ) {
            ModelElement element = ( ModelElement ) newTarget.getElement();
            if ( element instanceof Namespace ) {
                setCurrentNamespace( ( Namespace ) element );
            } else {
                setCurrentNamespace( element.getNamespace() );
            }
        }
    } //handleChange

    public Object getCurrentContext() {
        // The context is the current namespace, which may be null.
        return getCurrentNamespace();
    }

    public List getModels() { return models; }

    public Object getModel() {
        // Null until a model has been added; after that, the model at index 0.
        if (models.size() < 1) return null;
        return models.get(0);
    }

    public java.util.HashMap getRefs() {
        return refs;
    }

    public Enumeration getRelatedElements(Object modelElement) {
        return ChildGenRelated.instance.gen(modelElement);
    }

    public void setRefs(java.util.HashMap ref) {
        refs = ref;
    }

    public List getDefinedTypesList() {
        // Returns a new Vector on each call, so changes to it do not reach the cache; its order
        // follows the Hashtable's values.
        return new Vector( definedTypes.values() );
    }

    /**
     * Returns the live table, and setDefinedTypes replaces it outright.
     */
    public Hashtable getDefinedTypes() {
        return definedTypes;
    }

    public void setDefinedTypes(Hashtable ht) {
        definedTypes = ht;
    }

    public void defineType(Object type) {
        // Arguments that are not a Classifier are ignored. The key is NameGenerator's default
        // name, and the first classifier stored under a name stays; a later one with the same name
        // is not added.
        if (type instanceof Classifier == false)
            return;

        Classifier classifier = (Classifier) type;

        String name = NameGenerator.getInstance().generateDefaultName( classifier );
        if (definedTypes.containsKey( name ) == false) {
            definedTypes.put( name, classifier);
        }
    }

    public void defineType(Collection types) {
        // Each element goes through defineType, so non-classifiers and repeated names are skipped.
        Iterator it = types.iterator();
        while ( it.hasNext() ) {
            defineType(it.next());
        }
    }

    public Object findType(String s) {
        // Search order: every model in list order, then the DEFAULT profile model, then the
        // definedTypes cache, and finally a newly created element. Null or empty input returns
        // null; other input is trimmed first.
        if ((s == null) || (s.length() == 0)) {
            return null;
        }

        s = s.trim();
        Object r = null;

        int size = models.size();
        for (int i = 0; i < size; i++) {
            if ((r = findTypeInModel(s, models.get(i), Classifier.class)) != null)
                return r;
        }

        // A type found only in the profile is cloned into the first model, and the clone is
        // returned at once without the namespace check at the end.
        r = findTypeInModel(s, (Model) getProfile("DEFAULT").getProfileModel(), Classifier.class);
        if (r != null) {
            return ModelElementHelpers.getInstance().cloneAndInsertElement((Classifier) r, (Model) models.get(0));
        }

        // A cached type is moved to a namespace on every lookup. A DataType goes to the model
        // above the current namespace, or to the first model when none is current. Any other
        // classifier goes to the current namespace itself.
        r = (Classifier) definedTypes.get(s);

        if (r != null) {
            Namespace ns = getCurrentNamespace();
            if (r instanceof UmlClass) {
            } else if (r instanceof DataType) {
                if (!(ns instanceof Model)) {
                    if (ns != null)
                        ns = ModelElementAccessory.getInstance().getModel(getCurrentNamespace());
                    else if (!models.isEmpty())
                        ns = (Namespace) models.get(0);
                }
            }

            ((ModelElement) r).setNamespace(ns);
        } else {
            // create the type
            Namespace ns = getCurrentNamespace();
            // A name with [ after its first character becomes a DataType in the first model, so
            // int[] gives a data type. Any other name, including one starting with [, becomes a
            // class in the current namespace. The new element is cached under the trimmed name.
            if (s.indexOf("[") > 0) {
                r = ModelElementFactory.getInstance().createDataType(s, (Model) getModel());
            } else {
                r = ModelElementFactory.getInstance().createClass(s, ns);
            }

            definedTypes.put( s, r );
        }

        // An element that is still without a namespace is placed in a model. That model is the
        // current namespace if it is one, otherwise the model above the current namespace, or the
        // first model when nothing is current.
        if ( ((ModelElement) r).getNamespace() == null )
        {
            Namespace ns = getCurrentNamespace();
            if ( !( ns instanceof Model ) )
            {
                if ( ns != null )
                {
                    ns = ModelElementAccessory.getInstance().getModel( getCurrentNamespace() );
                }
                else if ( !models.isEmpty() )
                {
                    ns = ( Namespace ) models.get( 0 );
                }
            }

            ( ( ModelElement ) r ).setNamespace( ns );
        }

        return r;
    } //findType

    public Object findTypeInModel(String s, Object ns, Class type) {
        // Searches depth-first, so a nested namespace is searched before later siblings. It
        // returns the first element of the given type whose name equals s exactly. The owned
        // elements are copied before iterating, and a non-Namespace argument gives null.
        if (ns instanceof Namespace) {
            Namespace namespace = (Namespace) ns;
            Iterator it = new ArrayList( namespace.getOwnedElement() ).iterator();
            ModelElement me;

            while (it.hasNext()) {
                me = (ModelElement) it.next();

                if ( type.isInstance(me) && me.getName() != null && me.getName().equals(s)) {
                    LogManager.log.debug("["+ this.getClass().getName()+"] type found in namespace = "+((ModelElement)me.getNamespace()).getName());
                    return (Classifier) me;
                }
                if (me instanceof Namespace) {
                    Object r = findTypeInModel( s, me, type );
                    if (r != null)
                        return r;
            }
        }
            return null;
        } else {
            return null;
        }

    } //end for findtypeinmodel


    protected void setCurrentNamespace(Namespace namespace) {
        currentNamespace = namespace;
    }

    protected Namespace getCurrentNamespace() {
        return currentNamespace;
    }

    /**
     * Merges another UMLProject's first model into this project's first model and brings over its
     * UML diagrams. Returns false for another project type, a source that is not a Namespace, or a
     * veto.
     */
    public boolean mergeProjectMembers(Project project) {
        try {
            if (!( project instanceof UMLProject)) return false;

            Map differences = new HashMap();
            ArrayList changedElements = new ArrayList();
            ArrayList coll = new ArrayList();

            Object source = ((UMLProject) project).getModel();

            if (source instanceof Namespace) {
                differences = ModelElementHelpers.getInstance().mergeNamespaces((Namespace) source, (Namespace) getModel(), changedElements);

                Iterator it = project.getDiagrams().iterator();

                while (it.hasNext()) {
                    Object object = it.next();
                    if (object instanceof UMLDiagram) {
                        UMLDiagram diagram = (UMLDiagram) object;
                        // Diagrams are rehomed as in mergeDiagramIntoProject, except that the
                        // namespace is found with lookup rather than lookupRecursive.
                        if (((RefBaseObject)diagram.getNamespace()).equals(source)) {
                            diagram.changeNamespace((Namespace)getModel());
                        } else {
                            Object type = ModelElementAccessory.getInstance().lookup((Model) getModel(), ((ModelElement) diagram.getNamespace()).getName());
                            if (type != null && type instanceof Namespace) {
                                diagram.changeNamespace((Namespace) type);
                            }
                        }

                        LogManager.log.debug("["+ this.getClass().getName()+"] mergeProjectMembers: add diagram  = "+diagram.getName());
                        LogManager.log.debug("["+ this.getClass().getName()+"] mergeProjectMembers: to namespace = "+((ModelElement)diagram.getNamespace()).getName());


                        if (containsMember(diagram.getName())) {
                            diagram.setName("merged_" + diagram.getName());
                        }

                        // Point the presentations at the merged elements.
                        ArgoPresentationController c = (ArgoPresentationController) diagram.getGraphController();
                        // Presentations are rebound through the differences map returned by
                        // mergeNamespaces, skipping elements that are not shown.
                        Set keys = differences.keySet();
                        Iterator iter = keys.iterator();
                        while (iter.hasNext()) {
                            ModelElement element = (ModelElement) iter.next();
                            Object presentation = c.presentationFor(element);
                            if (presentation == null) continue;
                            c.changeReferrer(presentation, differences.get(element));
                        }
                        addDiagramMember(diagram);
                    }
                } //while the diagrams to merge in

                // This second pass only logs the resulting diagrams and their namespaces.
                Iterator originiter = getDiagrams().iterator();
                while (originiter.hasNext()) {
                    Object object = originiter.next();
                    if (object instanceof UMLDiagram) {
                        UMLDiagram diagram = (UMLDiagram) object;
                        LogManager.log.debug("["+ this.getClass().getName()+"] mergeProjectMembers: merged diagram = "+diagram.getName());
                        LogManager.log.debug("["+ this.getClass().getName()+"] mergeProjectMembers: into namespace = "+((ModelElement)diagram.getNamespace()).getName());
                    }
                }

                // The source project is removed from TargetManager, so its handleTargetChanged is
                // no longer called.
                TargetManager.get().removeListener((UMLProject) project);
                return true;
            } else return false;

        } catch (java.beans.PropertyVetoException e) {
            LogManager.log.warn("got a PropertyVetoException in ActionImportUMLProject", e);
            return false;
        }
    }

    public Object getInitialTarget() {
        // The first diagram wins over the first model; with neither, the result is null.
        if (diagrams.size() > 0) {
            return diagrams.get(0);
        }
        else if (models.size() > 0) {
            return models.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * A diagram with no namespace, or whose namespace has no top-level namespace, is removed
     * instead of prepared. A veto is logged and the remaining diagrams are still prepared.
     */
    public void preSave () {
            // Every entry is cast to UMLDiagram. After a removal, the index steps back so the
            // diagram that moves into position i is not skipped.
            for (int i = 0; i < diagrams.size(); i++) {
                UMLDiagram d = (UMLDiagram)diagrams.get(i);
                Namespace model = (d.getNamespace() != null) ? ModelElementAccessory.getInstance().getTopLevelNamespace(d.getNamespace()) : null;

                LogManager.log.debug("preSave: Model = "+model);

                if ((d.getNamespace() != null) && (model != null))
                    d.preSave();
                else {
                    try {
                        removeMember(d);
                        i--;
                    } catch (java.beans.PropertyVetoException e){
                        LogManager.log.warn("[UMLProject] preSave: diagram removal vetoed", e);
                    }
                }
            }
    }

    public void postSave () {
        // Every diagram's postSave runs, and then the save flag is cleared.
        for (int i = 0; i < diagrams.size(); i++) {
            Diagram d = (Diagram)diagrams.get(i);
            d.postSave();
        }
        setNeedsSave(false);
    }

    public void postLoad () {
        // Diagrams whose postLoad throws a RuntimeException are collected and removed after the
        // loop, so the index walk is not disturbed. A veto on removal is logged and that diagram
        // stays.
        List removeDiagrams = new ArrayList();
        for (int i = 0; i < diagrams.size(); i++) {
            Diagram d = (Diagram)diagrams.get(i);
            try {
                d.postLoad();
            } catch (RuntimeException e) {
                removeDiagrams.add(d);
                LogManager.log.warn("Exception occured while preparing diagrams after loading.\nException is " + e);
            }
        }

        Iterator it = removeDiagrams.iterator();
        while (it.hasNext()) {
            try {
                removeDiagram((ArgoDiagram) it.next());
            } catch (PropertyVetoException e) {
                LogManager.log.warn("Exception occured while removing invalid diagram.\nException is " + e);
            }
        }
        // The UUID index from reading is dropped once the diagrams are prepared.
        refs = null;

        // Create a method for every operation that has none.
        Collection classes = ModelElementAccessory.getInstance().getAllClassifiers(currentNamespace);
        // Every classifier under the current namespace is visited, and each operation without a
        // method gets one from the factory. A null collection, of classifiers or of operations,
        // skips that part.
        if (classes != null) {
            it   = classes.iterator();
            Classifier cls;
            while (it.hasNext()) {
                cls        = (Classifier) it.next();
                Collection opers = ModelElementAccessory.getInstance().getOperations(cls);
                if (opers != null) {
                    Iterator ito = opers.iterator();
                    while (ito.hasNext()) {
                        Operation op = (Operation) ito.next();
                        if (ModelElementAccessory.getMethod(op).isEmpty()) {
                            ModelElementFactory.getInstance().createMethod(op);
                        }
                    }
                }
            }
        }

        // Listeners are attached as in createModel. The save flag is cleared so that a freshly
        // loaded project is not marked modified.
        ModelElementHelpers.getInstance().addModelEventListener(((RefClass) ModelElementFactory.getInstance().getCorePackage().getNamespace()).refAllOfType(), this);
        ModelElementHelpers.getInstance().addModelEventListener(MDRepositoryCreator.getRepository(), (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry() );

        setNeedsSave(false);
    }

    public void remove() {
        // Tears the project down. Repository listeners are detached first, then diagrams, models,
        // profiles, panels, members and listeners are cleared, undo is reset, and a garbage
        // collection is requested.
        ModelElementHelpers.getInstance().removeModelEventListener(((RefClass) ModelElementFactory.getInstance().getCorePackage().getNamespace()).refAllOfType(), this);
        ModelElementHelpers.getInstance().removeModelEventListener(MDRepositoryCreator.getRepository(), (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry() );

    Iterator it = diagrams.iterator();
    List removeDiagrams = new ArrayList();
    while (it.hasNext()) {
      Object object = it.next();
      if (object instanceof UMLDiagram) {
        Diagram diagram = (UMLDiagram) object;
        UMLPresentationController c = (UMLPresentationController) diagram.getGraphController();

        // Diagrams without a graph controller are skipped and stay in the list. The others have
        // their target listener removed and are collected for removal.
        if ( c == null ) continue;

        TargetManager.get().removeListener(c.getTargetListener());
        removeDiagrams.add(diagram);
      }
    }

    // clearStaticVariables runs once per diagram class, tracked through the classes vector. A veto
    // stops the loop and leaves the later diagrams in place.
    Vector classes = new Vector();
    it = removeDiagrams.iterator();
    try { while (it.hasNext()) {
    ArgoDiagram diagram = (ArgoDiagram) it.next();
    removeDiagram(diagram);
    diagram.remove();

          Class classObject = diagram.getClass();
          if (!classes.contains(classObject)) {
        diagram.clearStaticVariables();
        classes.addElement(classObject);
      }
    }
  } catch (PropertyVetoException e) {
    LogManager.log.warn("UMLProject: Remove of diagram caused PropertyVetoException");
    LogManager.log.debug("UMLProject: Exception is:\n", e);
  }

    // Each model's listener is removed with the model cast to Model.
    it = models.iterator();
    while (it.hasNext()) {
        Namespace m = (Namespace) it.next();
        ModelElementHelpers.getInstance().removeModelEventListener( (Model) m , this);
    }

    // The size is read once because each removeModel(0) call shrinks the list.
    int size = getModels().size();
    for (int i = 0; i < size; i++) {
        removeModel(0);
    }

    Designer.getInstance().removeModelListener( "UML" );
    clearProfiles();
    PanelManager.getInstance().removeAllPanelInstances();
    PropertyPanel.clearHistory();

    TargetManager.get().removeListener(this);

    // Each member's remove runs before the list is cleared.
    for (int i = 0; i < projectMembers.size(); i++) {
      Object member = projectMembers.get(i);
      if (member instanceof ProjectMember)
        ((ProjectMember) member).remove();
    }
    projectMembers.clear();

    if ( isGuiMode() ) {

        ProjectBrowser.getInstance().getMainPanel().clearTabs();
    }

    // Remove all listeners
    vetoableChangeSupport = new VetoableChangeSupport(this);
    // Both support objects are replaced, which drops every registered property and vetoable change
    // listener.
    propertyChangeSupport = new PropertyChangeSupport(this);

    TabDiagramSynchronizer.getInstance().removeProjectListener();

    TargetManager.get().clearBulkUpdateListeners();
    // Bulk update listeners are cleared before the target is set to the empty target.
    TargetManager.get().setTarget( Target.EMPTY_TARGET );

    resetUndo();
    CodeGenerationDialog.clearSelectionStorage();
    ProjectBrowser.getInstance().getClipboard();

    java.lang.System.gc();
    } //end for the remove(...) method

    /**
     * Association ends and namespaces that are top-level models can never be removed; every other
     * object can.
     */
    public final boolean canRemoveFromModel(Object o) {
        //It isn't allowed to remove top level packages of a model.
        if (o instanceof AssociationEnd)
            return false;
        else if (o instanceof Namespace && ModelElementAccessory.isTopLevelModel((Namespace)o))
            return false;
        else
            return true;
    }


    protected void removeElementRecursively( Object element )
    {
        // Owned elements are removed first, depth-first, by repeatedly taking the first child
        // until the namespace is empty. This relies on each removal taking that child out of
        // ownedElement. The element itself is destroyed afterwards if it is a ModelElement.
        if ( element instanceof Namespace )
        {
            while ( !( ( Namespace ) element ).getOwnedElement().isEmpty() )
            {
                try
                {
                    removeElementRecursively( ( ( Namespace ) element ).getOwnedElement().iterator().next() );
                }
                catch( NoSuchElementException e ) { LogManager.log.error("[UMLProject] Element has been removed before."); }
            }
        }

        if ( element instanceof ModelElement )
        {
            ModelElementDestructor.getInstance().removeElement((ModelElement)element);
        }
    }

    public void changeCancelled( MDRChangeEvent evt ) {}


    /**
     * Called before a repository change is applied. For association changes on the namespace end,
     * a new value that is itself a Namespace gains this project as listener. Otherwise an old
     * value loses it. A Namespace about to be deleted first has its diagrams removed, and failures
     * are logged at debug level.
     */
    public void plannedChange( MDRChangeEvent evt )
    {
        if ( evt instanceof AssociationEvent )
        {
            AssociationEvent ae = ( AssociationEvent ) evt;

            ae.getSource();

            if ( !ae.getEndName().equals( "namespace" ) )
            {
                return;
            }

            RefObject newValue = ae.getNewElement();
            RefObject oldValue = ae.getOldElement();
            RefObject fixedValue = ae.getFixedElement();

            if ( newValue != null )
            {
                registerNamespaceListener( newValue );
            }
            else if ( oldValue != null )
            {
                handleRemovedValue( oldValue );
            }

        }
        else if ( evt instanceof InstanceEvent
        && evt.getType() == InstanceEvent.EVENT_INSTANCE_DELETE )
        {
            Object source = evt.getSource();

            if ( source instanceof Namespace )
            {
                try
                {
                    removeMembersForNamespace( ( Namespace ) source );
                }
                catch ( Exception e )
                {
                    LogManager.log.debug("[UMLProject] caught exception in roleRemoved!",e);
                }
            }
        }
    }


    public void change( MDRChangeEvent evt )
    {
    }

    private void registerNamespaceListener( Object newItem )
    {
        // Only Namespace values gain this project as listener; other elements are ignored.
        if ( newItem instanceof Namespace )
        {
            ModelElementHelpers.getInstance().addModelEventListener( ( ModelElement ) newItem, this );
        }
    }

    public void handleRemovedValue( Object oldItem )
    {
        // Only Namespace values have this project removed as listener; other elements are ignored.
        if ( oldItem instanceof Namespace )
        {
            ModelElementHelpers.getInstance().removeModelEventListener( ( ModelElement ) oldItem, this );
        }
    }


    /* Resets the undo manager for this UML project. */
    public void resetUndo() {
        // New checkpoint, undo and presentation checkpoint managers replace the ones in the
        // registry, which discards any earlier undo history.
        ArgoRegistry argorRegistry = ArgoRegistry.getInstance();
        argorRegistry.setCheckpointManager(new UMLCheckpointManager());
        argorRegistry.setUndoManager(new ArgoUndoManager());
        argorRegistry.setPresentationCheckpointManager(new ArgoPresentationCheckpointManager());
    }

    /* Provides access to the UML OCL evaluator. */
    public OCLEvaluator getEvaluator() {
        return ModelEvaluator.SINGLETON;
    }

    public void setChildGenerator() {
        Designer.getInstance().setChildGenerator( new ChildGenUML());
    }

    /** Set the initial diagram type. Only null or subclasses of UMLDiagram are accepted. */
    public void setInitialDiagramType(Class aType)
    {
        // Any other class is ignored and the previous value is kept; because the field is static,
        // the choice holds for all projects.
        if (aType == null || UMLDiagram.class.isAssignableFrom(aType))
        {
            initialDiagramType = aType;
        }
        LogManager.log.debug("intialDiagramType = " + initialDiagramType);
    }

} /* end class UMLProject */
