package org.pelvilix.uml.propertypanels;

/**
 * Title: ModelElementPropPanel<p>
 * Description: a property panel for displaying a model element
 */
public class ModelElementPropPanel extends AbstractPropPanel {
        
	/**
	 * Constructor for ModelElementPropPanel
	 */
	public ModelElementPropPanel() {
		super("ModelElement",null);

		// Name goes on row 0 and Stereotype on row 1, both in column 0 with weight 0.0.
		addCaption ("Name",0,0);
		addField(nameField,0,0,0.0);
		addCaption ("Stereotype",1,0);
		addField(stereotypeField,1,0,0.0);
	}
}
