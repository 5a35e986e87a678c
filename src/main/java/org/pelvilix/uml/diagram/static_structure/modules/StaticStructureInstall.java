/*
 * Installs class diagram support into the modelling application and removes it again, by calling
 * into shared global registries: the project registry, menus and details tabs, code generation
 * settings, property and style panels, tree perspectives, table column descriptors and the critic
 * agency. setupClassDiagram runs the install steps in a fixed order, creating the UML project and
 * showing it before anything reads it back. uninstallClassDiagram offers to save unsaved changes
 * and then runs the delete steps. The two sides are linked only by string keys, panel slots and
 * Class objects, so a key changed on one side has to change on the other. Static state is limited
 * to constants, icons, metaclass Class values, the critic agency and two lazily loaded critic
 * classes.
 */
package org.pelvilix.uml.diagram.static_structure.modules;

import com.belvidex.poseidon.PoseidonUIConnector;
import com.belvidex.poseidon.generator.CodeGenerationConnector;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.generator.ui.DialogController;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.poseidon.ui.StylePanelFig;
import com.belvidex.poseidon.uml.generator.UMLGeneratorController;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.configuration.ConfigurationKey;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreeCellRenderer;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.Agency;
import org.pelvilix.cognitive.critics.CompoundCritic;
import org.pelvilix.cognitive.ui.TabToDo;
import org.pelvilix.cognitive.ui.ToDoTreeRenderer;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ColumnDescriptorManager;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SplashScreen;
import org.pelvilix.ui.TabDocs;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.ui.treeview.CurrentDiagramTreeExpandStrategy;
import org.pelvilix.ui.treeview.DefaultTreePerspective;
import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.LabelTreeView;
import org.pelvilix.ui.treeview.LongestPathTreeExpandStrategy;
import org.pelvilix.ui.treeview.TreePerspectiveManager;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.UMLCheckpointManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.cognitive.ChildGenFind;
import org.pelvilix.uml.cognitive.critics.CrIllegalName;
import org.pelvilix.uml.cognitive.critics.CrMissingAttrName;
import org.pelvilix.uml.cognitive.critics.CrMissingClassName;
import org.pelvilix.uml.cognitive.critics.CrNoAssociations;
import org.pelvilix.uml.cognitive.critics.CrReservedName;
import org.pelvilix.uml.cognitive.critics.CrTooManyAssoc;
import org.pelvilix.uml.cognitive.critics.CrTooManyAttr;
import org.pelvilix.uml.cognitive.critics.CrTooManyOper;
import org.pelvilix.uml.cognitive.critics.CrUnconventionalAttrName;
import org.pelvilix.uml.cognitive.critics.CrUnconventionalOperName;
import org.pelvilix.uml.cognitive.critics.InitCoreCritics;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnOperKeyword;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnQuery;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnFeatureVisibility;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnAbstract;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnClassKeyword;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnReturn;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnLeaf;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnType;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnRoot;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnClassVisibility;
import org.pelvilix.uml.diagram.static_structure.columns.ColumnAttrKeyword;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrAlreadyRealizes;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrAttrNameConflict;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrCircularComposition;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrCircularInheritance;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrClassMustBeAbstract;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrConstructorNeeded;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrDisambigClassName;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrDupParamName;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrInterfaceAllPublic;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrInterfaceOperOnly;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrMergeClasses;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrMissingOperName;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrNoInstanceVariables;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrNoOperations;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrOperNameConflict;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrSignatureConflict;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrSubclassReference;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrTooManyClasses;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrUnconventionalClassName;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrUselessAbstract;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrUselessInterface;
import org.pelvilix.uml.diagram.static_structure.layout.ClassdiagramLayouter;
import org.pelvilix.uml.diagram.static_structure.ui.ClassDiagramTablePanel;
import org.pelvilix.uml.diagram.static_structure.ui.ClassStylePanelExtension;
import org.pelvilix.uml.diagram.static_structure.ui.StylePanelClassDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.ActionDeleteFromDiagram;
import org.pelvilix.uml.diagram.ui.ActionShowRapidButtons;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.table.ColumnClient;
import org.pelvilix.uml.table.ColumnCommunication;
import org.pelvilix.uml.table.ColumnDstLinkType;
import org.pelvilix.uml.table.ColumnDstMultiplicity;
import org.pelvilix.uml.table.ColumnDstName;
import org.pelvilix.uml.table.ColumnDstNavigability;
import org.pelvilix.uml.table.ColumnDstType;
import org.pelvilix.uml.table.ColumnExtends;
import org.pelvilix.uml.table.ColumnName;
import org.pelvilix.uml.table.ColumnSrcLinkType;
import org.pelvilix.uml.table.ColumnSrcMultiplicity;
import org.pelvilix.uml.table.ColumnSrcName;
import org.pelvilix.uml.table.ColumnSrcNavigability;
import org.pelvilix.uml.table.ColumnSrcType;
import org.pelvilix.uml.table.ColumnStereotype;
import org.pelvilix.uml.table.ColumnSupplier;
import org.pelvilix.uml.table.ColumnVisibility;
import org.pelvilix.uml.ui.ActionDeleteFromModel;
import org.pelvilix.uml.ui.ActionGenerateOne;
import org.pelvilix.uml.ui.ActionLayout;
import org.pelvilix.uml.ui.TabConstraints;
import org.pelvilix.uml.ui.TabSrc;
import org.pelvilix.uml.ui.TabStyle;
import org.pelvilix.uml.ui.TabTaggedValues;
import org.pelvilix.uml.ui.TabUMLProps;
import org.pelvilix.uml.ui.UMLTarget;
import org.pelvilix.uml.ui.treeview.NamespaceTreeExpandStrategy;
import org.pelvilix.uml.ui.treeview.UMLAssociationTreeView;
import org.pelvilix.uml.ui.treeview.UMLAttributeTreeView;
import org.pelvilix.uml.ui.treeview.UMLClassifierTreeView;
import org.pelvilix.uml.ui.treeview.UMLCompositeStateTreeView;
import org.pelvilix.uml.ui.treeview.UMLDependencyTreeView;
import org.pelvilix.uml.ui.treeview.UMLDiagramTreeView;
import org.pelvilix.uml.ui.treeview.UMLExtendTreeView;
import org.pelvilix.uml.ui.treeview.UMLExtensionPointTreeView;
import org.pelvilix.uml.ui.treeview.UMLGeneralizationTreeView;
import org.pelvilix.uml.ui.treeview.UMLImplementationTreeView;
import org.pelvilix.uml.ui.treeview.UMLIncludeTreeView;
import org.pelvilix.uml.ui.treeview.UMLNamespaceFlatView;
import org.pelvilix.uml.ui.treeview.UMLNamespaceTreeView;
import org.pelvilix.uml.ui.treeview.UMLProjectTreeView;
import org.pelvilix.uml.ui.treeview.UMLSpecializationTreeView;
import org.pelvilix.uml.ui.treeview.UMLTreeLeafView;
import org.pelvilix.uml.ui.treeview.UMLTreeViewCellRenderer;
import org.pelvilix.uml.ui.treeview.UMLTreeViewEditor;
import org.pelvilix.uml.ui.treeview.UMLUseCaseTreeView;
import org.pelvilix.uml.ui.treeview.filter.StereotypeFilter;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.DataType;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import com.belvidex.poseidon.uml.language.java.cognitive.critics.CrFinalSubclassed;
import com.belvidex.poseidon.uml.language.java.cognitive.critics.CrMultipleInheritance;
import org.omg.uml.behavioralelements.activitygraphs.ClassifierInState;
import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;
import org.pelvilix.uml.ui.foundation.core.PropPanelClass;
import org.pelvilix.uml.ui.foundation.core.PropPanelInterface;
import org.pelvilix.uml.ui.model_management.PropPanelPackage;

/**
 * This class installs and removes class diagram support through static methods only.
 * setupClassDiagram and uninstallClassDiagram are the entry points. Each install step has a delete
 * step that must use the same keys, names and panel indexes.
 */
public class StaticStructureInstall {
    /**
     * Name under which installPerspectives registers the class-centric tree perspective and
     * deletePerspectives removes it. TreePerspectiveManager finds perspectives by this string, so
     * the two uses must keep sharing the constant.
     */
    protected static final String CLASS_CENTRIC_PERSPECTIVE_NAME = "classCentric";
    protected static final String STATE_DIAGRAM_CLASS_NAME =
        "org.pelvilix.uml.diagram.state.ui.UMLStateDiagram";
    /**
     * Fully qualified activity diagram class name, passed to addView as a string in
     * installPerspectives, so that mapping names the type without a compile-time reference to it.
     */
    protected static final String ACTIVITY_DIAGRAM_CLASS_NAME =
        "org.pelvilix.uml.diagram.activity.ui.UMLActivityDiagram";

