package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.CodeTemplate;
import com.belvidex.poseidon.generator.CoreGenerator;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.io.File;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociationClass;
import org.omg.uml.foundation.core.UmlClass;

/**
 * This class contains the knowledge about the default UML code generation, i.e.
 * it holds all the knowledge about the default templates and which UML ModelElement
 * types get which templates for which language.
 */
public class DefaultUMLGenerator extends UMLGenerator {
    /**
     * Whether we are in compiling mode.
     */
    protected boolean compiling = false;

    /**
     * Creates a generator with the language taken from the generator configuration.
     * 
     */
    public DefaultUMLGenerator() {
        super();
        // init(String) calls equalsIgnoreCase on the language, so this configuration entry must be
        // set or construction fails with a NullPointerException.
        String language = GeneratorFactory.getInstance().getConfigurationEntry("poseidon.codeGen.language");
        init(language);
    }

    /**
     * Creates a generator with a given language
     * 
     * @param language the language to use
     */
    public DefaultUMLGenerator(String language) {
        super();
        init(language);
    }

    /**
     * Initializes the instance with the language taken from the
     * generator configuration.
     * 
     */
    public void init() {
        String language = GeneratorFactory.getInstance().getConfigurationEntry("poseidon.codeGen.language");
        init(language);
    }
    
    /**
     * Initializes the instance.
     * <p>
     * Besides the call to the superclass, this is where the templates
     * of the given language are registered for the ModelElement types.
     * 
     * @param language the language to use
     */
    public void init(String language) {
        // The template manager is set before any template is added, since every registration below
        // goes through getTemplateManager().
        super.init();
        setUsesPredicates(true);
        setPreparator(new StaticElementPreparatorImpl());
        setTemplateStrategy(new UMLTemplateStrategy());
        setTemplateManager(new UMLCodeTemplateManager());
        // Both flags are false. matchExact applies to the macro library and preferred to every
        // template registration below.
        boolean matchExact = new Boolean("false").booleanValue();
        boolean preferred = new Boolean("false").booleanValue();
        // The macro library is added for every language, including ones that get no templates
        // below.
        addMacroLibrary("templates/LIB_StaticStructure.vm",
                        matchExact);

        // The comparison ignores case. A language other than java or html registers no templates.
        if (language.equalsIgnoreCase("java")) {
            // UmlClass
            CodeTemplate umlClassTemplate = new CodeTemplate("templates/JavaClass.vm");
            // The same template object is also registered for UmlAssociationClass.
            getTemplateManager().addCodeTemplate(
                    UmlClass.class,
                    umlClassTemplate,
                    language,
                    preferred,
                    false);
            // UmlAssociationClass
            getTemplateManager().addCodeTemplate(
                    UmlAssociationClass.class,
                    umlClassTemplate,
                    language,
                    preferred,
                    false);
            // Interface
            CodeTemplate interfaceTemplate = new CodeTemplate("templates/JavaInterface.vm");
            getTemplateManager().addCodeTemplate(
                    Interface.class,
                    interfaceTemplate,
                    language,
                    preferred,
                    false);
            // Operation
            CodeTemplate operationTemplate = new CodeTemplate("templates/JavaOperation.vm");
            getTemplateManager().addCodeTemplate(
                    Operation.class,
                    operationTemplate,
                    language,
                    preferred,
                    false);
            // Attribute
            CodeTemplate attributeTemplate = new CodeTemplate("templates/JavaAttribute.vm");
            getTemplateManager().addCodeTemplate(
                    Attribute.class,
                    attributeTemplate,
                    language,
                    preferred,
                    false);
            // Accessor (Getter/Setter) for Attribute
            CodeTemplate accessorTemplate = new CodeTemplate("templates/JavaAccessor.vm");
            // Accessors are keyed on the nested container class.
            getTemplateManager().addCodeTemplate(
                    DefaultUMLGenerator.JavaAccessorContainer.class,
                    accessorTemplate,
                    language,
                    preferred,
                    false);
       } else if (language.equalsIgnoreCase("html")) {
            // For html, one template serves both classes and interfaces. Operations and attributes
            // get none.
            CodeTemplate umlClassTemplate = new CodeTemplate("templates/JavaClassHTML.vm");
            getTemplateManager().addCodeTemplate(
                    UmlClass.class,
                    umlClassTemplate,
                    language,
                    preferred,
                    false);
            getTemplateManager().addCodeTemplate(
                    Interface.class,
                    umlClassTemplate,
                    language,
                    preferred,
                    false);
        }
    }

