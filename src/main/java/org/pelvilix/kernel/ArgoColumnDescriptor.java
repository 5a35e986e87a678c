package org.pelvilix.kernel;

/**
 * Superclass for all columnDescriptor classes.
 *
 */
public abstract class ArgoColumnDescriptor {

    protected String columnName;
    protected Class columnClass;
    protected boolean editable;

    /**
     * Constructor
     *
     * @param name des name der weiteren Spalte
     * @param klasse dde klasse der weiteren spalte
     * @param isedit ob die Spalte editierbar ist
     */
    public ArgoColumnDescriptor(String name, Class klasse, boolean isedit) {
        // Values are stored as given; a null name or class is not rejected.
        this.columnName = name;
        this.columnClass = klasse;
        this.editable = isedit;
    }

    /**
     * Gibt den Namen der Spalte zurück.
     *
     * @return den Namen der Spalte
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Gibt die Klasse der Spalte zurück.
     *
     * @return die Klasse der Spalte
     */
    public Class getColumnClass() {
        return columnClass;
    }

    /**
     * @return ob die Spalte editierbar ist
     */
    public boolean isEditable(Object arg) {
        // The argument is ignored, so every row gets the editability fixed at construction.
        // Subclasses may override this to decide per object.
        return editable;
    }

    /**
     * Muss ueberschrieben werden.
     * Liefert den Wert des param-Objekts zur&uuml;ck, das f&uuml;r die Spalte
     * verwendet werden soll.
     *
     * @param param ein Objekt
     *
     * @return ein repräsentatives Objekt zur Ausgabe in Listen
     */
    abstract public Object getValue(Object param);

    /**
     * Kann ueberschrieben werden; tut standardmaessig nichts.
     * Setzt das Objekt auf den neuen Wert.
     *
     * @param param ein Objekt
     * @param value der neue Wert
     */
    public void setValue(Object param, Object value) {

    }
}
