/*
 * Builds text for a UML classifier by filling a VelocityContext with its package, imports, first
 * parent, specifications, attributes, association ends, operations, constraints and states, then
 * merging that context into a template. The constructor initialises the static Velocity Runtime
 * and loads the Java and HTML templates. setLanguage and setOclInjection each repoint the shared
 * template field, so whichever runs last decides the output. generateFile writes the merge into a
 * file inside the package directory tree built by createFile, while generateClassifier returns it
 * as a string. The element-level generate overrides return empty strings.
 */
package org.pelvilix.codeGeneration.velocity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.Runtime;
import org.pelvilix.codeGeneration.velocity.ocl.ConstraintToCode;
import org.pelvilix.codeGeneration.velocity.util.Util;
import com.belvidex.poseidon.uml.ocl.ArgoFacade;
import org.pelvilix.uml.MMUtil;
import org.pelvilix.uml.generator.Generator;

import ru.novosoft.uml.behavior.collaborations.MMessage;
import ru.novosoft.uml.behavior.common_behavior.MAction;
import ru.novosoft.uml.behavior.state_machines.MEvent;
import ru.novosoft.uml.behavior.state_machines.MGuard;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MStateMachine;
import ru.novosoft.uml.behavior.state_machines.MStateVertex;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MGeneralizableElement;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MChangeableKind;
import ru.novosoft.uml.foundation.data_types.MExpression;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.data_types.MScopeKind;
import ru.novosoft.uml.foundation.data_types.MVisibilityKind;
import ru.novosoft.uml.foundation.extension_mechanisms.MStereotype;
import ru.novosoft.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.novosoft.uml.model_management.MPackage;

import tudresden.ocl.OclTree;
import tudresden.ocl.codegen.CodeFragment;
import tudresden.ocl.codegen.JavaCodeGenerator;
import tudresden.ocl.codegen.ProceduralCodeGenerator;

public class CodeGenerator extends Generator {

  /**
   * Created once in the static initialiser; this is the instance the module installs into the
   * project.
   */
  public static CodeGenerator SINGLETON = null;
  /**
   * Static and shared by every instance, replaced on each fillVelocityContext call;
   * prepareConstraintJavaCode writes into it and needs it already created.
   */
  static VelocityContext context = null;

  static {
    if (SINGLETON == null) {
      SINGLETON = new CodeGenerator();
    }
  }

