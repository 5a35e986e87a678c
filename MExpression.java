
package ru.novosoft.uml.foundation.data_types;

/**
 * An expression: its text (getBody) in a language such as "OCL" or "java".
 */
public class MExpression {
    private final String language;
    private final String body;

    public MExpression(String language, String body) {
        this.language = language;
        this.body = body;
    }

    public String getLanguage() { return language; }
    public String getBody() { return body; }

    public boolean equals(Object o) {
        return o instanceof MExpression && String.valueOf(body).equals(String.valueOf(((MExpression) o).body))
                && String.valueOf(language).equals(String.valueOf(((MExpression) o).language));
    }

    public int hashCode() { return String.valueOf(body).hashCode(); }

    public String toString() { return body; }
}
