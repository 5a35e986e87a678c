/*
 * Builds the shared Swing controls of a property panel for a UML classifier and holds the
 * panel-side actions behind them. The constructor connects each scroll pane's list to a list model
 * that is given this panel, and it puts four modifier check boxes in a grid. The operation and
 * attribute lists each get a toolbar of four reordering buttons. A selection listener on each list
 * calls targetReasserted on that list's buttons, and each move method has the model reorder the
 * selected rows and then moves the selection to follow them. Other methods test whether a
 * namespace may hold the current target, or create a class, interface, operation or attribute for
 * the target and navigate to it.
 */
package org.pelvilix.uml.propertypanels;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelvilix.ui.ToolBarTransparent;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLAttributesListModel;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLClassifiersListModel;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLConnectionListModel;
import org.pelvilix.uml.ui.UMLGeneralizationListModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLOperationsListModel;
import org.pelvilix.uml.ui.UMLRealizationClientListModel;
import org.pelvilix.uml.ui.UMLReflectionBooleanProperty;
import org.pelvilix.uml.ui.UMLSpecializationListModel;
import org.pelvilix.uml.ui.UMLTaggedBooleanProperty;
import org.pelvilix.uml.ui.foundation.core.PropPanelClassifier;
import org.pelvilix.util.SwingUtil;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Protected fields hold the controls the constructor creates. Nothing here places the scroll panes
 * or the combo box into the panel itself; only the toolbars and the modifier grid are put into
 * their wrapper panels.
 */
public abstract class PropPanelClassifierBase extends PropPanel {
	
	protected javax.swing.JPanel modifiersPanel;

	/**
	 * Holds modifiersPanel at its WEST edge, so the grid of check boxes keeps its preferred width
	 * instead of stretching across the wrapper.
	 */
	protected javax.swing.JPanel modifiersWrapper;

	protected javax.swing.JScrollPane generalizationScroll;

	protected javax.swing.JScrollPane realizationScroll;

	protected javax.swing.JScrollPane specializationScroll;

	protected javax.swing.JScrollPane operationsScroll;

	protected javax.swing.JScrollPane attributesScroll;

	protected javax.swing.JScrollPane connectionsScroll;

	/**
	 * Type-ahead chooser for the target's namespace, capped at 400 pixels wide with no height
	 * limit.
	 */
	protected com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox
			namespaceComboBox;

	protected javax.swing.JScrollPane ownedElementsScroll;

	/**
	 * Model of the target's operations; the operation move methods hand the reordering to it and
	 * read its size for the bottom case.
	 */
	protected UMLOperationsListModel operationsModel;
	protected org.pelvilix.uml.ui.UMLList operationsList;

	/**
	 * Model of the target's attributes, used by the attribute move methods in the same way
	 * operationsModel is used for operations.
	 */
	protected UMLAttributesListModel attributesModel;
	protected org.pelvilix.uml.ui.UMLList attributeList;

	protected PropPanelButton moveOperationUpButton;
	protected PropPanelButton moveOperationToTopButton;
	protected PropPanelButton moveOperationDownButton;
	protected PropPanelButton moveOperationToBottomButton;
	protected JToolBar operationToolBar;
	/**
	 * Holds operationToolBar at its EAST edge; the operations list itself is not added to this
	 * panel here.
	 */
	protected JPanel operationPanel;

	protected PropPanelButton moveAttributeUpButton;
	protected PropPanelButton moveAttributeToTopButton;
	protected PropPanelButton moveAttributeDownButton;
	protected PropPanelButton moveAttributeToBottomButton;
	protected JToolBar attributeToolBar;
	protected JPanel attributePanel;

	public PropPanelClassifierBase(String title) {
		// Delegates with a null icon.
		this(title, null);
	}

