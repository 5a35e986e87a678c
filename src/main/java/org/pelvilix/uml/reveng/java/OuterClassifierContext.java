/*
 * Resolves type names to UML classifiers inside the scope of an enclosing classifier, and falls
 * back to a wrapped base context. get tries the outer classifier's own name, then a lookup in the
 * package, then createFromClasspath, then the base context, and throws ClassifierNotFoundException
 * when every step yields null. createFromClasspath first looks for an existing classifier relative
 * to the outer classifier. Failing that, it loads the Java class without initialising it and
 * creates an interface or class owned by the outer classifier. Failed loads go into the inherited
 * not-in-classpath cache, which is consulted only when JavaModeller.useClasspathCache is set.
 */
package org.pelvilix.uml.reveng.java;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.UmlPackage;

public final class OuterClassifierContext extends Context {
  private Classifier outerClassifier;
  private String outerName;
  private UmlPackage umlPackage;
  private String classPrefix;
  private String packageName;

  public OuterClassifierContext(Context context, Classifier clazz, UmlPackage pkg, String prefix) {
    super(context);

    this.outerClassifier = clazz;
    // The name is read once here so that get can short-circuit on an exact match without touching
    // the model.
    this.outerName = ((ModelElement) this.outerClassifier).getName();
    this.umlPackage = pkg;
    this.classPrefix = prefix;

    // Without a package, packageName is empty, so the concatenations in createFromClasspath
    // produce unqualified names.
    if (pkg != null) {
      this.packageName = getJavaPackageName(pkg);
    } else {
      this.packageName = "";
    }
  }

  public String toString() {
    return "OuterClassifierContext (" + ((this.umlPackage == null) ? "" : ((ModelElement) this.umlPackage).getName()) + "::" + ((ModelElement) this.outerClassifier).getName() + "), base: " + this.context;
  }

  public Interface getInterface(String name) throws ClassifierNotFoundException {
    // The inherited flag is set before delegating, and nothing in this class resets it afterwards.
    this.lookingUpInterface = true;
    return lookupInterface(name, this.outerClassifier, this.umlPackage, this.classPrefix, this.packageName);
  }

  public Classifier get(String name) throws ClassifierNotFoundException {
    Classifier classifier = null;

    // A reference to the outer classifier's own name returns it directly, so a self-reference
    // never reaches the model lookup or the classpath.
    if (name.equals(this.outerName)) {
      return this.outerClassifier;
    }

    ModelElement modelElement;

    modelElement = ModelElementAccessory.getInstance().lookup(umlPackage, name, Classifier.class); 

    if (modelElement instanceof Classifier) {
      classifier = (Classifier) modelElement;
    }

    if (classifier == null) {
      classifier = this.createFromClasspath(name);
    }

    // The base context is asked only after local and classpath resolution both fail; with no base
    // context, the null falls through to the exception.
    if ((classifier == null) && (this.context != null)) {
      classifier = this.context.get(name);
    }

    if (classifier == null) {
      throw new ClassifierNotFoundException(name);
    }

    return classifier;
  }

  private Classifier createFromClasspath(String name) {
    String classname = name;

    if (isInnerClassName(name, this.packageName + this.classPrefix)) {
      classname = getPackagePart(getPackagePart(this.packageName + name)) + toBinaryName(name);
    }

    // The length check keeps an empty packageName from being treated as a prefix; if packageName
    // were "p." then "p.Foo" would become "Foo".
    if ((this.packageName.length() > 1) && (classname.startsWith(this.packageName))) {
      classname = classname.substring(this.packageName.length());
    }

    // This strips an "Outer$" prefix, so with outerName "Outer" the name "Outer$Inner" becomes
    // "Inner".
    if ((this.outerName.length() > 0) && (classname.startsWith(this.outerName + "$"))) {
      classname = classname.substring(this.outerName.length() + 1);
    }

    String local = null;
    String fqname = toModelPath(classname);

    Classifier classifier = null;

    // An existing classifier under the outer classifier wins, so no duplicate element is created
    // for a type already modelled.
    classifier = lookupClassifier(fqname, this.outerClassifier);

    if (classifier != null) {
      return classifier;
    }

    // This rebuilds the name for Class.forName; for example, packageName "p.", classPrefix
    // "Outer$" and classname "Inner" give "p.Outer$Inner".
    fqname = this.packageName + this.classPrefix + classname;

    if (JavaModeller.useClasspathCache && isInNOTInClasspathCache(fqname)) return null;

    Class cls = null;
    // Any Throwable, linkage errors included, counts as not found, and the name is recorded even
    // when useClasspathCache is off.
    try {
      cls = Class.forName(fqname, false, classLoader);
    } catch (Throwable t) {
      putIntoNOTInClasspathCache(fqname);
      return null;
    }


    // The local name is everything after the first '$', so "A$B$C" yields "B$C".
    int pos = classname.indexOf('$');
    if (pos > -1) {
      local = classname.substring(pos + 1);
    } else {
      local = classname;
    }

    if (cls.isInterface()) {
      classifier = ModelElementFactory.getInstance().createInterface(local, this.outerClassifier);
    } else {
      classifier = ModelElementFactory.getInstance().createClass(local, this.outerClassifier);
    }

    // A UUID is assigned only when the factory left the new element without one.
    if (ModelElementAccessory.getUUID((ModelElement) classifier) == null) {
      ModelElementHelpers.getInstance().setNewUUID((ModelElement) classifier);
    }

    return classifier;
  }
}
