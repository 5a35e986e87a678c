// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.check.types;

import tudresden.ocl.check.OclTypeException;

/**
 * The type of a many-valued attribute or association end: a collection of the element type,
 * used through the collection operations (->size() and the like).
 */
public class CollectionType implements Any {
    private final Any element;

    public CollectionType(Any element) {
        this.element = element;
    }

    public Any getElementType() {
        return element;
    }

    public Any navigateQualified(String name) {
        throw new OclTypeException(this + " has no feature " + name + " (use ->)");
    }

    public Any navigateParameterized(String name, Any[] params) {
        throw new OclTypeException(this + " has no operation " + name + " (use ->)");
    }

    public boolean conformsTo(Any type) {
        return type instanceof CollectionType && element.conformsTo(((CollectionType) type).element);
    }

    public String toString() {
        return "Collection(" + element + ")";
    }
}
