// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.check.types;

/**
 * The model an OCL expression is checked against: answers the type named in the expression.
 * A null name asks for the facade's own context classifier, for expressions without a context
 * declaration.
 */
public interface ModelFacade {
    Any getClassifier(String name);
}
