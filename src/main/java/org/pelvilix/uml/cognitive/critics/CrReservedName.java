/*
 * Flags a model element whose name, after trimming, is one of the Java reserved words in
 * reservedNames; null or blank names are not flagged here. The lookup is an exact, case-sensitive
 * match, so "Class" passes while "class" is found.
 */
package org.pelvilix.uml.cognitive.critics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.omg.uml.foundation.core.ModelElement;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A name must not be a reserved word of the programming language, or no
 * code can be generated for it.
 */
public class CrReservedName extends CrUML {

  /**
   * Shared by every instance and by subclasses; it includes the literals true, false and null and
   * the unused goto and const, none of which can be an identifier.
   */
  protected static final Set reservedNames = new HashSet(Arrays.asList(new String[] {
    "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char",
    "class", "const", "continue", "default", "do", "double", "else", "enum",
    "extends", "false", "final", "finally", "float", "for", "goto", "if",
    "implements", "import", "instanceof", "int", "interface", "long",
    "native", "new", "null", "package", "private", "protected", "public",
    "return", "short", "static", "strictfp", "super", "switch",
    "synchronized", "this", "throw", "throws", "transient", "true", "try",
    "void", "volatile", "while" }));

  public CrReservedName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_SYNTAX);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof ModelElement)) return NO_PROBLEM;
    String name = ((ModelElement) dm).getName();
    if (isEmptyName(name)) return NO_PROBLEM;
    // Trimming lets " int " match "int" just as "int" does.
    if (reservedNames.contains(name.trim())) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrReservedName */
