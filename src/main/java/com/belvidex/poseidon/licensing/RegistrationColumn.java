package com.belvidex.poseidon.licensing;

/**
 * A column of a table of registration data: its name, the class of its values, whether its
 * values can be edited, and how a value is read from and written to one registration entry.
 */
abstract class RegistrationColumn {
    private final String name;
    private final Class columnClass;
    private final boolean editable;

    protected RegistrationColumn(String name, Class columnClass, boolean editable) {
        this.name = name;
        this.columnClass = columnClass;
        this.editable = editable;
    }

    /** Whether the value of this column can be edited in the given entry. */
    public boolean isEditable(Object registrationEntry) {
        return editable;
    }

    public abstract Object getValue(Object registrationEntry);

    public abstract void setValue(Object registrationEntry, Object value);
}