	public PropPanelClassifierBase(String title, ImageIcon icon) {
		super(title, icon);
		
		// The abstract, final and root check boxes below work on Classifier through reflection.
		Class _classifierClass = Classifier.class;
		
		// Passes seven model metaclasses, with Classifier last, to setNameEventListening, which is
		// inherited from PropPanel.
		setNameEventListening(
			new Class[] {
				Stereotype.class,
				Namespace.class,
				Operation.class,
				Parameter.class,
				Attribute.class,
				UmlAssociation.class,
				_classifierClass});

		// The generalization model is given the property name "generalization". The realization,
		// specialization and connection models below get null in that place, and every list model
		// here gets true as its last argument.
		generalizationScroll = new JScrollPane(
				new UMLList(new UMLGeneralizationListModel(this,
						"generalization", true)));

		realizationScroll = new JScrollPane(
				new UMLList(new UMLRealizationClientListModel(this, null, true)));

		// Combo model bound to the target's namespace through methods named as strings, with
		// Namespace as the element type; it is wrapped in a type-ahead model before it reaches the
		// combo box. The compiler does not check these strings against real methods.
		UMLComboBoxModel namespaceChildlessModel = new UMLComboBoxModel(this,
				"isAcceptibleType", "getNamespace", "setNamespace", false,
				Namespace.class, true);
		UMLTypeAheadComboBoxModel nambeModel = new UMLTypeAheadComboBoxModel(
				namespaceChildlessModel);
		namespaceComboBox = new UMLTypeAheadComboBox(nambeModel);
		namespaceComboBox.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));

		// Modifier check boxes
		modifiersPanel = new JPanel(new GridLayout(0, 5));

		// The grid has zero rows and five columns, so it grows by rows as needed; the four check
		// boxes added here fill one row and leave one cell free. The abstract box reads and writes
		// isAbstract by reflection on Classifier.
		modifiersPanel.add(new UMLCheckBox(Localizer.get("UMLMenu", "abstract"), this,
				new UMLReflectionBooleanProperty("isAbstract", _classifierClass,
						"isAbstract", "setAbstract")));

		// The static box is backed by two properties: a tagged value named "static", and a
		// reflection property naming isInnerClass and setInnerClass on PropPanelClassifier.
		// UMLCheckBox receives both of them.
		UMLTaggedBooleanProperty staticTagProperty = new UMLTaggedBooleanProperty("static");
		
		UMLReflectionBooleanProperty staticReflectionProperty = new UMLReflectionBooleanProperty("static",
				PropPanelClassifier.class, "isInnerClass",
				"setInnerClass");

		UMLCheckBox self = new UMLCheckBox(Localizer.get("UMLMenu", "static"), this, staticTagProperty, staticReflectionProperty);
		SwingUtil.setToolTipText(self, Localizer.get("UMLMenu", "static_tooltip"));
		
		modifiersPanel.add(self);

		// Labelled final, but bound to the UML isLeaf flag through isLeaf and setLeaf.
		modifiersPanel.add(new UMLCheckBox(Localizer.get("UMLMenu", "final"), this,
				new UMLReflectionBooleanProperty("isLeaf", _classifierClass,
						"isLeaf", "setLeaf")));

		modifiersPanel.add(new UMLCheckBox(Localizer.get("UMLMenu", "root"), this,
				new UMLReflectionBooleanProperty("isRoot", _classifierClass,
						"isRoot", "setRoot")));

		modifiersWrapper = new JPanel(new BorderLayout());
		modifiersWrapper.add(modifiersPanel, BorderLayout.WEST);

		specializationScroll = new JScrollPane(
				new UMLList(new UMLSpecializationListModel(this, null, true)));

		/* Control for operations */
		// Fill in the operations list
		operationsModel = new UMLOperationsListModel(this, "owner", true);
		operationsList = new UMLList(operationsModel, UserInterfaceManager._umlRedColor);
		operationsList.setName("operationList");
		// Single-interval selection keeps the selected rows contiguous. The move methods depend on
		// this when they rebuild the selection from its first and last index.
		operationsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		operationsScroll = new JScrollPane(operationsList);
		// The listener reads the button fields only when an event fires, and by then the
		// constructor below has assigned them.
		operationsList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				moveOperationDownButton.targetReasserted();
				moveOperationUpButton.targetReasserted();
				moveOperationToTopButton.targetReasserted();
				moveOperationToBottomButton.targetReasserted();
			}
		});
		// Create a tool bar with the buttons that reorder operations
		operationToolBar = new ToolBarTransparent();
		operationToolBar.setName("operationReorderingPanel");
		// One row of four cells with no horizontal gap, one cell per reordering button.
		GridLayout opToolBarLayout = new GridLayout(1,4);
		opToolBarLayout.setHgap(0);
		operationToolBar.setLayout(opToolBarLayout);
		
		
		// Each PropPanelButton gets this panel, the toolbar, an icon, a localized text and two
		// method names as strings: an action and its enabled check. The compiler cannot check
		// these names, so renaming a method means updating the strings too.
		moveOperationUpButton = new PropPanelButton(this, operationToolBar,
				IconLoader.get("MoveOperationUp"), Localizer.get("UMLMenu", "MoveOperationUpByOne"),
				"moveOperationUpByOne", "isMoveOperationUpByOneEnabled");
		moveOperationUpButton.setName("opsMoveUp");
		
		moveOperationToTopButton = new PropPanelButton(this, operationToolBar,
				IconLoader.get("MoveOperationToTop"), Localizer.get("UMLMenu", "MoveOperationToTop"),
				"moveOperationToTop", "isMoveOperationToTopEnabled");
		moveOperationToTopButton.setName("opsMoveToTop");
		
		
		moveOperationDownButton = new PropPanelButton(this, operationToolBar,
				IconLoader.get("MoveOperationDown"),
				Localizer.get("UMLMenu", "MoveOperationDownByOne"), "moveOperationDownByOne",
				"isMoveOperationDownByOneEnabled");
		moveOperationDownButton.setName("opsMoveDown");
		
		moveOperationToBottomButton = new PropPanelButton(this, operationToolBar,
				IconLoader.get("MoveOperationToBottom"), Localizer.get("UMLMenu", "MoveOperationToBottom"),
				"moveOperationToBottom", "isMoveOperationToBottomEnabled");
		moveOperationToBottomButton.setName("opsMoveToBottom");

		operationPanel = new JPanel(new BorderLayout());
		operationPanel.add(operationToolBar, BorderLayout.EAST);

		// atributes

		attributeToolBar = new ToolBarTransparent();
		attributeToolBar.setName("attributeReorderingPanel");
		
		GridLayout attToolBarLayout = new GridLayout(1,4);
		attToolBarLayout.setHgap(0);
		attributeToolBar.setLayout(attToolBarLayout);
		
		
		
		// Follows the same four-button pattern as the operation toolbar, with attribute icons and
		// method names.
		moveAttributeUpButton = new PropPanelButton(this, attributeToolBar,
				IconLoader.get("MoveAttributeUp"), Localizer.get("UMLMenu", "MoveAttributeUpByOne"),
				"moveAttributeUpByOne", "isMoveAttributeUpByOneEnabled");
		moveAttributeUpButton.setName("attrMoveUp");
		
		moveAttributeToTopButton = new PropPanelButton(this, attributeToolBar,
				IconLoader.get("MoveAttributeToTop"), Localizer.get("UMLMenu", "MoveAttributeToTop"),
				"moveAttributeToTop", "isMoveAttributeToTopEnabled");
		moveAttributeToTopButton.setName("attrMoveToTop");
		
		moveAttributeDownButton = new PropPanelButton(this, attributeToolBar,
				IconLoader.get("MoveAttributeDown"),
				Localizer.get("UMLMenu", "MoveAttributeDownByOne"), "moveAttributeDownByOne",
				"isMoveAttributeDownByOneEnabled");
		moveAttributeDownButton.setName("attrMoveDown");
		
		moveAttributeToBottomButton = new PropPanelButton(this, attributeToolBar,
				IconLoader.get("MoveAttributeToBottom"), Localizer.get("UMLMenu", "MoveAttributeToBottom"),
				"moveAttributeToBottom", "isMoveAttributeToBottomEnabled");
		moveAttributeToBottomButton.setName("attrMoveToBottom");

		attributePanel = new JPanel(new BorderLayout());
		attributePanel.add(attributeToolBar, BorderLayout.EAST);

		// Unlike the operations list, this list is built after its toolbar, so its listener below
		// refers to buttons that already exist.
		attributesModel = new UMLAttributesListModel(this, "owner", true);
		attributeList = new UMLList(attributesModel, UserInterfaceManager._umlYellowColorDarker);
		attributeList.setName("attributeList");
		attributeList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		attributesScroll = new JScrollPane(attributeList);
		attributeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				moveAttributeDownButton.targetReasserted();
				moveAttributeUpButton.targetReasserted();
				moveAttributeToTopButton.targetReasserted();
				moveAttributeToBottomButton.targetReasserted();
			}
		});
		
		// The owned-element model below is given the property name "ownedElement", while the
		// connection model gets null.
		connectionsScroll = new JScrollPane(new UMLList(
                new UMLConnectionListModel(this, null, true)));

        ownedElementsScroll = new JScrollPane(new UMLList(
                new UMLClassifiersListModel(this, "ownedElement", true)));
	}

	public boolean hasClassifierNamespace() {
		// True only for a Classifier target whose namespace is itself a Classifier. A null
		// namespace, a non-Classifier namespace or a non-Classifier target all give false.
		if (getTarget() != null && getTarget() instanceof Classifier) {
			Classifier cl = (Classifier)getTarget();
			Namespace ns = cl.getNamespace();
			if (ns instanceof Classifier) {
				return true;
			}
		}
		return false;
	}
	

	public void setOperationsEnabled(boolean enabled) {
	}


	
	/**
	 * Example: take class C in package P, with inner class D. P is accepted because it is a
	 * package, and a class enclosing C is also accepted. C itself fails the first check, and D is
	 * rejected because C encloses it. Any other non-package namespace falls through to false.
	 */
	public boolean isAcceptableNamespace(ModelElement dest) {
		// dest must not be null, since equals is called on it first. The later casts require the
		// target to be a Namespace.
		if (dest.equals(getTarget())) {
			return false;
		}

		if (!(dest instanceof Namespace))
			return false;

		// the namespace can not be an element nested within the target
		if (ModelElementAccessory.isParentNamespace(dest, (Namespace) getTarget()))
			return false;

		// the namespace must either be a package
		// or enclose the target
		if ((dest instanceof UmlPackage)
				|| ModelElementAccessory.isParentNamespace((ModelElement) getTarget(), (Namespace) dest))
			return true;

		return false;
	}

	public void navigateToNewClass() {
		// Does nothing unless the target is a Classifier. The factory receives the classifier, and
		// the panel then navigates to the element it returns.
		Object target = getTarget();
		if (target instanceof Classifier) {
			Classifier classifier = (Classifier) target;
			ModelElement class_ = ModelElementFactory.getInstance()
					.createClass(classifier);
			navigateTo(class_);
		}
	}

	public void navigateToNewInterface() {
		// Same flow as navigateToNewClass, creating an interface instead.
		Object target = getTarget();
		if (target instanceof Classifier) {
			Classifier classifier = (Classifier) target;
			ModelElement class_ = ModelElementFactory.getInstance()
					.createInterface(classifier);
			navigateTo(class_);
		}
	}
	
	public void navigateToNewOperation() {
		// Same flow again, creating an operation for the classifier.
		Object target = getTarget();
		if (target instanceof Classifier) {
			Classifier classifier = (Classifier) target;
			ModelElement operation = ModelElementFactory.getInstance()
					.createOperation(classifier);
			navigateTo(operation);
		}
	}
	
	/** Create a new attribute and navigate to it */
	public void navigateToNewAttribute() {
		Object target = getTarget();
		if (target instanceof Classifier) {
			Classifier classifier = (Classifier) target;
			// createAttribute may return null, and then nothing is added or navigated. Otherwise
			// the attribute goes to the inherited addAttribute before the panel navigates to it.
			Attribute new_att = AccessorMethodsHelper.createAttribute(classifier);
			if (new_att != null) {
				this.addAttribute(new_att);
				this.navigateTo(new_att);
			}
		}
	}

	public void refresh()
	{
	
	}

	/** Can the currently selected operations be moved down */
	public boolean canMoveOperationDown() {
	    // The model decides from the selected indices whether a one-place move is possible.
	    return operationsModel.canMoveDownByOne(operationsList.getSelectedIndices());
	}

	/** Move the currently selected operations down */
	public void moveOperationDown() {
	    // Reading indices[0] later needs at least one selected row. Each index is shifted by one
	    // and the range from first to last is selected, so rows 2 and 3 of six become 3 and 4.
	    // With JList's default selection model in single-interval mode, addSelectionInterval
	    // replaces the old range rather than extending it.
	    int[] indices = operationsList.getSelectedIndices();
	    operationsModel.moveDownByOne(indices);
		// now, move the selection too
		for (int i=0; i<indices.length; i++) {
			indices[i]++;
		}
		operationsList.getSelectionModel().addSelectionInterval(indices[0], indices[indices.length-1]);
	}

	/** Can the currently selected operations be moved up */
	public boolean canMoveOperationUp() {
		return operationsModel.canMoveUpByOne(operationsList.getSelectedIndices());
	}

	/** Move the currently selected operations up */
	public void moveOperationUp() {
		// Mirrors moveOperationDown with each index lowered by one, so rows 2 and 3 end up
		// selected as 1 and 2.
		int[] indices = operationsList.getSelectedIndices();
		operationsModel.moveUpByOne(indices);
		// now, move the selection too
		for (int i=0; i<indices.length; i++) {
			indices[i]--;
		}
		operationsList.getSelectionModel().addSelectionInterval(indices[0], indices[indices.length-1]);
	}

	/** Can the currently selected operations be moved to top */
	public boolean canMoveOperationToTop() {
		return operationsModel.canMoveToTop(operationsList.getSelectedIndices());
	}

	/** Move the currently selected operations to top */
	public void moveOperationToTop() {
		// After moveToTop the block fills the first rows, so the new selection runs from 0 to n-1
		// wherever the rows were; rows 4, 5 and 6 become 0 to 2.
		int[] indices = operationsList.getSelectedIndices();
		operationsModel.moveToTop(indices);
		// now, move the selection too
		int[] n_indices = new int[indices.length];
		for (int i=0; i<indices.length; i++) {
			n_indices[i] = i;;
		}
		operationsList.getSelectionModel().addSelectionInterval(n_indices[0], n_indices[n_indices.length-1]);
	}

	/** Can the currently selected operations be moved to bottom */
	public boolean canMoveOperationToBottom() {
		return operationsModel.canMoveToBottom(operationsList.getSelectedIndices());
	}

	/** Move the currently selected operations to bottom */
	public void moveOperationToBottom() {
		// The new selection is the last n rows, computed from the model size read after the move.
		// With eight operations and three selected, that gives rows 5, 6 and 7.
		int[] indices = operationsList.getSelectedIndices();
		operationsModel.moveToBottom(indices);
		// now, move the selection too
		int[] n_indices = new int[indices.length];
		for (int i=0; i<indices.length; i++) {
			n_indices[i] = operationsModel.getSize()-indices.length+i;;
		}
		operationsList.getSelectionModel().addSelectionInterval(n_indices[0], n_indices[n_indices.length-1]);
	}

	/** Can the currently selected attributes be moved down */
	public boolean canMoveAttributeDown() {
		return attributesModel.canMoveDownByOne(attributeList.getSelectedIndices());
	}

	/** Move the currently selected attributes down */
	public void moveAttributeDown() {
		// Unlike the other move methods, this one reselects with setSelectedIndices, which clears
		// the selection and selects each shifted index. The result matches the interval form
		// because the indices are contiguous.
		int[] indices = attributeList.getSelectedIndices();
		attributesModel.moveDownByOne(indices);
		// now, move the selection too
		for (int i=0; i<indices.length; i++) {
			indices[i]++;
		}
		attributeList.setSelectedIndices(indices);
	}

	/** Can the currently selected attributes be moved up */
	public boolean canMoveAttributeUp() {
	    return attributesModel.canMoveUpByOne(attributeList.getSelectedIndices());
	}

	/** Move the currently selected attributes up */
	public void moveAttributeUp() {
	    // Applies the same shift-by-one as moveOperationUp to the attribute list.
	    int[] indices = attributeList.getSelectedIndices();
	    attributesModel.moveUpByOne(indices);
		// now, move the selection too
		for (int i=0; i<indices.length; i++) {
			indices[i]--;
		}
		attributeList.getSelectionModel().addSelectionInterval(indices[0], indices[indices.length-1]);
	}

	/** Can the currently selected attributes be moved to top */
	public boolean canMoveAttributeToTop() {
		return attributesModel.canMoveToTop(attributeList.getSelectedIndices());
	}

	/** Move the currently selected attributes to top */
	public void moveAttributeToTop() {
		// Reselects rows 0 to n-1, as for operations.
		int[] indices = attributeList.getSelectedIndices();
		attributesModel.moveToTop(indices);
		// now, move the selection too
		int[] n_indices = new int[indices.length];
		for (int i=0; i<indices.length; i++) {
			n_indices[i] = i;;
		}
		attributeList.getSelectionModel().addSelectionInterval(n_indices[0], n_indices[n_indices.length-1]);
	}

	/** Can the currently selected attributes be moved to bottom */
	public boolean canMoveAttributeToBottom() {
	    return attributesModel.canMoveToBottom(attributeList.getSelectedIndices());
	}

	/** Move the currently selected attributes to bottom */
	public void moveAttributeToBottom() {
	    // Reselects the last n rows using the attribute model's size after the move; with five
	    // attributes and two selected, that gives rows 3 and 4.
	    int[] indices = attributeList.getSelectedIndices();
	    attributesModel.moveToBottom(indices);
		// now, move the selection too
		int[] n_indices = new int[indices.length];
		for (int i=0; i<indices.length; i++) {
			n_indices[i] = attributesModel.getSize()-indices.length+i;;
		}
		attributeList.getSelectionModel().addSelectionInterval(n_indices[0], n_indices[n_indices.length-1]);
	}
}