    /**
     * All icons are loaded during class initialisation, before any method runs.
     */
    private static final Icon packageIcon        = IconLoader.get("Package");
    /**
     * The diagram icons label the seven diagram index views that installDefaultUMLPerspectives
     * builds for the diagram-centric perspective. The template icon labels the general diagrams
     * group of the namespace index.
     */
    private static final Icon diagramTemplateIcon =
        IconLoader.get("DiagramTemplate");
    private static final Icon activityDiagramIcon   =
        IconLoader.get("diag_activity");
    private static final Icon classDiagramIcon      =
        IconLoader.get("diag_class");
    private static final Icon collabDiagramIcon     =
        IconLoader.get("diag_collab");
    private static final Icon deployDiagramIcon     =
        IconLoader.get("diag_deploy");
    private static final Icon sequenceDiagramIcon   =
        IconLoader.get("diag_sequence");
    private static final Icon stateDiagramIcon      =
        IconLoader.get("diag_state");
    private static final Icon useCaseDiagramIcon    =
        IconLoader.get("diag_usecase");
    /**
     * These element icons, together with packageIcon above, label the nine metaclass groups of the
     * namespace index perspective.
     */
    private static final Icon useCaseIcon        = IconLoader.get("UseCase");
    private static final Icon actorIcon          = IconLoader.get("Actor");
    private static final Icon classIcon          = IconLoader.get("Class");
    private static final Icon associationIcon    =
        IconLoader.get("Association");
    private static final Icon interfaceIcon      = IconLoader.get("Interface");
    private static final Icon dataTypeIcon       = IconLoader.get("DataType");
    private static final Icon stereotypeIcon     = IconLoader.get("Stereotype");

    /**
     * The agency is fetched when the class is initialised, so the Designer singleton must be
     * usable before this class is first touched. Every register and deregister call below goes to
     * this one instance.
     */
    private static Agency critiqueAgency = Designer.getInstance().getAgency();

    /**
     * Metaclass constants passed as the second argument of critiqueAgency.register, naming the
     * element type a critic is attached to. Most critics use umlClassType. classDiagramType is the
     * only diagram type among them and is used only for the too-many-classes critic.
     */
    private static Class umlClassType = UmlClass.class;
    private static Class classifierType = Classifier.class;
    private static Class interfaceType = Interface.class;
    private static Class attributeType = Attribute.class;
    private static Class operationType = Operation.class;
    private static Class generalizableElementType = GeneralizableElement.class;
    private static Class classDiagramType = UMLClassDiagram.class;


    /**
     * Each field is a lazy cache filled by the "field == null ? field = classForName(...) : field"
     * expressions. The first use stores the loaded Class and later uses reuse it.
     */
    static Class crSingletonViolatedClass;
    /**
     * Like crSingletonViolatedClass, stays null until registerConsiderSingleton is first called,
     * with either flag.
     */
    static Class crConsiderSingletonClass;


    /**
     * The order matters. installUMLStuff registers the "UML" project type, creates the project and
     * shows it, and the statements at the end of this method read that project back from the
     * registry. installPerspectives looks up the "diagramCentric" perspective, so it has to follow
     * installDefaultUMLPerspectives.
     */
    public static void setupClassDiagram() {

        // Also runs installBaseColumnDescriptors, so the base table columns are registered before
        // installColumnDescriptors adds the class diagram columns.
        installUMLStuff();
        // Reads and writes the persistent configuration and adds a Generation menu item and a
        // settings panel. Nothing in it uses the project that installUMLStuff has just created.
        installCodeGen();
        // Property panels go into slot 0 here and the class diagram style panel into slot 1 in
        // installStylePanels. deleteProps and deleteStylePanels free the same slots.
        installProps();
        installDefaultUMLPerspectives();
        installPerspectives();
        installColumnDescriptors();
        // Critics are registered with the agency captured when this class was initialised, and
        // class diagrams gain a to-do grouping in the tree perspective manager.
        installCritiques();
        installStylePanels();

        // Pairs ClassdiagramLayouter with UMLClassDiagram for the layout action. removeLayouter in
        // uninstallClassDiagram is keyed by the same diagram class alone.
        ActionLayout.addLayouter(UMLClassDiagram.class, ClassdiagramLayouter.class);
        // This class's loader is added to the registry loaders, and uninstallClassDiagram removes
        // it again.
        ArgoRegistry.getInstance().getLoaders().add(StaticStructureInstall.class.getClassLoader());
        // The "ClassDiagram" counter starts at 0 on every setup. uninstallClassDiagram removes it.
        ArgoRegistry.getInstance().setProjectCounter("ClassDiagram", 0);
        // The project read here is the one set by installUMLStuff.
        ArgoRegistry.getInstance().getProject().setInitialDiagramType(UMLClassDiagram.class);

    }


    /**
     * The splash progress rises from 20 to 45 across this method. The project type must be
     * registered before getProjectOfType("UML") is called further down.
     */
    protected static void installUMLStuff() {
        // The values 20, 30, 35, 40 and 45 mark the stages of this method on the splash screen.
        SplashScreen.showProgress(20);

        // The target kind is set to the empty UML target before any project exists or is shown.
        TargetManager.get().setTargetKind( UMLTarget.EMPTY_TARGET );

        ArgoRegistry registry = ArgoRegistry.getInstance();

        // Replaces the registry's checkpoint manager with a UML-specific one before any UML
        // project is created.
        registry.setCheckpointManager(new UMLCheckpointManager());
        // Maps the key "UML" to UMLProject.class. getProjectOfType further down resolves the same
        // key to a project instance, so the two strings must match.
        registry.registerProjectType("UML", UMLProject.class);
        // Registers the shared ChildGenFind singleton under the name "ChildGenFind".
        registry.registerChildGenerator("ChildGenFind",
                                        ChildGenFind.SINGLETON);

        // Adds resource bundles under the keys "UMLMenu" and "UMLCognitive", so later Localizer
        // lookups that use those keys can resolve text from them.
        Localizer.addResourceBundle("UMLMenu",
            "org.pelvilix.uml.ui.UMLMenuResourceBundle");
        Localizer.addResourceBundle("UMLCognitive",
            "org.pelvilix.uml.cognitive.UMLCognitiveResourceBundle");

        SplashScreen.showProgress(30);

        // The base column descriptors are registered inside the splash-screen stages, before the
        // project is created.
        installBaseColumnDescriptors();


        // Adds the shared rapid-buttons action and a new layout action built with "Diagram" to the
        // "View" entry of the menu named "Menu".
        PoseidonUIConnector.addMenuItem("Menu", "ShowRapidButtons",
                                        ActionShowRapidButtons.get(), null,
                                        ' ', "View");
        PoseidonUIConnector.addMenuItem("Menu", "LayoutDiagram",
                                        new ActionLayout("Diagram"), null,
                                        ' ', "View");

        // insertMenuItem places each action relative to an existing Edit item named by its last
        // argument. The second call anchors on "DeleteFromModel", which the first call adds, so
        // these two calls must keep this order.
        PoseidonUIConnector.insertMenuItem("Menu", "DeleteFromModel",
                                           ActionDeleteFromModel.get(), null,
                                           ' ', "Edit", "RemoveDiagram");
        PoseidonUIConnector.insertMenuItem("Menu", "DeleteFromDiagram",
                                           ActionDeleteFromDiagram.getInstance(), null,
                                           ' ', "Edit", "DeleteFromModel");

        // Indexes 0 to 2 put the properties, style and to-do tabs first in that order. The
        // remaining tabs are appended after whatever tabs already exist.
        PoseidonUIConnector.insertDetailsTab(0, new TabUMLProps());
        PoseidonUIConnector.insertDetailsTab(1, new TabStyle());
        PoseidonUIConnector.insertDetailsTab(2, new TabToDo());
        PoseidonUIConnector.addDetailsTab(new TabSrc());
        PoseidonUIConnector.addDetailsTab(new TabConstraints());
        PoseidonUIConnector.addDetailsTab(new TabTaggedValues());
        PoseidonUIConnector.addDetailsTab(new TabDocs());
        // The class diagram table panel is appended last, after the documentation tab.
        PoseidonUIConnector.addDetailsTab(new ClassDiagramTablePanel());

        // in the end:
        SplashScreen.showProgress(35);
        // This succeeds only because "UML" was registered with registerProjectType earlier in this
        // method. The model is created before the project is shown in the browser.
        Project projectOfType = registry.getProjectOfType("UML");
        // The new project becomes the registry's current project here. setupClassDiagram later
        // reads it back through getProject to set its initial diagram type.
        registry.setProject(projectOfType);
        projectOfType.createModel();

        SplashScreen.showProgress(40);
        ProjectBrowser.getInstance().showProject(projectOfType);
        SplashScreen.showProgress(45);

    }

