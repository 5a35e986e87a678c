// Stand-in for the NetBeans editor library org.netbeans.editor.ext.java: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor.ext.java;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.netbeans.editor.ext.Completion;
import org.netbeans.editor.ext.ExtEditorUI;

/**
 * Completion of Java source. After "Name." the items are the public fields and methods of
 * the class Name (looked for in java.lang, java.util and java.io); elsewhere they are the Java
 * keywords and the words of the text that start like the word before the caret.
 */
public class JavaCompletion extends Completion {
    private static final String[] KEYWORDS = {
        "abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue",
        "default", "do", "double", "else", "extends", "false", "final", "finally", "float", "for",
        "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new",
        "null", "package", "private", "protected", "public", "return", "short", "static", "super",
        "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "void",
        "volatile", "while"
    };

    private static final String[] PACKAGES = { "java.lang.", "java.util.", "java.io." };

    public JavaCompletion(ExtEditorUI extEditorUI) {
        super(extEditorUI);
    }

    protected List query(String text, int wordStart, String prefix) {
        TreeSet found = new TreeSet();
        Class owner = findOwner(text, wordStart);
        if (owner != null) {
            Field[] fields = owner.getFields();
            for (int i = 0; i < fields.length; i++) {
                addIfMatching(found, fields[i].getName(), prefix);
            }
            Method[] methods = owner.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (Modifier.isPublic(methods[i].getModifiers())) {
                    addIfMatching(found, methods[i].getName(), prefix);
                }
            }
        } else {
            for (int i = 0; i < KEYWORDS.length; i++) {
                addIfMatching(found, KEYWORDS[i], prefix);
            }
            int i = 0;
            while (i < text.length()) {
                if (Character.isJavaIdentifierStart(text.charAt(i))) {
                    int end = i + 1;
                    while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
                        end++;
                    }
                    if (i != wordStart) {
                        addIfMatching(found, text.substring(i, end), prefix);
                    }
                    i = end;
                } else {
                    i++;
                }
            }
        }
        found.remove(prefix);
        return new ArrayList(found);
    }

    protected String getTitle(String text, int wordStart, String prefix) {
        Class owner = findOwner(text, wordStart);
        return owner != null ? owner.getName() : prefix;
    }

    private static void addIfMatching(TreeSet found, String word, String prefix) {
        if (word.startsWith(prefix)) {
            found.add(word);
        }
    }

    /** The class named just before "." in front of the word, or null. */
    private static Class findOwner(String text, int wordStart) {
        if (wordStart == 0 || text.charAt(wordStart - 1) != '.') {
            return null;
        }
        int end = wordStart - 1;
        int start = end;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        String name = text.substring(start, end);
        if (name.length() == 0 || !Character.isUpperCase(name.charAt(0))) {
            return null;
        }
        for (int i = 0; i < PACKAGES.length; i++) {
            try {
                return Class.forName(PACKAGES[i] + name, false, JavaCompletion.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (LinkageError e) {
                // try the next package
            }
        }
        return null;
    }
}
