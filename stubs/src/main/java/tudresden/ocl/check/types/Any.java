// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.check.types;

/**
 * An OCL type. Navigating a feature that the type lacks raises an OclTypeException.
 */
public interface Any {
    /** The type of the attribute or association end of that name. */
    Any navigateQualified(String name);

    /** The result type of the operation of that name taking the given argument types. */
    Any navigateParameterized(String name, Any[] params);

    /** Whether a value of this type may stand where the given type is expected. */
    boolean conformsTo(Any type);
}