    /**
     * Configures Java and HTML code generation: a one-time template reset, a Generation menu item,
     * configuration defaults, a derived compiler path, the Java settings panel and two generator
     * controllers. Values already in the configuration are mostly kept, but the language and the
     * Java generate flag are overwritten on every call.
     */
    protected static void installCodeGen() {
        LogManager.log.info("Setting up support for Java code generation ...");

        ConfigurationKey hasBeenInitialized =
            Configuration.makeKey("setup", "hasBeenInitialized");
        String hasBeenInitializedVersion =
            Configuration.getString(hasBeenInitialized);
        // The string "1.6" is a marker of whether the template directory has been reset for this
        // configuration. The reset runs once, and the marker is then stored so later starts skip
        // it. Comparing from the constant side treats a missing (null) value as not initialised.
        if (!"1.6".equals(hasBeenInitializedVersion)) {
            DialogController.resetTemplateDir();
            Configuration.setString(hasBeenInitialized, "1.6");
        }
        // The stored template directory, including one just reset above, is passed back through
        // the setter on every start.
        DialogController.setTemplateDir(DialogController.getTemplateDir());
        // Adds the generate-selected action to the "Generation" menu, placed relative to its
        // "ReloadTemplates" item.
        PoseidonUIConnector.insertMenuItem("Menu", "GenerateSelectedClasses",
                                           new ActionGenerateOne(), null,
                                           ' ', "Generation", "ReloadTemplates");

        // The keys built here are written further down. The suffix and HTML keys are written only
        // when keyExists reports them absent.
        ConfigurationKey language =
            Configuration.makeKey("codeGen", "language");
        ConfigurationKey javaGenerate =
            Configuration.makeKey("codeGen", "java", "generate");
        ConfigurationKey javaSourceFileSuffix =
            Configuration.makeKey("codeGen", "java", "sourceFileSuffix");
        ConfigurationKey javaCompileFileSuffix =
            Configuration.makeKey("codeGen", "java", "compileFileSuffix");
        ConfigurationKey htmlGenerate =
            Configuration.makeKey("codeGen", "html", "generate");
        ConfigurationKey htmlSourceFileSuffix =
            Configuration.makeKey("codeGen", "html", "sourceFileSuffix");
        ConfigurationKey htmlCompileFileSuffix =
            Configuration.makeKey("codeGen", "html", "compileFileSuffix");

        ConfigurationKey compilerKey =
            Configuration.makeKey("codeGen", "java", "general", "compiler");
        // A null result and an empty string both count as no compiler configured in the test
        // below.
        String compiler = Configuration.getString(compilerKey);

        // The derived compiler path is written only when the stored value is missing or empty, so
        // a path already in the configuration is kept. For example, a java.home of "/opt/jdk/jre"
        // gives "/opt/jdk/", then "/opt/jdk/bin/javac". On Windows, "C:\jdk\jre" gives
        // "C:\jdk\bin\javac.exe".
        if (compiler == null
                || compiler.length() == 0) {
            // The application's own home property, when set, takes precedence over the JVM's
            // java.home.
            String javaHome = System.getProperty("poseidon.java.home");
            // java.home is a standard JVM property, so javaHome is non-null by the time endsWith
            // is called.
            if (javaHome == null) {
                javaHome = System.getProperty("java.home");
            }
            // Cutting the three characters "jre" leaves the separator that preceded them, so the
            // check below adds nothing in that case.
            if (javaHome.endsWith("jre")) {
                // Only a trailing "jre" is cut. A home such as "/opt/jdk", with no such suffix, is
                // kept apart from the separator added below.
                javaHome = javaHome.substring(0, javaHome.length() - 3);
            }
            if (!javaHome.endsWith(File.separator)) {
                javaHome = javaHome + File.separator;
            }

            // Joins the home, "bin" and "javac" with the platform separator. For example,
            // "/usr/lib/jvm/java/" becomes "/usr/lib/jvm/java/bin/javac".
            compiler = javaHome + "bin" + File.separator + "javac";
            // Utils.isWindowsOs alone decides the ".exe" suffix, separately from the separator
            // chosen above.
            if (Utils.isWindowsOs()) {
                compiler += ".exe";
            }

            // Storing the derived path means the next start finds a non-empty value and skips this
            // block. The derivation therefore runs once per configuration unless the stored value
            // is cleared.
            Configuration.setString(compilerKey, compiler);
            LogManager.log.info("current compiler: " + compiler);
        }

        // The language and Java generation flag are forced on every start. The suffix and HTML
        // keys below are filled only when absent, so values already in the configuration survive.
        Configuration.setString(language, "java");
        Configuration.setBoolean(javaGenerate, true);

        if (!Configuration.keyExists(javaSourceFileSuffix)) {
          Configuration.setString(javaSourceFileSuffix, "java");
        }
        if (!Configuration.keyExists(javaCompileFileSuffix)) {
          Configuration.setString(javaCompileFileSuffix, "class");
        }

        if (!Configuration.keyExists(htmlGenerate)) {
          Configuration.setBoolean(htmlGenerate, false);
        }
        if (!Configuration.keyExists(htmlSourceFileSuffix)) {
          Configuration.setString(htmlSourceFileSuffix, "html");
        }
        if (!Configuration.keyExists(htmlCompileFileSuffix)) {
          Configuration.setString(htmlCompileFileSuffix, "html");
        }

        JTextField compilerField = new JTextField(20);
        JLabel compilerLabel = SwingFactory.makeLabel("Generation",
                                                      "Compiler",
                                                      compilerField);
        // The field's initial text is "TreeSet" and the ordered field's is "ArrayList". Both stay
        // editable.
        JTextField unorderedMultiplicityType = new JTextField("TreeSet", 20);
        JLabel unorderedMultiplicityLabel = SwingFactory.makeLabel(
                                                      "Generation",
                                                      "TypeUnorderedMulti",
                                                      unorderedMultiplicityType);
        JTextField orderedMultiplicityType = new JTextField("ArrayList", 20);
        JLabel orderedMultiplicityLabel = SwingFactory.makeLabel(
                                                      "Generation",
                                                      "TypeOrderedMulti",
                                                      orderedMultiplicityType);

        // XTableLayout arranges the settings panel, and each add call below passes a constraint
        // string to it.
        JPanel javaGenGeneralPanel = new JPanel(new XTableLayout(0, 2));

        // The same two constraint strings are used for every label and field pair, so every row of
        // the panel is laid out alike.
        String firstLeft       = "0 + 1 1 left center";
        String firstFirstRight = "+ . 1 1 fill top 1 0";

        Component generateAccessorsCheckBox =
            SwingFactory.makeCheckBox("Generation", "GenerateAccessorMethods");
        generateAccessorsCheckBox.setName("accessors");
        // The checkbox uses its own constraint string instead of the shared pair, so it is laid
        // out apart from the label and field rows.
        javaGenGeneralPanel.add(generateAccessorsCheckBox, "0 + 2 1");

        // Rows are added label first and field second: compiler, then the unordered collection
        // type, then the ordered collection type.
        javaGenGeneralPanel.add(compilerLabel, firstLeft);
        compilerField.setName("compiler");
        javaGenGeneralPanel.add(compilerField, firstFirstRight);

        javaGenGeneralPanel.add(unorderedMultiplicityLabel, firstLeft);
        unorderedMultiplicityType.setName("unorderedMultiplicity");
        unorderedMultiplicityType.setEditable(true);
        javaGenGeneralPanel.add(unorderedMultiplicityType, firstFirstRight);

        javaGenGeneralPanel.add(orderedMultiplicityLabel, firstLeft);
        orderedMultiplicityType.setName("orderedMultiplicity");
        javaGenGeneralPanel.add(orderedMultiplicityType, firstFirstRight);

        // Both languages are registered, but only Java gets a settings panel, added under
        // "General".
        CodeGenerationConnector.addLanguage("Java");
        CodeGenerationConnector.addLanguage("HTML");
        CodeGenerationConnector.addSettingsPanel("Java", javaGenGeneralPanel,
                                                 "General");

        // Generator controllers are keyed by lower-case "java" and "html", while the languages and
        // settings panel above use "Java" and "HTML". Configuration is updated and macros are
        // reloaded only after both controllers are registered.
        GeneratorFactory.getInstance().addGeneratorController(
            "java", new UMLGeneratorController("java"));
        // Each controller is constructed with the same lower-case name it is registered under.
        GeneratorFactory.getInstance().addGeneratorController(
            "html", new UMLGeneratorController("html"));
        GeneratorFactory.getInstance().updateConfiguration();
        GeneratorFactory.getInstance().reloadMacros();

        LogManager.log.info("... Java is ready.");
    }


