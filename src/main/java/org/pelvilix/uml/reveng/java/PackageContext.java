/*
 * Resolves type names to UML classifiers within one UML package, chaining to an outer context when
 * everything local fails. get tries an optional primitive match, then findElement, then
 * lookupClassifier, then createFromClasspath, then the outer context. findElement keeps a
 * per-context map from simple names to classifiers found in the package. When
 * JavaModeller.usePackageContextCache is off, get compares that cached answer with a direct
 * lookup, logs any mismatch and uses the direct result. createFromClasspath loads the Java class
 * without initialising it. It then creates the element either in the package or inside an
 * enclosing classifier resolved through a recursive call to get.
 */
package org.pelvilix.uml.reveng.java;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.util.HashMap;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

final class PackageContext extends Context {
  private UmlPackage umlPackage;
  private String packageName;
  /**
   * The map is keyed by simple name only; names containing "::" bypass it, and no entry is ever
   * removed.
   */
  private HashMap classifierCache = new HashMap();

  public String toString() {
    return "PackageContext (" + this.packageName + ")";
  }

  public PackageContext(Context context, UmlPackage umlPackage) {
    super(context);
    this.umlPackage = umlPackage;

    // A null package leaves packageName empty, so classpath names are built unqualified.
    if (umlPackage != null) {
      this.packageName = getJavaPackageName(umlPackage);
    } else {
      this.packageName = "";
    }

  }

  public Interface getInterface(String name) throws ClassifierNotFoundException {
    // The package serves as both owner and package argument, with an empty class prefix, because
    // no classifier encloses this scope.
    this.lookingUpInterface = true;
    return lookupInterface(name, this.umlPackage, this.umlPackage, "", this.packageName);
  }

  /**
   * Lookup order is an optional primitive match, this package, lookupClassifier(name, package),
   * then the classpath, and finally the next context when it is set.
   */
  public Classifier get(String name) throws ClassifierNotFoundException {
    Classifier classifier = null;

    // Primitive names go through lookupClassifier first only when preferPrimitiveTypes is set; a
    // miss continues with the normal chain.
    if (JavaModeller.preferPrimitiveTypes && isPrimitiveJavaType(name)) {
      classifier = lookupClassifier(name, this.umlPackage);
      if (classifier != null) {
        return classifier;
      }
    }

    /* Look up the name in this package, using the cache */
    ModelElement modelElement = this.findElement(this.umlPackage, name);

    // In cached mode a cache or lookup hit returns at once; a non-classifier result is ignored.
    if (JavaModeller.usePackageContextCache) {
      if ((modelElement != null) && (modelElement instanceof Classifier)) {
        return (Classifier) modelElement;
      }
    } else {
      // Verification mode runs the uncached lookup and logs an error when the two results differ
      // by identity.
      ModelElement modelElement2 = ModelElementAccessory.getInstance().lookup(this.umlPackage, name, Classifier.class);
      boolean match = (modelElement == modelElement2);
      if (!match) {
        LogManager.log.error("CACHE MISS IN PackageContext-lookupFromCache()");
      }
      /* Use the uncached lookup as result */
      modelElement = modelElement2;
    }
      
    if (modelElement instanceof Classifier) {
      classifier = (Classifier) modelElement;
    }

    /* if not, try to add the preceeding package */
    if (classifier == null) {
      // For a primitive name this repeats the same call already made above.
      classifier = lookupClassifier(name, this.umlPackage);
    }

    /* if not, try to get it from classpath */
    if (classifier == null) {
      classifier = this.createFromClasspath(name);
    }

    // The outer context is consulted last, so local and classpath definitions shadow outer ones.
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

    // Inner-class detection here uses only the package name, with no class prefix.
    if (isInnerClassName(name, this.packageName)) {
      classname = getPackagePart(getPackagePart(this.packageName + name)) + toBinaryName(name);
    }

    if ((this.packageName.length() > 1) && (classname.startsWith(this.packageName))) {
      classname = classname.substring(this.packageName.length());
    }

    String fqname = null;

    String modelName = toModelPath(classname);
    // An existing classifier found via the model path is returned before any class loading.
    Classifier c = lookupClassifier(modelName, this.umlPackage);
    if (c != null) {
      return c;
    }
    fqname = this.packageName + classname;

    // With the cache on, a name that failed before is rejected without calling Class.forName.
    if (JavaModeller.useClasspathCache && isInNOTInClasspathCache(fqname)) return null;

    Namespace ns = null;
    Class cls = null;
    try {
      /* The false param prevents static initialisation. */
      cls = Class.forName(fqname, false, classLoader);
      // A name already in the cache would have returned at the check above when useClasspathCache
      // is true, so this error can only be logged while that flag is off.
      if (isInNOTInClasspathCache(fqname))
        LogManager.log.error("CACHE MISS: Did find class in classpath, but also in 'not-in_classpath-flag");
    } catch (Throwable t) {
      putIntoNOTInClasspathCache(fqname);
      return null;
    }

    // The owner defaults to the package; for a model name like "Outer::Inner" it becomes whatever
    // get("Outer") returns, which may itself be created from the classpath, and it stays the
    // package if that lookup fails.
    ns = (Namespace) this.umlPackage;
    if (modelName.indexOf("::") > -1) {
      try {
	ns = this.get(modelName.substring(0, modelName.lastIndexOf("::")));
      } catch (ClassifierNotFoundException e) {}
    }


    String local;

    // As in the outer-classifier variant, "A$B$C" gives the local name "B$C".
    int pos = classname.indexOf('$');
    if (pos > -1) {
      local = classname.substring(pos + 1);
    } else {
      local = classname;
    }

    if (cls.isInterface()) {
      c = ModelElementFactory.getInstance().createInterface(local, ns);
    } else {
      c = ModelElementFactory.getInstance().createClass(local, ns);
    }

    if (ModelElementAccessory.getUUID((ModelElement) c) == null) {
      ModelElementHelpers.getInstance().setNewUUID((ModelElement) c);
    }

    return c;
  }

  private void cacheClassifier(Classifier c) {
    // An entry with the same name overwrites the earlier one.
    this.classifierCache.put(((ModelElement) c).getName(), c);
  }

  private ModelElement findElement(Namespace owner, String name) {
    // With no package, the cache is never consulted or filled.
    if (owner == null) {
      return null;
    }

    // Qualified names skip the cache entirely and always hit the model.
    if (name.indexOf("::") > -1) {
      return ModelElementAccessory.getInstance().lookup(owner, name, Classifier.class);
    }
    ModelElement fe = null;
    Object cO = this.classifierCache.get(name);
    // A hit is returned without checking the owner; get always passes this.umlPackage, so the
    // cache stays specific to one package.
    if (cO instanceof Classifier) {
      return (Classifier) cO;
    } else {
      // Misses are not cached, so an unknown name reaches the model lookup on every call.
      fe = (Classifier) ModelElementAccessory.getInstance().lookup(owner, name, Classifier.class);
      if (fe != null) {
        cacheClassifier((Classifier) fe);
        return fe;
      } else {
        return null;
      }
    }
  }
}