  /**
   * If initialisation or a template load fails, the error is printed and the affected templates
   * stay null; generateClassifier then returns an empty string.
   */
  public CodeGenerator() {

     Properties properties = new Properties();

     // Makes foreach loop counters in the templates start at 0.
     properties.setProperty("directive.foreach.counter.initial.value", "0");
     // A single loader named "class" reads templates from the classpath; the description and class
     // keys below are prefixed with that name.
     properties.setProperty("resource.loader", "class");
     properties.setProperty("class.resource.loader.description", "Poseidon Class  Resource Loader");
     properties.setProperty("class.resource.loader.class", 
			    "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
     // Macro library the templates can call.
     properties.setProperty("velocimacro.library", "templates/LIB_StaticStructure.vm");
     
     try {
       Runtime.init(properties);
       defaultTemplate = Runtime.getTemplate(javaTemplatePath);
       oclTemplate = null; // loaded on demand in setOclInjection
       htmlTemplate = Runtime.getTemplate(htmlTemplatePath);

       // templatePath resp. template is set with setLanguage. Currently still java (default)

       template = defaultTemplate;
     }
     catch(Exception e) {
       System.out.println(e);
       e.printStackTrace();
     }
  } // CodeGenerator constructor


  public String generateOperation(MOperation mo) {
    return "";
  }
		  
  public String generateAttribute(MAttribute ma) {
    return "";
  }

  public String generateParameter(MParameter mp) {
    return "";
  }

  public String generatePackage(MPackage mp) {
    return "";
  } 		   
		  
  public String generateStereotype(MStereotype st) {
    return "";
  }

  public String generateTaggedValue(MTaggedValue tv) {
    return "";
  }
		  
  public String generateAssociation(MAssociation ma) {
    return "";
  }

  public String generateAssociationEnd(MAssociationEnd ae) {
    return "";
  }

  public String generateMultiplicity(MMultiplicity mm) {
    return "";
  }
		  
  public String generateState(MState mo) {
    return "";
  }
		  
  public String generateTransition(MTransition mt) {
    return "";
  }
		  
  public String generateAction(MAction ma) {
    return "";
  }
		  
  public String generateGuard(MGuard gu) {
    return "";
  }
		  
  public String generateMessage(MMessage mm) {
    return "";
  } 		   
		  
  public String generateEvent(MEvent e) {
    return "";
  }


  /**
   * "java" selects the Java template. Any other value selects the HTML template, but createFile
   * uses the .html extension only for exactly "html"; for example, "xml" gives HTML content in a
   * .java file.
   */
  String language = "java";

  /**
   * Replaces the template even if OCL injection chose one earlier; the oclInjection flag keeps its
   * value.
   */
  public void setLanguage(String l) {
    language = l;

    if(language.equals("java")) {
      templatePath = javaTemplatePath;
      template = defaultTemplate;
    }
    else {
      templatePath = htmlTemplatePath;
      template = htmlTemplate;
    }
  }

  public String getLanguage() {
    return language;
  }

  boolean oclInjection = false;
  
  /**
   * The OCL template is loaded on first use. If that load fails, oclTemplate stays null, so
   * template becomes null and generateClassifier yields empty text.
   */
  public void setOclInjection( boolean injection ) {
    if (injection) {
      if (oclTemplate == null) {
        try {
          oclTemplate = Runtime.getTemplate(oclTemplatePath);
        } catch(Exception e) {
          System.out.println(e);
          e.printStackTrace();
        }
      }

      template = oclTemplate;
    }
    else template = defaultTemplate;

    // The flag reaches templates as "oclInjection" in fillVelocityContext.
    oclInjection = injection;
  } 

  public boolean isOclInjection() {
    return oclInjection;
  }

  public static final String fileSep = System.getProperty("file.separator");
  
  String javaTemplatePath = "templates/JavaClass.vm";
  String oclTemplatePath = "templates/JavaClassWithOcl.vm";
  String htmlTemplatePath = "templates/JavaClassHTML.vm";
  String templatePath = javaTemplatePath;

  Template template;
  Template defaultTemplate;
  Template htmlTemplate;
  Template oclTemplate;


  String templateRoot = ".";

  public void setTemplatePath(String s) {
    templateRoot = s;
  }


  public String buildPackageName(MClassifier cls) {
    return MMUtil.SINGLETON.buildJavaPackageName(cls);
  }
  
  /**
   * Takes the imports from MMUtil and inserts "java.util.*" at index 0, so it is always listed
   * first.
   */
  public Vector getImports(MClassifier cls) {
    Vector v = new Vector();
    v = MMUtil.SINGLETON.getImports(cls);

    v.add(0, new String("java.util.*"));
    return v;
  }

  /**
   * Returns only the name of the first parent, or an empty string when there is none; parents Base
   * then Mixin give "Base".
   */
  public String getGeneralization(MClassifier cls) {
    // only the name of the first parent is returned
    String gen = "";
    Iterator gens = ((MGeneralizableElement)cls).getParents().iterator();
    if (gens != null && gens.hasNext()) gen = ((MGeneralizableElement)gens.next()).getName();
    return gen;
  }

  public Vector getSpecifications(MClassifier cls) {
    return Util.collectionToVector(MMUtil.SINGLETON.getSpecifications(cls));
  }

  public Vector getOperations(MClassifier cls) {
    Vector v = Util.collectionToVector(MMUtil.SINGLETON.getOperations(cls));
    
    for (int i = 0; i < v.size(); i++) {
      MOperation op = (MOperation)v.elementAt(i);
      if (op.getOwner()!=null && ((MModelElement)op.getOwner()).getName()!=null) {
      } 
    } //for
    
    return v;
  }

  public Vector getAttributes(MClassifier cls) {
    return Util.collectionToVector(MMUtil.SINGLETON.getAttributes(cls));
  }

  public Vector getAssociationEnds(MClassifier cls) {
    return Util.collectionToVector(cls.getAssociationEnds());
  }

  public Vector getConstraintsAsComments(MClassifier cls) {
    Vector returnVector = Util.collectionToVector(((MModelElement)cls).getConstraints());
    return returnVector;
  }


  /**
   * Looks only at the first behavior, which is cast to MStateMachine. Each transition's source and
   * target are added if they are MState and not yet present, so pseudostates are skipped and
   * first-seen order is kept: transitions A→B and B→A give [A, B].
   */
  public Vector getStates(MClassifier cls) {
      Vector returnVector = new Vector();

      Collection behav = ((MModelElement)cls).getBehaviors();
      Iterator br = behav.iterator();
      if (br.hasNext()) {
        MStateMachine sm = (MStateMachine)br.next();

        Iterator tiv = sm.getTransitions().iterator();
        while(tiv.hasNext()) {
	      MTransition t = (MTransition)tiv.next();
    	  MStateVertex v1 = t.getSource();
	      MStateVertex v2 = t.getTarget();

    	  if (v1 instanceof MState && !returnVector.contains(v1)) returnVector.add(v1);
	      if (v2 instanceof MState && !returnVector.contains(v2)) returnVector.add(v2);
        }
      }
      return returnVector;
  }  


  /**
   * For each constraint, parses its body as OCL against cls, checks types, normalises and
   * generates Java. Results are sorted into precondition, postcondition and invariant lists of
   * ConstraintToCode. A constraint that throws is printed and skipped, so one bad constraint does
   * not stop the rest.
   */
  public void prepareConstraintJavaCode(MClassifier cls) {
    
    Iterator clsConst = ((MModelElement)cls).getConstraints().iterator();
    
    // Instantiate the code generator, and generate the code
    ProceduralCodeGenerator codegen = new JavaCodeGenerator("this","result");
    Vector oclCode = new Vector();
    
    // vector for constraints in the given format
    Vector preCons = new Vector();
    Vector postCons = new Vector();
    Vector invCons = new Vector();
    
    // parse constraints and generate code
    while (clsConst.hasNext()) {
      
      MConstraint clsCon = (MConstraint)clsConst.next();
      String expBody = new String(clsCon.getBody().getBody());
	    
      // OCL - visitor
      try {
        // Create OCL tree
        OclTree tree = OclTree.createTree(expBody, new ArgoFacade(cls));

        // call visitor		    
        tree.assureTypes();	

        // call visitor
        tree.applyDefaultNormalizations();
	
        // call visitor	
        CodeFragment[] codearray = codegen.getCode(tree);
	
        // A constraint that produces no fragment or several fragments adds nothing to the lists.
        if( (codearray != null) && (codearray.length == 1) ) {

          // pre
          if (codearray[0].getKind() == 7)
            preCons.add(new ConstraintToCode(clsCon, codearray[0]));
          
          // post
          if (codearray[0].getKind() == 21)
            postCons.add(new ConstraintToCode(clsCon, codearray[0]));
          
          // invariant
          if (codearray[0].getKind() == 177)
            invCons.add(new ConstraintToCode(clsCon, codearray[0]));
          
          // the code is inserted by the velocity template,
          // the class itself is not changed
          oclCode.add(codearray[0]);
          
        }
      } catch (Exception exc) {System.out.println(exc); 
	};
      
    } // while
    
    // All three lists are stored even when empty, so templates always find these keys.
    context.put("preConditions", preCons);
    context.put("postConditions", postCons);
    context.put("invariants", invCons);
  } // prepareConsraintJavaCode

  /**
   * Returns the target file for cls below srcPath, creating one directory per package segment, or
   * null if the classifier has no name or a directory cannot be made. Example: srcPath "out",
   * package "a.b", class "C" in java creates out, out/a and out/a/b and returns out/a/b/C.java.
   * With an empty package, one empty segment is appended and the loop stops, so the file sits in
   * srcPath itself.
   */
  public File createFile(MClassifier cls, String srcPath, String packageName) {
    String basePath = srcPath;
    String name = ((MModelElement)cls).getName();
    if (name == null || name.length() == 0) {
        return null;
    }

    String fileExt = ".java";
    if(language.equals("html")) fileExt = ".html";
    String fileName = name + fileExt;
        
    // Every later append assumes basePath ends with a separator.
    if (!basePath.endsWith(fileSep)) basePath += fileSep;

    File dir;
    int start = -1;
    int end = -1;
    // Each pass makes basePath's directory if needed, then appends the next segment between dots.
    // mkdir creates one level, which works because the parents were made on earlier passes.
    while (true) {
        dir = new File(basePath);
        if (!dir.isDirectory()) {
            if (!dir.mkdir()) {
                System.out.println(" could not make directory " + basePath);
                return null;
            }
        }
        // end equals the length once the last segment has been appended and its directory just
        // made.
        if (end == packageName.length()) break;
        start = end;
        end = packageName.indexOf(".", start + 1);
        if (end == -1) end = packageName.length();
        String next = packageName.substring(start + 1, end);
        basePath += next + fileSep;
    }

    String pathName = basePath + fileName;
    File file = new File(pathName);
    return file;    
  } 

  /**
   * Builds a fresh context for one classifier, so no values carry over from the previous file.
   * prepareConstraintJavaCode runs last because it writes into the context created here.
   */
  public VelocityContext fillVelocityContext(MClassifier cls) {

    //context has to be created here so we have a clean one for each generated file
    context = new VelocityContext();
    
    //Util has to be created and put in context here so we can have a clean cur in each generation
    Util u = new Util();
    context.put("Util", u);
	
    Hashtable assocEndRoles = MMUtil.SINGLETON.getAssocEndRoles(cls);
    context.put("endRolesNoName", assocEndRoles);
    
    // Model constants exposed so templates can compare visibility, scope, multiplicity and
    // changeability values against them.
    context.put("visPublic", MVisibilityKind.PUBLIC); 
    context.put("visProtected", MVisibilityKind.PROTECTED); 
    context.put("visPrivate", MVisibilityKind.PRIVATE);
    context.put("scopeClassifier", MScopeKind.CLASSIFIER); 
    context.put("multM0_1", MMultiplicity.M0_1); 
    context.put("multM1_1", MMultiplicity.M1_1); 
    context.put("multM0_N", MMultiplicity.M0_N); 
    context.put("multM1_N", MMultiplicity.M1_N); 
    context.put("changeFinal", MChangeableKind.FROZEN); 

    context.put("oclInjection", new Boolean(isOclInjection()));
    // Fixed identifier strings exposed to the templates under these keys; oclBackupAttrs starts as
    // an empty list on each call.
    context.put("invBackup_Suffix", "_oclbackup812374");
    context.put("invObserver_Suffix", "_oclobservinginvariants812374");
    context.put("invObservingInvariants", "tudresden.ocl.injection.lib.Invariant.notifyObservingInvariants");
    context.put("invObject", "zzzCheckOclInvariantObject812374_");
    context.put("invMethod", "zzzCheckOclInvariantMethod812374_");
    context.put("oclChangedChecker", "checkForChangedFeatures");
    context.put("oclHashCode", "tudresden.ocl.injection.lib.HashExact.identityHashCode");
    context.put("oclBackupAttrs", new Vector());

    //the template gets the keyword for class or interface as a string
    if(cls instanceof MInterface)
      context.put("classOrInterface", "interface");
    else
      context.put("classOrInterface", "class");
	
    context.put("cls", cls);
    String thePackage = buildPackageName(cls);
    context.put("package", thePackage);
    Vector imports = getImports(cls);
    context.put("imports", imports);
    String gen = getGeneralization(cls);
    context.put("gen", gen);
    Vector specs = getSpecifications(cls);
    context.put("specs", specs);
    Vector attrs = getAttributes(cls);
    context.put("attrs", attrs);
    Vector assocEnds = getAssociationEnds(cls);
    context.put("assocEnds", assocEnds);
    Vector ops = getOperations(cls);
    context.put("ops", ops);
    Vector constraintsAsComments = getConstraintsAsComments(cls);
    context.put("constraints", constraintsAsComments);
    
    Vector states = getStates(cls);
    context.put("states", states);

    prepareConstraintJavaCode(cls);

    return context;
  } // fillVelocityContext

  /**
   * Fills the context before creating the file, so the context is filled even when no file
   * results. Returns the file path, or null when createFile gave none. Errors from writing are
   * printed, and the path is still returned in that case.
   */
  public String generateFile(MClassifier cls, String path) {
    fillVelocityContext(cls);

    File file = null;
    try {
	
	String packageName = buildPackageName(cls);
	file = createFile(cls, path, packageName);	
	
        // Log text only: it joins with "/" and shows the package with dots, so it need not match
        // the real file path.
        System.out.println("Generating " + path + "/" + packageName + "/" + ((MModelElement)cls).getName());
	
	if(file != null) {
	    // FileWriter replaces any existing file of that name.
	    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
	    try {
		template.merge(context, writer);
		writer.flush();
	    } finally {
		writer.close();
	    }
	}
	
    } catch(Exception e) {
	System.out.println(e);
	e.printStackTrace();
    }
    if (file != null) return file.getPath(); else return null;
  }


  /**
   * Returns an empty string for a null classifier or a null template. If the merge throws,
   * whatever was written before the failure is returned.
   */
  public String generateClassifier(MClassifier cls) {
    if(cls != null) {

	context = fillVelocityContext(cls);
	
	StringWriter tempString = new StringWriter();
	
	try {

	  if(template != null)
	    template.merge(context, tempString);
	  
	}catch(Exception e)
	    {
		System.out.println(e);
		e.printStackTrace();
	    }
	
	return tempString.toString();
    }
    return("");
  } // generateClassifier

} // class CodeGenerator