    /**
     * These columns are called from installUMLStuff. deleteColumnDescriptors removes only the keys
     * of installColumnDescriptors, so these stay registered after uninstallClassDiagram. "Extends"
     * is added both here and in installColumnDescriptors.
     */
    private static void installBaseColumnDescriptors() {
        // ColumnDescriptorManager stores a fresh descriptor instance under each string key, and
        // later lookups use these names.
        ColumnDescriptorManager.addDescriptor("Name", new ColumnName());
        ColumnDescriptorManager.addDescriptor("Visibility",
                                              new ColumnVisibility());
        ColumnDescriptorManager.addDescriptor("Stereotype",
                                              new ColumnStereotype());
        ColumnDescriptorManager.addDescriptor("Extends", new ColumnExtends());
        // The Src and Dst keys form matching sets: name, type, multiplicity and navigability here,
        // and link type further down.
        ColumnDescriptorManager.addDescriptor("SrcName", new ColumnSrcName());
        ColumnDescriptorManager.addDescriptor("SrcType", new ColumnSrcType());
        ColumnDescriptorManager.addDescriptor("SrcMult",
                                              new ColumnSrcMultiplicity());
        ColumnDescriptorManager.addDescriptor("SrcNav",
                                              new ColumnSrcNavigability());
        ColumnDescriptorManager.addDescriptor("DstName", new ColumnDstName());
        ColumnDescriptorManager.addDescriptor("DstType", new ColumnDstType());
        ColumnDescriptorManager.addDescriptor("DstMult",
                                              new ColumnDstMultiplicity());
        ColumnDescriptorManager.addDescriptor("DstNav",
                                              new ColumnDstNavigability());
        ColumnDescriptorManager.addDescriptor("Supplier",
                                              new ColumnSupplier());
        ColumnDescriptorManager.addDescriptor("Client", new ColumnClient());
        ColumnDescriptorManager.addDescriptor("SrcLinkType",
                                              new ColumnSrcLinkType());
        ColumnDescriptorManager.addDescriptor("DstLinkType",
                                              new ColumnDstLinkType());
        ColumnDescriptorManager.addDescriptor("Communication",
                                              new ColumnCommunication());

    }

    /**
     * A project with unsaved changes prompts the user first. Yes saves through save-as when the
     * project has no URL yet, and through plain save otherwise. No goes straight to teardown. The
     * delete steps then run whatever the answer.
     */
    public static void uninstallClassDiagram() {
        // A null project skips the save prompt, and the delete steps still run.
        Project project = ArgoRegistry.getInstance().getProject();
        if (project != null && project.needsSave()) {
            // The title is the localised "SaveChanges" text joined directly to the project name,
            // with no separator added.
            String msg   = Localizer.get("Core", "DisableModule");
            String title = Localizer.get("Menu", "SaveChanges")
                + project.getName();
            // With YES_NO_OPTION, closing the dialog returns CLOSED_OPTION. That fails the YES
            // test and is handled like No, so nothing is saved.
            int ans = JOptionPane.showConfirmDialog(ProjectBrowser
                                                    .getInstance(),
                                                    msg, title,
                                                    JOptionPane
                                                    .YES_NO_OPTION);
            if (ans == JOptionPane.YES_OPTION) {
                if (ArgoRegistry.getInstance().getProject().getURL() == null) {
                    ActionSaveProjectAs.get().trySave(false);
                } else {
                    ActionSaveProject.get().trySave(true);
                }
            }
        }
        // deleteExistingDiagrams runs after the property panels are removed, while perspectives,
        // column descriptors, critics and style panels are still registered.
        deleteProps();
        deleteExistingDiagrams();
        deletePerspectives();
        deleteDefaultUMLPerspectives();
        deleteColumnDescriptors();
        deleteCritiques();
        deleteStylePanels();


        ArgoRegistry.getInstance().removeProjectCounter("ClassDiagram");

        ActionLayout.removeLayouter(UMLClassDiagram.class);

        // The registry's loader vector is changed in place and then handed back through
        // setLoaders.
        Vector loaders = ArgoRegistry.getInstance().getLoaders();
        ClassLoader cl = StaticStructureInstall.class.getClassLoader();

        // The loader is removed and written back only when present. Vector.remove(Object) drops
        // just the first matching entry.
        if (loaders.contains(cl)) {
            loaders.remove(cl);
            ArgoRegistry.getInstance().setLoaders(loaders);
        }
        // Clears the initial diagram type that setupClassDiagram set on the project.
        ArgoRegistry.getInstance().getProject().setInitialDiagramType(null);
    }

    /**
     * Panels go into slot 0 for UmlClass, Interface and UmlPackage. deleteProps removes slot 0 for
     * the same three types, so the two lists must stay paired.
     */
    public static void installProps() {
        //Property panels for main model elements
        PanelManager.getInstance().addPanel(UmlClass.class,
                                            0,
                                            PropPanelClass.class);

        PanelManager.getInstance().addPanel(Interface.class,
                                            0,
                                            PropPanelInterface.class);
        PanelManager.getInstance().addPanel(UmlPackage.class,
                                            0,
                                            PropPanelPackage.class);

    }


