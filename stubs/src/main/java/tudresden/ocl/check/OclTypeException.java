// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.check;

/**
 * Raised when an OCL expression does not fit the model: an unknown classifier or feature, or
 * operand types that do not go together.
 */
public class OclTypeException extends RuntimeException {
    public OclTypeException(String message) {
        super(message);
    }
}
