package org.pelvilix.uml.diagram.static_structure.ui;

/**
 * An interface: drawn like a class with the stereotype "interface" and
 * no attribute compartment.
 */
public class FigInterface extends FigClass {

    public FigInterface() {
        updateStereotypeText(null);
    }

    public FigInterface(Object owner) {
        this();
        setOwner(owner);
    }

    public boolean isAttributeVisible() { return false; }

    /** An interface always shows its stereotype, "interface" when it has no other. */
    public void updateStereotypeText(String st) {
        super.updateStereotypeText(st == null || st.length() == 0 ? "interface" : st);
    }
}