    /**
     * Hook called before generation. Switches the generator into compiling mode.
     * 
     * @param task information about the individual generation.
     */
    public void generatePre(String task) {
        // Only compilePost resets this flag; generatePost leaves it set.
        compiling = true;
    }
    
    /**
     * Hook called after generation. Does nothing here; derived generators can override.
     *
     * @param task information about the individual generation.
     */
    public void generatePost(String task) {
    }

    /**
     * Hook called after compiling. Derived generators can override.
     * <p>
     * Leaves the compiling mode.
     *
     * @param task information about the individual generation.
     */
    public void compilePost(String task) {
        compiling = false;
    }

    /**
     * True from generatePre until compilePost.
     */
    public boolean isCompiling() {
        return compiling;
    }

    /**
     * Helper to determine the filename based on the directory and the ModelElement.
     * <p>
     * Packages are taken into account as directories.
     *
     * @param me  the element for which a filename is to be returned
     * @param dir the directory where the file is stored
     * @return   the filename, or null if the element is no named ModelElement
     */
    public String getFilenameForElement(Object me, String dir) {
        // Anything that is not a ModelElement, or has no name, yields null.
        if (me instanceof ModelElement) {
            ModelElement ue = (ModelElement) me;
            if (ue.getName() == null) {
                return null;
            }
            // Both this property and File.separatorChar give the platform separator, so the path
            // uses one separator style.
            String sep = System.getProperty("file.separator");
            // Dots become directories. For dir "/out", package "a.b" and name "My Class", the
            // result is "/out/a/b/My_Class" on Unix.
            String packageDir = ModelElementAccessory.getInstance().generateJavaPackageName(ue).replace('.', File.separatorChar);
            // In the default package no separator is added, giving "/out/My_Class" rather than a
            // doubled separator.
            if (!"".equals(packageDir)) {
                packageDir += sep;
            }
            // No extension is appended. Only spaces in the name are replaced.
            return dir
                    + sep
                    + packageDir
                    + ue.getName().replace(' ', '_');
        } else {
            return null;
        }
    }

    /**
     * Helper to determine the filename based on the directory and the ModelElement.
     * <p>
     * Packages are taken into account as directories. The filename has no ending!
     *
     * @param me  the element for which a filename is to be returned
     * @param dir the directory where the file is stored
     * @return   the filename, or null if the element is no named ModelElement
     */
    public String getPlainFilenameForElement(Object me, String dir) {
        // Builds the same path as getFilenameForElement, with no extension.
        if (me instanceof ModelElement) {
            ModelElement ue = (ModelElement) me;
            if (ue.getName() == null) {
                return null;
            }
            String sep = System.getProperty("file.separator");
            String packageDir = ModelElementAccessory.getInstance().generateJavaPackageName(ue).replace('.', File.separatorChar);
            if (!"".equals(packageDir)) {
                packageDir += sep;
            }
            return dir
                    + sep
                    + packageDir
                    + ue.getName().replace(' ', '_');
        } else {
            return null;
        }
    }

    /**
     * Pairs an attribute with an accessor kind so that accessors can be matched to a template by
     * this class.
     */
    public static class JavaAccessorContainer {
        /**
         * Each kind is a distinct bit, so kinds can be combined, e.g. SETTER | GETTER = 0x3. The
         * constructor stores any int without checking it.
         */
        public final static int SETTER =        0x1;
        public final static int GETTER =        0x2;
        public final static int ADDER =         0x4;
        public final static int REMOVER =       0x8;
        public final static int SINGLEGETTER =  0x10;
        
        private Attribute referred;
        private int type = SETTER;
        
        public JavaAccessorContainer(Attribute referred, int type) {
            this.referred = referred;
            this.type = type;
        }
        
        public Attribute getReferred() {
            return referred;
        }
        
        public int getType() {
            return type;
        }
    }

}