    /**
     * One set of renderer, editor and view instances is shared by all perspectives built here. The
     * unnamed umlPerspective is not registered with the manager; it only serves as the nested
     * perspective of the classifier and use case views. The four perspective names registered here
     * are the ones deleteDefaultUMLPerspectives removes.
     */
    protected static void installDefaultUMLPerspectives() {

        // create and initialize the tree view elements

        final UMLTreeViewCellRenderer umlTreeViewCellRenderer =
            new UMLTreeViewCellRenderer();
        final UMLTreeViewEditor umlTreeViewEditor = new UMLTreeViewEditor();
        final UMLProjectTreeView umlProjectTreeView =
            new UMLProjectTreeView();
        // Declared with the type DefaultTreeView, which offers the setPerspective call used on it
        // near the end of this method.
        final DefaultTreeView umlDiagramTreeView =
            new UMLDiagramTreeView();
        final UMLNamespaceTreeView umlNamespaceTreeView =
            new UMLNamespaceTreeView();
        final UMLAssociationTreeView umlAssociationTreeView =
            new UMLAssociationTreeView();
        // A single leaf view instance serves many element types across these perspectives,
        // including diagrams, operations, instances, packages, data types and stereotypes.
        final UMLTreeLeafView umlLeafTreeView = new UMLTreeLeafView();
        final UMLGeneralizationTreeView umlGeneralizationTreeView =
            new UMLGeneralizationTreeView();
        final UMLDependencyTreeView umlDependencyTreeView =
            new UMLDependencyTreeView();
        // The actors, classes and interfaces index views of the namespace index and the
        // package-centric perspective use this same instance. The accessor filter and the nested
        // perspective set on it therefore apply there too.
        DefaultTreeView umlClassifierTreeView =
            new UMLClassifierTreeView();
        final StereotypeFilter accessorDependencyFilter =
            new StereotypeFilter("accessor");
        // In the classifier view, dependencies are passed through a filter on the "accessor"
        // stereotype.
        umlClassifierTreeView
            .addFilter(Dependency.class, accessorDependencyFilter);
        final UMLAttributeTreeView umlAttributeTreeView =
            new UMLAttributeTreeView();

        // create the model root perspective
        DefaultTreePerspective umlPerspective =
            new DefaultTreePerspective("", "",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);


        // Views are keyed by model element type, and several types share one view instance.
        umlPerspective.addView(UmlAssociation.class,
                               umlAssociationTreeView);
        umlPerspective.addView(UMLDiagram.class, umlLeafTreeView);
        // The state diagram type is named by a class-name string rather than a Class object.
        umlPerspective.addView("org.pelvilix.uml.diagram.state.ui.UMLStateDiagram",
                               umlDiagramTreeView);
        umlPerspective.addView(Namespace.class,
                               umlNamespaceTreeView);
        umlPerspective.addView(Classifier.class, umlClassifierTreeView);
        umlPerspective.addView(Attribute.class, umlAttributeTreeView);
        umlPerspective.addView(Operation.class, umlLeafTreeView);
        umlPerspective.addView(Instance.class, umlLeafTreeView);
        umlPerspective.addView(Generalization.class,
                               umlGeneralizationTreeView);
        umlPerspective.addView(Dependency.class, umlDependencyTreeView);
        umlPerspective.addView(Extend.class, new UMLExtendTreeView());
        umlPerspective.addView(Include.class, new UMLIncludeTreeView());
        umlPerspective.addView(ExtensionPoint.class,
                               new UMLExtensionPointTreeView());
        // ClassifierInState is mapped to a null view here rather than left without an entry.
        umlPerspective.addView(ClassifierInState.class, null);


        // The nested perspective is attached only after all its views are added.
        umlClassifierTreeView.setPerspective(umlPerspective);

        // create and add the usecase perspective
        DefaultTreeView umlUseCaseTreeView = new UMLUseCaseTreeView();
        // The use case view gets the same nested perspective as the classifier view.
        umlUseCaseTreeView.setPerspective(umlPerspective);

        // Used only for CompositeState in the package-centric perspective.
        final UMLCompositeStateTreeView umlCompositeStateTreeView =
            new UMLCompositeStateTreeView();

        // global flat namespace view for diagrams
        UMLNamespaceFlatView globalFlatNamespaceView =
            new UMLNamespaceFlatView();

        // package centric perspective
        DefaultTreePerspective packageCentricPerspective =
            new DefaultTreePerspective(
                                       "packageCentric",
                                       "Tree",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);
        // Selection expansion in this perspective follows NamespaceTreeExpandStrategy.
        packageCentricPerspective
            .setTreeSelectionExpandStrategy(
                                            new NamespaceTreeExpandStrategy());
        // In each of the four registered perspectives the project root is shown through
        // umlProjectTreeView.
        packageCentricPerspective.addView(UMLProject.class,
                                          umlProjectTreeView);
        packageCentricPerspective.addView(UMLDiagram.class, umlLeafTreeView);
        packageCentricPerspective.addView(Instance.class, umlLeafTreeView);
        packageCentricPerspective.addView(Transition.class, umlLeafTreeView);
        packageCentricPerspective.addView(StateVertex.class, umlLeafTreeView);
        packageCentricPerspective.addView(Namespace.class,
                                          umlNamespaceTreeView);
        // Classifier uses the filtered classifier view with umlPerspective nested. UseCase also
        // gets its own mapping, to the use case view.
        packageCentricPerspective.addView(Classifier.class, umlClassifierTreeView);
        packageCentricPerspective.addView(UseCase.class, umlUseCaseTreeView);
        packageCentricPerspective.addView(CompositeState.class,
                                          umlCompositeStateTreeView);
        // Associations and ClassifierInState get null views in this perspective.
        packageCentricPerspective.addView(UmlAssociation.class, null);
        packageCentricPerspective.addView(ClassifierInState.class, null);

        // add perspective to perspective manager and set is as default
        TreePerspectiveManager.getInstance()
            .addPerspective(packageCentricPerspective);
        // packageCentric is the only perspective that this class sets as default.
        TreePerspectiveManager.getInstance()
            .setDefaultPerspective(packageCentricPerspective);

        // diagram centric perspective
        DefaultTreePerspective diagramCentricPerspective =
            new DefaultTreePerspective(
                                       "diagramCentric",
                                       "Tree",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);
        // Selection expansion here follows CurrentDiagramTreeExpandStrategy.
        diagramCentricPerspective
            .setTreeSelectionExpandStrategy(
                                            new CurrentDiagramTreeExpandStrategy());
        diagramCentricPerspective.addView(UMLProject.class,
                                          umlProjectTreeView);

        // Collects one index view per diagram kind, seven in all. The label view below shows them
        // under each Model.
        Vector diagramTreeViews = new Vector();

        // class diagrams
        TreeView classDiagramsView =
            UMLNamespaceFlatView.createIndexView("classDiagramsLbl",
                                                 classDiagramIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        // Only class diagrams are mapped by Class object. The other six diagram kinds below are
        // mapped by class-name strings.
        classDiagramsView.getPerspective().addView(UMLClassDiagram.class,
                                                                 umlDiagramTreeView);
        diagramTreeViews.add(classDiagramsView);

        // collab diagrams
        TreeView collabDiagramsView =
            UMLNamespaceFlatView.createIndexView("collabDiagramsLbl",
                                                 collabDiagramIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        collabDiagramsView.getPerspective().addView(
            "org.pelvilix.uml.diagram.collaboration.ui.UMLCollaborationDiagram",
            umlDiagramTreeView);
        diagramTreeViews.add(collabDiagramsView);

        // deploy diagrams
        TreeView deployDiagramsView =
            UMLNamespaceFlatView.createIndexView("deployDiagramsLbl",
                                                 deployDiagramIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        deployDiagramsView.getPerspective().addView(
            "org.pelvilix.uml.diagram.deployment.ui.UMLDeploymentDiagram",
            umlDiagramTreeView);
        diagramTreeViews.add(deployDiagramsView);

        // sequence diagrams
        TreeView seqDiagramsView =
            UMLNamespaceFlatView.createIndexView("seqDiagramsLbl",
                                                 sequenceDiagramIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        seqDiagramsView.getPerspective().addView(
            "org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram",
            umlDiagramTreeView);
        diagramTreeViews.add(seqDiagramsView);

        // state diagrams
        TreeView stateDiagramsView = UMLNamespaceFlatView.createIndexView(
             "stateDiagramsLbl", stateDiagramIcon, umlTreeViewCellRenderer,
             umlTreeViewEditor);
        stateDiagramsView.getPerspective().addView(
             "org.pelvilix.uml.diagram.state.ui.UMLStateDiagram", umlDiagramTreeView);
        diagramTreeViews.add(stateDiagramsView);

        // activity diagrams
        TreeView activityDiagramsView = UMLNamespaceFlatView.createIndexView(
            "activityDiagramsLbl", activityDiagramIcon, umlTreeViewCellRenderer,
            umlTreeViewEditor);
        activityDiagramsView.getPerspective().addView(
            "org.pelvilix.uml.diagram.activity.ui.UMLActivityDiagram",
            umlDiagramTreeView);
        diagramTreeViews.add(activityDiagramsView);

        // use case diagrams
        TreeView useCaseDiagramsView = UMLNamespaceFlatView.createIndexView(
            "useCaseDiagramsLbl", useCaseDiagramIcon, umlTreeViewCellRenderer,
            umlTreeViewEditor);
        useCaseDiagramsView.getPerspective()
            .addView("org.pelvilix.uml.diagram.use_case.ui.UMLUseCaseDiagram",
                     umlDiagramTreeView);
        diagramTreeViews.add(useCaseDiagramsView);

        // create the label treeview for diagrams
        LabelTreeView globalDiagramLabelTreeView =
            new LabelTreeView(diagramTreeViews)
        {
            // This label view is attached only for Model, whose instances are ModelElements in the
            // UML metamodel, so the cast holds. The label is the model's name.
            public String toString() {
                return ((ModelElement) getViewedObject()).getName();
            }
        };


        // Each Model is shown through the label view that groups the seven diagram indexes.
        diagramCentricPerspective.addView(Model.class,
                                          globalDiagramLabelTreeView);
        // ModelElement, Classifier and UseCase share the leaf view. The types below get explicit
        // null entries.
        diagramCentricPerspective.addView(ModelElement.class, umlLeafTreeView);
        diagramCentricPerspective.addView(Classifier.class, umlLeafTreeView);
        diagramCentricPerspective.addView(UseCase.class, umlLeafTreeView);
        diagramCentricPerspective.addView(AssociationEnd.class, null);
        diagramCentricPerspective
            .addView(AssociationEndRole.class, null);
        diagramCentricPerspective.addView(Attribute.class, null);
        diagramCentricPerspective.addView(Action.class, null);
        diagramCentricPerspective.addView(Operation.class, null);
        diagramCentricPerspective.addView(Parameter.class, null);

        // add perspective to perspective manager
        TreePerspectiveManager.getInstance()
            .addPerspective(diagramCentricPerspective);

        // namespace and metaclass index perspectitve
        DefaultTreePerspective namespaceIndexPerspective =
            new DefaultTreePerspective(
                                       "namespaceIndex",
                                       "Tree",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);

        // Nine index views are added below, one each for associations, actors, classes, diagrams,
        // data types, interfaces, packages, use cases and stereotypes.
        Vector topLevelNamespaceViews = new Vector();

        // associations view
        TreeView associationsView =
            UMLNamespaceFlatView.createIndexView("associationsLbl",
                                                 associationIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        associationsView.getPerspective()
            .addView(UmlAssociation.class,
                     umlAssociationTreeView);
        topLevelNamespaceViews.add(associationsView);

        // actors view
        TreeView actorsView =
            UMLNamespaceFlatView.createIndexView("actorsLbl", actorIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);

        // Actors, classes and interfaces reuse the filtered classifier view, so they carry its
        // nested umlPerspective.
        actorsView.getPerspective().addView(Actor.class, umlClassifierTreeView);
        topLevelNamespaceViews.add(actorsView);

        // classes view
        TreeView classesView =
            UMLNamespaceFlatView.createIndexView("classesLbl", classIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);

        classesView.getPerspective().addView(UmlClass.class,
                                             umlClassifierTreeView);
        topLevelNamespaceViews.add(classesView);

        // diagrams view
        TreeView diagramsView =
            UMLNamespaceFlatView.createIndexView("diagramsLbl",
                                                 diagramTemplateIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        // The diagram tree view gets the diagram-centric perspective only here, after that
        // perspective is built. The same instance is already used in umlPerspective and in every
        // diagram index view above.
        umlDiagramTreeView.setPerspective(diagramCentricPerspective);
        // The diagrams index maps UMLDiagram rather than a single named diagram class.
        diagramsView.getPerspective()
            .addView(UMLDiagram.class, umlDiagramTreeView);
        topLevelNamespaceViews.add(diagramsView);

        // datatypes view
        TreeView datatypesView =
            UMLNamespaceFlatView.createIndexView("datatypesLbl",
                                                 dataTypeIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        datatypesView.getPerspective()
            .addView(DataType.class, umlLeafTreeView);
        topLevelNamespaceViews.add(datatypesView);

        // interfaces view
        TreeView interfacesView =
            UMLNamespaceFlatView.createIndexView("interfacesLbl",
                                                 interfaceIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        interfacesView.getPerspective().addView(Interface.class,
                                                umlClassifierTreeView);
        topLevelNamespaceViews.add(interfacesView);

        // packages view
        TreeView packagesView =
            UMLNamespaceFlatView.createIndexView("packagesLbl", packageIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        packagesView.getPerspective().addView(UmlPackage.class,
                                              umlLeafTreeView);
        topLevelNamespaceViews.add(packagesView);

        // usecases view
        TreeView usecasesView =
            UMLNamespaceFlatView.createIndexView("usecasesLbl",
                                                 useCaseIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        usecasesView.getPerspective().addView(UseCase.class, umlUseCaseTreeView);
        topLevelNamespaceViews.add(usecasesView);

        // stereotypes view
        TreeView stereotypesView =
            UMLNamespaceFlatView.createIndexView("stereotypesLbl",
                                                 stereotypeIcon,
                                                 umlTreeViewCellRenderer,
                                                 umlTreeViewEditor);
        stereotypesView.getPerspective().addView(Stereotype.class, umlLeafTreeView);
        topLevelNamespaceViews.add(stereotypesView);

        // final general package view
        LabelTreeView generalNamespaceView =
            new LabelTreeView(topLevelNamespaceViews) {
            // This view is attached only for Model, so the cast to ModelElement holds.
            public String toString() {
                return ((ModelElement) getViewedObject()).getName();
            }
        };

        // add the package view and set policies
        namespaceIndexPerspective.addView(UMLProject.class,
                                          umlProjectTreeView);
        // The label view with the nine metaclass indexes is shown for each Model.
        namespaceIndexPerspective.addView(Model.class, generalNamespaceView);
        TreePerspectiveManager.getInstance()
            .addPerspective(namespaceIndexPerspective);

        // inheritance centric perspective
        DefaultTreePerspective inheritanceCentricPerspective =
            new DefaultTreePerspective(
                                       "inheritanceCentric",
                                       "Tree",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);
        // Selection expansion here follows LongestPathTreeExpandStrategy.
        inheritanceCentricPerspective
            .setTreeSelectionExpandStrategy(
                                            new LongestPathTreeExpandStrategy());

        // add the project root
        inheritanceCentricPerspective.addView(UMLProject.class,
                                              umlProjectTreeView);

        // add diagram views for all diagrams
        inheritanceCentricPerspective
            .addView(UMLDiagram.class, umlLeafTreeView);

        // add model root for each model

        inheritanceCentricPerspective.addView(Model.class, globalFlatNamespaceView);

        // add specialization treeview for classifiers
        UMLSpecializationTreeView umlSpecializationTreeView =
            new UMLSpecializationTreeView();
        // add implementation treeview for interfaces
        UMLImplementationTreeView umlImplementationTreeView =
            new UMLImplementationTreeView();

        // add specialization view for all classifiers
        inheritanceCentricPerspective.addView(Classifier.class,
                                              umlSpecializationTreeView);
        // add implementation view for all interfaces
        inheritanceCentricPerspective.addView(Interface.class,
                                              umlImplementationTreeView);

        // In this perspective Interface has its own implementation view, mapped in addition to the
        // specialization view for Classifier.
        TreePerspectiveManager.getInstance()
            .addPerspective(inheritanceCentricPerspective);

    }


    /**
     * This method reads the "diagramCentric" perspective registered by
     * installDefaultUMLPerspectives, so it must run after it. Its views are new instances,
     * separate from those of the default perspectives.
     */
    protected static void installPerspectives() {

        TreePerspectiveManager tpm = TreePerspectiveManager.getInstance();

        // create all tree views

        final UMLTreeViewCellRenderer umlTreeViewCellRenderer =
            new UMLTreeViewCellRenderer();
        // A second renderer and editor, separate from those of installDefaultUMLPerspectives,
        // serve classCentric and its nested perspective.
        final UMLTreeViewEditor umlTreeViewEditor = new UMLTreeViewEditor();
        final UMLProjectTreeView umlProjectTreeView =
            new UMLProjectTreeView();
        final UMLNamespaceTreeView umlNamespaceTreeView =
            new UMLNamespaceTreeView();
        final UMLAssociationTreeView umlAssociationTreeView =
            new UMLAssociationTreeView();
        final UMLTreeLeafView umlLeafTreeView = new UMLTreeLeafView();
        final UMLGeneralizationTreeView umlGeneralizationTreeView =
            new UMLGeneralizationTreeView();
        final UMLDependencyTreeView umlDependencyTreeView =
            new UMLDependencyTreeView();
        // This classifier view gets no accessor-stereotype filter, unlike the one in
        // installDefaultUMLPerspectives.
        DefaultTreeView umlClassifierTreeView =
            new UMLClassifierTreeView();
        final UMLAttributeTreeView umlAttributeTreeView =
            new UMLAttributeTreeView();
        // Its nested perspective is the registered diagram-centric one, looked up by name rather
        // than passed in.
        DefaultTreeView umlDiagramTreeView = new UMLDiagramTreeView();
        umlDiagramTreeView.setPerspective(tpm
            .getPerspective("diagramCentric"));

        // create the model root perspective
        DefaultTreePerspective umlPerspective =
            new DefaultTreePerspective("", "",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);

        umlPerspective.addView(UmlAssociation.class,
                               umlAssociationTreeView);
        umlPerspective.addView(UMLClassDiagram.class,
                               umlLeafTreeView);
        // The state diagram is named by a literal string and the activity diagram by the constant.
        // Both go to the same diagram view.
        umlPerspective.addView("org.pelvilix.uml.diagram.state.ui.UMLStateDiagram",
                               umlDiagramTreeView);
        umlPerspective.addView(ACTIVITY_DIAGRAM_CLASS_NAME,
                               umlDiagramTreeView);
        umlPerspective.addView(UmlPackage.class,
                               umlNamespaceTreeView);
        umlPerspective.addView(UmlClass.class, umlClassifierTreeView);
        umlPerspective.addView(Attribute.class, umlAttributeTreeView);
        umlPerspective.addView(Operation.class, umlLeafTreeView);
        umlPerspective.addView(Generalization.class,
                               umlGeneralizationTreeView);
        umlPerspective.addView(Dependency.class, umlDependencyTreeView);
        umlPerspective.addView(ClassifierInState.class, null);

        umlClassifierTreeView.setPerspective(umlPerspective);

        // The name constant is shared with deletePerspectives, so the perspective added here is
        // the one removed there.
        DefaultTreePerspective classCentricPerspective =
            new DefaultTreePerspective(
                                       CLASS_CENTRIC_PERSPECTIVE_NAME,
                                       "Tree",
                                       UMLProject.class,
                                       umlTreeViewCellRenderer,
                                       umlTreeViewEditor);
        // Uses the same expansion strategy class as packageCentric, with a new instance.
        classCentricPerspective
            .setTreeSelectionExpandStrategy(new NamespaceTreeExpandStrategy());

        classCentricPerspective.addView(UMLProject.class,
                                        umlProjectTreeView);
        // Here only UMLClassDiagram gets the leaf view, while state and activity diagrams go to
        // the diagram view.
        classCentricPerspective.addView(UMLClassDiagram.class, umlLeafTreeView);
        classCentricPerspective.addView("org.pelvilix.uml.diagram.state.ui.UMLStateDiagram",
                                        umlDiagramTreeView);
        classCentricPerspective.addView(ACTIVITY_DIAGRAM_CLASS_NAME,
                                        umlDiagramTreeView);
        classCentricPerspective.addView(Instance.class, umlLeafTreeView);
        classCentricPerspective.addView(Transition.class, umlLeafTreeView);
        classCentricPerspective.addView(StateVertex.class, umlLeafTreeView);
        classCentricPerspective.addView(UmlPackage.class,
                                        umlNamespaceTreeView);
        classCentricPerspective.addView(UmlClass.class, umlClassifierTreeView);
        classCentricPerspective.addView(UmlAssociation.class, null);
        classCentricPerspective.addView(ClassifierInState.class, null);

        // classCentric is added without a setDefaultPerspective call.
        tpm.addPerspective(classCentricPerspective);

        TreeCellRenderer todoRenderer = tpm.getToDoRenderer();
        if (todoRenderer instanceof ToDoTreeRenderer) {
            ((ToDoTreeRenderer) todoRenderer).setTreeCellRenderer(
             new UMLTreeViewCellRenderer());
        }
    }

    /**
     * deleteColumnDescriptors removes exactly these twelve keys.
     */
    protected static void installColumnDescriptors() {
        ColumnDescriptorManager.addDescriptor("FeatureVis",
                                              new ColumnFeatureVisibility());
        ColumnDescriptorManager.addDescriptor("Abstract",
                                              new ColumnAbstract());
        ColumnDescriptorManager.addDescriptor("Root", new ColumnRoot());
        ColumnDescriptorManager.addDescriptor("Leaf", new ColumnLeaf());
        ColumnDescriptorManager.addDescriptor("ClassVisibility",
                                              new ColumnClassVisibility());
        ColumnDescriptorManager.addDescriptor("ClassKeyword",
                                              new ColumnClassKeyword());
        // Registers "Extends" a second time, under the key that installBaseColumnDescriptors
        // already used, with a new ColumnExtends instance.
        ColumnDescriptorManager.addDescriptor("Extends", new ColumnExtends());
        ColumnDescriptorManager.addDescriptor("Return", new ColumnReturn());
        ColumnDescriptorManager.addDescriptor("OperKeyword",
                                              new ColumnOperKeyword());
        ColumnDescriptorManager.addDescriptor("Query", new ColumnQuery());
        ColumnDescriptorManager.addDescriptor("Type", new ColumnType());
        ColumnDescriptorManager.addDescriptor("AttrKeyword",
                                              new ColumnAttrKeyword());
    }

    /**
     * deleteCritiques undoes these three steps with false and removeToDoByDiagram.
     */
    protected static void installCritiques() {
        // With true, every critic listed in registerAllCritics is registered with critiqueAgency.
        registerAllCritics(true);
        InitCoreCritics.installCoreCritics(true);
        TreePerspectiveManager.getInstance().addToDoByDiagram(UMLClassDiagram.class);
    }

    /**
     * The same flag goes to every critic, so installCritiques and deleteCritiques toggle exactly
     * this set. registerSingletonViolated and registerConsiderSingleton are not called here; they
     * change only when called directly.
     */
    private static void registerAllCritics(boolean flag) {
        registerMissingAttrName(flag);
        registerMissingOperName(flag);
        registerNoAssociations(flag);
        registerIllegalName(flag);
        registerReservedName(flag);
        registerMultipleInheritance(flag);
        registerTooManyAssoc(flag);
        registerTooManyAttr(flag);
        registerTooManyOper(flag);
        registerUnconventionalOperName(flag);
        registerUnconventionalAttrName(flag);
        registerFinalSubclassed(flag);
        registerAttrNameConflict(flag);
        registerOperNameConflict(flag);
        registerCircularInheritance(flag);
        registerCircularComposition(flag);
        registerClassMustBeAbstract(flag);
        registerDupParamName(flag);
        registerAlreadyRealizes(flag);
        registerInterfaceAllPublic(flag);
        registerInterfaceOperOnly(flag);
        // The naming pair of CrMissingClassName and CrDisambigClassName goes through the compound
        // path. The other calls register single critic classes.
        registerCorrectNaming(flag);
        registerNoInstanceVariables(flag);
        registerNoOperations(flag);
        registerConstructorNeeded(flag);
        registerSignatureConflict(flag);
        registerUselessAbstract(flag);
        registerUselessInterface(flag);
        registerMergeClasses(flag);
        registerSubclassReference(flag);
        registerTooManyClasses(flag);
        registerUnconventionalClassName(flag);
        registerInheritanceDirection(flag);
    }

    protected static void registerInheritanceDirection(boolean flag)  {
    }

    /**
     * On the first call with either flag, the critic class is loaded by name and cached, and later
     * calls reuse the field. If loading fails, NoClassDefFoundError propagates and the field stays
     * null, so the next call tries again.
     */
    public static void registerSingletonViolated(boolean flag) {
        if (flag) {
            critiqueAgency.register(crSingletonViolatedClass == null
                ? crSingletonViolatedClass =
                    classForName("org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrSingletonViolated")
                    : crSingletonViolatedClass, umlClassType);
        } else {
            // Deregistering also loads the class when no earlier call has cached it.
            critiqueAgency.deregister(crSingletonViolatedClass == null
                    ? crSingletonViolatedClass =
                        classForName("org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrSingletonViolated")
                        : crSingletonViolatedClass);
        }
    }

    /**
     * Uses the same lazy loading as registerSingletonViolated, with its own cache field. The
     * critic is attached to UmlClass.
     */
    public static void registerConsiderSingleton(boolean flag) {
        if (flag) {
            critiqueAgency.register(crConsiderSingletonClass == null
                ? crConsiderSingletonClass =
                    classForName("org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrConsiderSingleton")
                    : crConsiderSingletonClass , umlClassType);
        } else {
            critiqueAgency.deregister(crConsiderSingletonClass == null
                    ? crConsiderSingletonClass =
                        classForName("org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrConsiderSingleton")
                        : crConsiderSingletonClass );
        }
    }

    /**
     * Attached to UmlClass. As in every single-class register method here, deregister receives
     * only the critic class and no element type.
     */
    public static void registerUnconventionalClassName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrUnconventionalClassName.class, umlClassType);
        } else {
            critiqueAgency.deregister(CrUnconventionalClassName.class);
        }
    }

    /**
     * A call with true registers the critic for class diagrams, and a call with false
     * deregisters it.
     */
    public static void registerTooManyClasses(boolean flag) {
        if (flag) {
            // classDiagramType is UMLClassDiagram.class, so this critic is attached to class
            // diagrams rather than to model elements.
            critiqueAgency.register(CrTooManyClasses.class, classDiagramType);
        } else {
            critiqueAgency.deregister(CrTooManyClasses.class);
        }
    }

    /**
     * Like most critics in this class, it is attached to UmlClass through umlClassType.
     */
    public static void registerSubclassReference(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrSubclassReference.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrSubclassReference.class);
        }
    }

    public static void registerMergeClasses(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrMergeClasses.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrMergeClasses.class);
        }
    }

    /**
     * Attached to Interface elements, as are CrInterfaceOperOnly and CrInterfaceAllPublic.
     */
    public static void registerUselessInterface(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrUselessInterface.class, interfaceType);
        } else {
            critiqueAgency
                .deregister(CrUselessInterface.class);
        }
    }

    public static void registerUselessAbstract(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrUselessAbstract.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrUselessAbstract.class);
        }
    }

    public static void registerSignatureConflict(boolean flag) {
        if (flag) {
            // Attached to Classifier, not UmlClass, so interfaces and other classifiers are
            // covered as well. The operation and attribute name-conflict critics use the same
            // type.
            critiqueAgency.register(CrSignatureConflict.class, classifierType);
        } else {
            critiqueAgency
                .deregister(CrSignatureConflict.class);
        }
    }

    public static void registerConstructorNeeded(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrConstructorNeeded.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrConstructorNeeded.class);
        }
    }

    public static void registerNoOperations(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrNoOperations.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrNoOperations.class);
        }
    }

    public static void registerNoInstanceVariables(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrNoInstanceVariables.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrNoInstanceVariables.class);
        }
    }

    /**
     * A new compound critic is built on every call, so the false branch passes deregisterCompound
     * a different instance from the one registered earlier.
     */
    public static void registerCorrectNaming(boolean flag) {
        CompoundCritic correctNamingCritic = new CompoundCritic(
            new CrMissingClassName(), new CrDisambigClassName());
        if (flag) {
            // The compound is registered for Classifier, and its two parts are new instances built
            // on this call.
            critiqueAgency.registerCompound(correctNamingCritic, classifierType);
        } else {
            critiqueAgency.deregisterCompound(correctNamingCritic);
        }
    }

    public static void registerInterfaceOperOnly(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrInterfaceOperOnly.class, interfaceType);
        } else {
            critiqueAgency
                .deregister(CrInterfaceOperOnly.class);
        }
    }

    public static void registerInterfaceAllPublic(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrInterfaceAllPublic.class, interfaceType);
        } else {
            critiqueAgency
                .deregister(CrInterfaceAllPublic.class);
        }
    }

    public static void registerAlreadyRealizes(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrAlreadyRealizes.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrAlreadyRealizes.class);
        }
    }

    /**
     * The Operation-level critics are DupParamName, UnconventionalOperName and MissingOperName,
     * plus the operation registrations of ReservedName and IllegalName.
     */
    public static void registerDupParamName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrDupParamName.class, operationType);
        } else {
            critiqueAgency
                .deregister(CrDupParamName.class);
        }
    }

    public static void  registerClassMustBeAbstract(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrClassMustBeAbstract.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrClassMustBeAbstract.class);
        }
    }

    public static void registerCircularComposition(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrCircularComposition.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrCircularComposition.class);
        }
    }

    public static void registerCircularInheritance(boolean flag) {
        if (flag) {
            // The only critic attached through generalizableElementType.
            critiqueAgency
                .register(CrCircularInheritance.class,
                          generalizableElementType);
        } else {
            critiqueAgency
                .deregister(CrCircularInheritance.class);
        }
    }

    public static void registerOperNameConflict(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrOperNameConflict.class, classifierType);
        } else {
            critiqueAgency
                .deregister(CrOperNameConflict.class);
        }
    }

    public static void registerAttrNameConflict(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrAttrNameConflict.class, classifierType);
        } else {
            critiqueAgency
                .deregister(CrAttrNameConflict.class);
        }
    }

    public static void registerFinalSubclassed(boolean flag) {
        if (flag) {
            // Comes from the language-specific critics package, as does CrMultipleInheritance.
            // Both are attached to UmlClass.
            critiqueAgency.register(CrFinalSubclassed.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrFinalSubclassed.class);
        }
    }

    public static void registerUnconventionalAttrName(boolean flag) {
        if (flag) {
            // The Attribute-level critics are UnconventionalAttrName and MissingAttrName, plus the
            // attribute registrations of ReservedName and IllegalName.
            critiqueAgency
                .register(CrUnconventionalAttrName.class, attributeType);
        } else {
            critiqueAgency
                .deregister(CrUnconventionalAttrName.class);
        }
    }

    public static void registerUnconventionalOperName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrUnconventionalOperName.class, operationType);
        } else {
            critiqueAgency
                .deregister(CrUnconventionalOperName.class);
        }
    }

    /**
     * The too-many critics for operations, attributes and associations are attached to UmlClass.
     * The too-many-classes critic is attached to the class diagram type instead.
     */
    public static void registerTooManyOper(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrTooManyOper.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrTooManyOper.class);
        }
    }

    public static void registerTooManyAttr(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrTooManyAttr.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrTooManyAttr.class);
        }
    }

    public static void registerTooManyAssoc(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrTooManyAssoc.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrTooManyAssoc.class);
        }
    }

    public static void registerMultipleInheritance(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrMultipleInheritance.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrMultipleInheritance.class);
        }
    }

    /**
     * The critic is registered twice, for Operation and for Attribute. The false branch makes a
     * single deregister call with the critic class.
     */
    public static void registerReservedName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrReservedName.class, operationType);
            critiqueAgency
                .register(CrReservedName.class, attributeType);
        } else {
            critiqueAgency
                .deregister(CrReservedName.class);
        }
    }

    /**
     * The same critic is registered for Classifier, Operation and Attribute. Deregistration is one
     * call with the critic class.
     */
    public static void registerIllegalName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrIllegalName.class, classifierType);
            critiqueAgency
                .register(CrIllegalName.class, operationType);
            critiqueAgency
                .register(CrIllegalName.class, attributeType);
        } else {
            critiqueAgency
                .deregister(CrIllegalName.class);
        }
    }

    public static void registerNoAssociations(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrNoAssociations.class, umlClassType);
        } else {
            critiqueAgency
                .deregister(CrNoAssociations.class);
        }
    }

    public static void registerMissingOperName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrMissingOperName.class, operationType);
        } else {
            critiqueAgency
                .deregister(CrMissingOperName.class);
        }
    }

    public static void registerMissingAttrName(boolean flag) {
        if (flag) {
            critiqueAgency
                .register(CrMissingAttrName.class, attributeType);
        } else {
            critiqueAgency
                .deregister(CrMissingAttrName.class);
        }
    }



    /**
     * Slot 1 of the class diagram type holds the style panel, alongside the slot-0 property panels
     * of installProps. The extension key must match the one in deleteStylePanels.
     */
    protected static void installStylePanels() {
        PanelManager.getInstance().addPanel(UMLClassDiagram.class, 1, StylePanelClassDiagram.class);
        StylePanelFig.addExtension("static_structure::FigClass", new ClassStylePanelExtension());
    }

    /**
     * Removes exactly the twelve keys that installColumnDescriptors adds, including "Extends",
     * which installBaseColumnDescriptors also uses. The other base keys are left in place.
     */
    protected static void deleteColumnDescriptors() {
        ColumnDescriptorManager.removeDescriptor("FeatureVis");
        ColumnDescriptorManager.removeDescriptor("Abstract");
        ColumnDescriptorManager.removeDescriptor("Root");
        ColumnDescriptorManager.removeDescriptor("Leaf");
        ColumnDescriptorManager.removeDescriptor("ClassVisibility");
        ColumnDescriptorManager.removeDescriptor("ClassKeyword");
        ColumnDescriptorManager.removeDescriptor("Extends");
        ColumnDescriptorManager.removeDescriptor("Return");
        ColumnDescriptorManager.removeDescriptor("OperKeyword");
        ColumnDescriptorManager.removeDescriptor("Query");
        ColumnDescriptorManager.removeDescriptor("Type");
        ColumnDescriptorManager.removeDescriptor("AttrKeyword");
    }

    public static void deleteProps() {
        //Property panels for main model elements
        PanelManager.getInstance().removePanel(UmlClass.class,
                                               0);
        PanelManager.getInstance().removePanel(Interface.class,
                                               0);
        PanelManager.getInstance().removePanel(UmlPackage.class,
                                               0);

    }

    /**
     * The names must match those given in installDefaultUMLPerspectives.
     */
    protected static void deleteDefaultUMLPerspectives() {
        // remove the model root perspective which we had created before
        TreePerspectiveManager
            .getInstance().removePerspective("packageCentric");

        // remove the diagram centric perspective
        TreePerspectiveManager
            .getInstance().removePerspective("diagramCentric");

        // remove the namespace and metaclass centric perspective
        TreePerspectiveManager
            .getInstance().removePerspective("namespaceIndex");

        // remove the "inheritance centric" perspective
        TreePerspectiveManager
            .getInstance().removePerspective("inheritanceCentric");

    }


    /**
     * Removes only classCentric, by the shared constant. The four default perspectives are removed
     * in deleteDefaultUMLPerspectives.
     */
    protected static void deletePerspectives() {
        // remove the class centric perspective
        TreePerspectiveManager
            .getInstance().removePerspective(CLASS_CENTRIC_PERSPECTIVE_NAME);
    }

    protected static void deleteCritiques() {
        registerAllCritics(false);
        InitCoreCritics.installCoreCritics(false);
        TreePerspectiveManager.getInstance()
            .removeToDoByDiagram(UMLClassDiagram.class);
    }



    /**
     * Undoes installStylePanels in reverse order: the figure extension first, then the slot-1
     * panel.
     */
    protected static void deleteStylePanels() {
        StylePanelFig.removeExtension("static_structure::FigClass");
        PanelManager.getInstance().removePanel(UMLClassDiagram.class,
                                               1);
    }



    /**
     * Only UMLClassDiagram instances are touched. Owner-less figures are deleted, and figures
     * owned by a ModelElement have that element moved to the project trash.
     */
    public static void deleteExistingDiagrams() {

        // Any exception in the body is logged, and the method then ends without rethrowing. That
        // includes a NullPointerException when no project is current and a ClassCastException from
        // the casts below.
        try {
            Project project = ArgoRegistry.getInstance().getProject();

            // empty every class diagram; the ones left without contents
            // are collected for removal
            List diagrams = project.getDiagrams();

            // Sized to the diagram count, the most it can hold.
            List diagramsToDelete =
                new ArrayList(diagrams.size());

            // Walks the list by index and reads each entry as an ArgoDiagram. Diagrams of other
            // kinds are left untouched.
            for (int i = 0; i < diagrams.size(); i++) {
                ArgoDiagram eachDiagram =
                    (ArgoDiagram) diagrams.get(i);
                if (eachDiagram instanceof UMLClassDiagram) {
                    UMLClassDiagram diag =
                        (UMLClassDiagram) eachDiagram;
                    // delete all
                    List contents = ((LayerDiagram) diag.getLayer())
                        .getContents();
                    // The loop ends only when every pass takes the figure at index 0 off the
                    // layer. Either delete() or moving its model element to the trash has to do
                    // that. A figure whose owner is not a ModelElement, null included, is deleted
                    // directly.
                    while (contents.size() > 0) {
                        Fig f = (Fig) contents.get(0);
                        Object o = f.getOwner();
                        if (!(o instanceof ModelElement)) {
                            f.delete();
                        } else if (o instanceof ModelElement) {
                            project.moveToTrash(o);
                        }
                    }
                    // The contents are fetched from the layer again for this test rather than
                    // reusing the contents variable.
                    if (((LayerDiagram) diag.getLayer())
                            .getContents().size() == 0) {
                        diagramsToDelete.add(diag);
                    }
                }
            }

            // remove the collected diagrams still in the project,
            // all but the first one
            for (int i = 1; i < diagramsToDelete.size(); i++) {
                ArgoDiagram eachDiagram =
                    (ArgoDiagram) diagramsToDelete.get(i);
                // A collected diagram is removed only if the list taken before the loop still
                // holds it.
                if (diagrams.contains(eachDiagram)) {
                    project.removeDiagram(eachDiagram);
                }
            }

            // select the first possibly existing diagram as new active diagram
            List diagramsAfterRemoving = project.getDiagrams();
            UMLDiagram selectedDiagram = null;
            // After removal the first remaining diagram becomes the selection. An empty list, or a
            // null first entry, clears the selection with null instead.
            if (!diagramsAfterRemoving.isEmpty()
                    && diagramsAfterRemoving.get(0) != null) {
                // The cast expects the first remaining diagram to be a UMLDiagram. Otherwise the
                // ClassCastException goes to the handler below.
                UMLDiagram diagramToActivate =
                    (UMLDiagram) diagramsAfterRemoving.get(0);
                TargetManager.get().setSelectedItem(diagramToActivate);
            } else {
                TargetManager.get().setSelectedItems(null);
            }

        }  catch (Exception e) {
            LogManager.log.error("Catched exception while deleting existing "
                    + "diagrams (Class Diagram)!", e);
        }

    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the caching
     * expressions can sit in method arguments without try blocks. Being an
     * Error, it passes through the catch (Exception) in deleteExistingDiagrams.
     * Class.forName(String) resolves through the loader that defined this class.
     */
    static Class classForName(String className) {
        // The one-argument Class.forName also initialises the class it loads.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Only the exception message is carried over, and the ClassNotFoundException is not
            // attached as the cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
