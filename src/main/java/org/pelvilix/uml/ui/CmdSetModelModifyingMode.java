package org.pelvilix.uml.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.graph.GraphModel;

/**
 * A special CmdSetMode subclass which stores a reference to the Model
 * Modifier
 */
public class CmdSetModelModifyingMode extends CmdSetMode implements ModelModifier {

	/**
	* the model element class handled by this mode
	*/
	protected Class modelClass;

	// our resource which is stored in the ResourceLoader
	public String _resource = "UMLMenu";

	static final long SERIAL_VERSION = -4531712223929955885L;

	/** Constructor which passes also the arguments
	 * @param anArg The list of arguments.
	 */
	public CmdSetModelModifyingMode(Properties anArg) {
		super(anArg);
	}

	/** Constructor which passes the mode
	 * @param aMode The class which describes the mode
	 */
	public CmdSetModelModifyingMode(Class aMode) {
		super(aMode);
	}

	/** Constructor which passes the mode and name of the action
	 * @param aMode The class which describes the mode
	 * @param aName The name of the action
	 */
	public CmdSetModelModifyingMode(Class aMode, String aName) {
		super(aMode, aName);

		String itemName = aName;
		// Field initializers run once super(...) returns, so _resource already holds "UMLMenu" at
		// this point.
		setResource(_resource);
		setName(itemName);
		// The item name is also stored under Action.DEFAULT.
		putValue(Action.DEFAULT, itemName);
	}

	/** Constructor which determines whether we are sticky or not
	 * @param aMode The class which describes the mode
	 * @param isSticky If true, stays in the same mode after drop.
	 */
	public CmdSetModelModifyingMode(Class aMode, boolean isSticky) {
		super(aMode, isSticky);
	}

	/** Constructor with "Args"
	 * @param aMode The class which describes the mode
	 * @param anArgs Hash Table with arguments
	 */
	public CmdSetModelModifyingMode(Class aMode, Hashtable anArgs) {
		super(aMode, anArgs);
	}

	/** Constructor with the model element class
	 * @param aMode The class which describes the mode
	 * @param aName The name of the command
	 * @param aModelClass The model element class handled by this mode
	 */
	public CmdSetModelModifyingMode(Class aMode, String aName, Class aModelClass) {
		super(aMode, aName, aModelClass);
		// Only constructors that take a model class set modelClass. With the others it stays null,
		// yet the filters below compare against it.
		modelClass = aModelClass;
	}

	/** Constructor which passes the mode and name of the action
	 * @param aMode The class which describes the mode
	 * @param aName The name of the action
	 */
	public CmdSetModelModifyingMode(Class aMode, String aName, Class aModelClass, String itemName) {
		super(aMode, aName, aModelClass, itemName);
		setResource(_resource);
		setName(itemName);
		modelClass = aModelClass;
		putValue(Action.DEFAULT, itemName);
	}

	/** Constructor which passes all necessary arguments including an image icon
	* @param aMode The class which describes the mode
	* @param aName The name of the command
	*/
	public CmdSetModelModifyingMode(Class aMode, String aName, Class aModelClass, String itemName, ImageIcon anIcon) {
		super(aMode, aName, aModelClass, itemName, anIcon);

		setResource(_resource);
		setName(itemName);
		modelClass = aModelClass;
		putValue(Action.DEFAULT, itemName);
	}

	/** Performs the real Task of this class, sets the mode and stores
	 * the model modifier
	 */
	public void doIt() {
		// If we are creating model elements, we really need
		// the presentation controller to be their parent.
		ArgoPresentationController newGrController = (ArgoPresentationController) ((LayerPerspective) UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().getActiveLayer()).getGraphController();

		// The controller of the layer active at activation time is kept, so later callbacks use
		// that layer rather than whichever is active then.
		setArg("graph controller", newGrController);

		setArg("graph controller", newGrController);
		LogManager.log.debug("args set");
		// Must come before super.doIt(), which sets the mode using these args; the mode then
		// reaches this modifier under this key.
		_modeArgs.put("model modifier", this);
		LogManager.log.debug("model modifer set");

		super.doIt();
	}

	/** create and return the new node (always null)
	 *  @return The new node which has been created, in this case null
	 */
	public Object makeNode() {
		return null;
	}

	/** create and return the new edge (always null)
	 *  @return The new edge which has been created, in this case null
	 */
	public Object makeEdge() {
		return null;
	}

	/** create and return the model (always null)
	 * @return the model (always null)
	 */
	public Object makeModel() {
		return null;
	}

	/** return the GraphModel (always null)
	 *  @return The model which has been created, in this case null
	 */
	public GraphModel makeGraphModel() {
		return null;
	}

	/** does not add anything to the model
	 *  @param newElement The new element
	 *  @param modelParent The father of the new element
	 *  @param keepRedundant Defines whether we want to use the new Value
	 *  @return always false
	 */
	public boolean addElementToModel(Object newElement, Object modelParent, boolean keepRedundant) {
		// Adding without a type is refused here; only the typed overload does work.
		return false;
	}

	/** put the new element in the model
	 *  @param newElement The new element
	 */
	public Object addElementToModel(Object newElement, Object modelParent, Class modelClass) {
		// block this modifier if elements of other type than the indicated should be added
		if (!modelClass.equals(this.modelClass)) {
			return null;
		}

		ArgoPresentationController grController = (ArgoPresentationController) getArg("graph controller");
		return ArgoRegistry.getInstance().getProject().getModelModifierHelper().addElementToModel(newElement, modelParent, modelClass, grController);

	}

	/** delete the corresponding element from the model
	 *  @param newElement the element to remove
	 */
	public boolean removeElementFromModel(Object newElement) {
		// block this modifier if element of other type than the indicated should be removed
		if (!newElement.getClass().getName().equals(this.modelClass.getName())) {
			return false;
		}

		ArgoPresentationController grController = (ArgoPresentationController) getArg("graph controller");
		return ArgoRegistry.getInstance().getProject().getModelModifierHelper().removeElementFromModel(newElement, grController);

	}

	/** delete the corresponding presentation from the view
	 *  @param newElement the element whose presentation is removed
	 */
	public boolean removeElementFromView(Object newElement) {

		// block this modifier if presentation of other type than the indicated should be removed
		if (!newElement.getClass().getName().equals(this.modelClass.getName())) {
			return false;
		}

		ArgoPresentationController grController = (ArgoPresentationController) getArg("graph controller");
		return ArgoRegistry.getInstance().getProject().getModelModifierHelper().removeElementFromView(newElement, grController);
	}

	/** does not put anything into the view
	 *  @param newElement The new element
	 *  @param modelParent The father of the new element
	 *  @param keepRedundant Defines whether we want to use the new Value
	 *  @return always false
	 */
	public boolean dragElementToView(Object newElement, Object modelParent, boolean keepRedundant) {
		return false;
	}

}
