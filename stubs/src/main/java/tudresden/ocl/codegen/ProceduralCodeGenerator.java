// Stand-in for the OCL checker and code generator tudresden.ocl: written from the project's calls, not from the library's source.
package tudresden.ocl.codegen;

import tudresden.ocl.OclTree;

/**
 * Turns a parsed and type-checked OCL constraint into code of a procedural language.
 */
public interface ProceduralCodeGenerator {
    CodeFragment[] getCode(OclTree tree);
}
