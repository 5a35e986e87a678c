/*
 * Keeps one Designer reference, null until set, which callers store and read back through a plain
 * setter and getter.
 */
package com.belvidex.poseidon.model_management;

import org.pelvilix.cognitive.Designer;

/**
 * Holds a Designer.
 * @modelguid {84936D22-B2B2-4D64-9341-6E9573C7B13C}
 */
public abstract class DesignerHolder {
    private Designer designer;

    public void setDesigner(Designer designer) {
        this.designer = designer;
    }

    public Designer getDesigner() {
        return designer;
    }

}
