/*
 * Builds the shared property panel for UML classifiers: list views for generalizations,
 * realizations, specializations, operations, attributes, connections and owned elements, plus a
 * namespace chooser and a row of modifier checkboxes, all created against this panel and its
 * current target. Operations and attributes each get a four-button reordering toolbar whose
 * buttons name an action method and an enable-check method of this class. A selection listener on
 * each list re-asserts those buttons whenever the selection changes. Each move method reads the
 * selected indices, asks the list model to move those rows, then works out where the rows landed
 * and selects them again. addOperation, addAttribute, addInnerClass and addInnerInterface create a
 * new element for a Classifier target and navigate to it.
 */
package org.pelvilix.uml.ui.foundation.core;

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
import org.pelvilix.uml.ui.TaggedValueBooleanProperty;
import org.pelvilix.uml.ui.UMLAttributesListModel;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLClassifiersListModel;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLConnectionListModel;
import org.pelvilix.uml.ui.UMLGeneralizationListModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLModelElementListModel;
import org.pelvilix.uml.ui.UMLOperationsListModel;
import org.pelvilix.uml.ui.UMLRealizationClientListModel;
import org.pelvilix.uml.ui.UMLReflectionBooleanProperty;
import org.pelvilix.uml.ui.UMLSpecializationListModel;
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
 * The constructor builds these components but adds none of them to the panel itself; they are kept
 * in protected fields instead.
 */
public abstract class PropPanelClassifier extends PropPanelNamespace {
	protected JPanel modifiersPanel;
	protected JPanel modifiersWrapperPanel;
	protected JScrollPane generalizationScroll;
	protected JScrollPane realizationScroll;
	protected JScrollPane specializationScroll;
	protected JScrollPane operationsScroll;
	protected JScrollPane _attrScroll;
	protected JScrollPane connectionScroll;
	protected UMLTypeAheadComboBox _typeBox;
	protected JScrollPane ownedElementScroll;
	protected UMLOperationsListModel operationsListModel;
	protected UMLList operationList;
	protected UMLAttributesListModel attributesListModel;
	protected UMLList attributeList;
	protected PropPanelButton operationMoveUpButton;
	protected PropPanelButton operationMoveToTopButton;
	protected PropPanelButton operationMoveDownButton;
	protected PropPanelButton operationMoveToBottomButton;
	protected JToolBar operationReorderingToolBar;
	protected JPanel operationToolBarPanel;
	protected PropPanelButton attributeMoveUpButton;
	protected PropPanelButton attributeMoveToTopButton;
	protected PropPanelButton attributeMoveDownButton;
	protected PropPanelButton attributeMoveToBottomButton;
	protected JToolBar attributeReorderingToolBar;
	protected JPanel attributeToolBarPanel;

	public PropPanelClassifier(String name) {
		this(name, (ImageIcon)null);
	}

	/**
	 * Construction order matters: the list selection listeners registered here refer to toolbar
	 * button fields that are assigned a few lines after them, so no selection change may reach a
	 * list before its four buttons exist.
	 */
	public PropPanelClassifier(String name, ImageIcon icon) {
		super(name, icon);
		Class classifierType = Classifier.class;
		// Changes to any of these model element types are passed to setNameEventListening, which
		// covers the stereotypes, namespaces, operations, parameters, attributes and associations
		// shown in the lists below.
		Class[] listenedTypes = new Class[]{Stereotype.class, Namespace.class, Operation.class, Parameter.class, Attribute.class, UmlAssociation.class, Classifier.class};
		this.setNameEventListening(listenedTypes);
		UMLList generalizationList = new UMLList(new UMLGeneralizationListModel(this, "generalization", true));
		this.generalizationScroll = new JScrollPane(generalizationList);
		UMLList realizationList = new UMLList(new UMLRealizationClientListModel(this, (String)null, true));
		this.realizationScroll = new JScrollPane(realizationList);
		// The combo box model is given method names, not values: isAcceptibleType on this panel
		// filters the candidate namespaces, and getNamespace and setNamespace read and write the
		// target's namespace; only Namespace instances are offered.
		UMLTypeAheadComboBoxModel namespaceModel = new UMLTypeAheadComboBoxModel(new UMLComboBoxModel(this, "isAcceptibleType", "getNamespace", "setNamespace", false, Namespace.class, true));
		this._typeBox = new UMLTypeAheadComboBox(namespaceModel);
		// Width is capped at 400 pixels while the height is left unbounded, so the chooser cannot
		// stretch across a wide panel.
		this._typeBox.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));
		// Zero rows with five columns lets GridLayout add rows as needed; the four checkboxes
		// added here fill one row and leave one cell free.
		this.modifiersPanel = new JPanel(new GridLayout(0, 5));
		this.modifiersPanel.add(new UMLCheckBox(Localizer.get("UMLMenu", "abstract"), this, new UMLReflectionBooleanProperty("isAbstract", classifierType, "isAbstract", "setAbstract")));
		// The static checkbox is backed by two properties at once: a boolean tagged value named
		// static, and a reflection property that calls isInnerClass and setInnerClass on this
		// panel.
		TaggedValueBooleanProperty staticTagProperty = new TaggedValueBooleanProperty("static");
		UMLReflectionBooleanProperty innerClassProperty = new UMLReflectionBooleanProperty("static", PropPanelClassifier.class, "isInnerClass", "setInnerClass");
		UMLCheckBox staticCheckBox = new UMLCheckBox(Localizer.get("UMLMenu", "static"), this, staticTagProperty, innerClassProperty);
		SwingUtil.setToolTipText(staticCheckBox, Localizer.get("UMLMenu", "static_tooltip"));
		this.modifiersPanel.add(staticCheckBox);
		this.modifiersPanel.add(new UMLCheckBox(Localizer.get("UMLMenu", "final"), this, new UMLReflectionBooleanProperty("isLeaf", classifierType, "isLeaf", "setLeaf")));
		this.modifiersPanel.add(new UMLCheckBox(Localizer.get("UMLMenu", "root"), this, new UMLReflectionBooleanProperty("isRoot", classifierType, "isRoot", "setRoot")));
		this.modifiersWrapperPanel = new JPanel(new BorderLayout());
		// BorderLayout gives the WEST region only its preferred width, so the checkbox grid keeps
		// its natural size instead of stretching across the panel.
		this.modifiersWrapperPanel.add(this.modifiersPanel, BorderLayout.WEST);
		UMLList specializationList = new UMLList(new UMLSpecializationListModel(this, (String)null, true));
		this.specializationScroll = new JScrollPane(specializationList);
		this.operationsListModel = new UMLOperationsListModel(this, "owner", true);
		this.operationList = new UMLList(this.operationsListModel, UserInterfaceManager._umlRedColor);
		this.operationList.setName("operationList");
		// Single-interval selection keeps the selected rows contiguous. The move methods below
		// rely on this when they reselect only the span from the first to the last new index.
		this.operationList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		this.operationsScroll = new JScrollPane(this.operationList);
		// Each change of operation selection re-asserts all four reorder buttons, so their enabled
		// state follows the rows now selected.
		this.operationList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				PropPanelClassifier.this.operationMoveDownButton.targetReasserted();
				PropPanelClassifier.this.operationMoveUpButton.targetReasserted();
				PropPanelClassifier.this.operationMoveToTopButton.targetReasserted();
				PropPanelClassifier.this.operationMoveToBottomButton.targetReasserted();
			}
		});
		this.operationReorderingToolBar = new ToolBarTransparent();
		this.operationReorderingToolBar.setName("operationReorderingPanel");
		// One row of four equal cells with no horizontal gap keeps the four reorder buttons packed
		// side by side.
		GridLayout operationToolBarLayout = new GridLayout(1, 4);
		operationToolBarLayout.setHgap(0);
		this.operationReorderingToolBar.setLayout(operationToolBarLayout);
		// The last two string arguments name methods of this class, the move action and its enable
		// check, so renaming either method means changing this string too; the same holds for
		// every button below.
		this.operationMoveUpButton = new PropPanelButton(this, this.operationReorderingToolBar, IconLoader.get("MoveOperationUp"), Localizer.get("UMLMenu", "MoveOperationUpByOne"), "moveOperationUpByOne", "isMoveOperationUpByOneEnabled");
		this.operationMoveUpButton.setName("opsMoveUp");
		this.operationMoveToTopButton = new PropPanelButton(this, this.operationReorderingToolBar, IconLoader.get("MoveOperationToTop"), Localizer.get("UMLMenu", "MoveOperationToTop"), "moveOperationToTop", "isMoveOperationToTopEnabled");
		this.operationMoveToTopButton.setName("opsMoveToTop");
		this.operationMoveDownButton = new PropPanelButton(this, this.operationReorderingToolBar, IconLoader.get("MoveOperationDown"), Localizer.get("UMLMenu", "MoveOperationDownByOne"), "moveOperationDownByOne", "isMoveOperationDownByOneEnabled");
		this.operationMoveDownButton.setName("opsMoveDown");
		this.operationMoveToBottomButton = new PropPanelButton(this, this.operationReorderingToolBar, IconLoader.get("MoveOperationToBottom"), Localizer.get("UMLMenu", "MoveOperationToBottom"), "moveOperationToBottom", "isMoveOperationToBottomEnabled");
		this.operationMoveToBottomButton.setName("opsMoveToBottom");
		this.operationToolBarPanel = new JPanel(new BorderLayout());
		// Placing the toolbar in the EAST region keeps it at its preferred width against the right
		// edge.
		this.operationToolBarPanel.add(this.operationReorderingToolBar, BorderLayout.EAST);
		this.attributeReorderingToolBar = new ToolBarTransparent();
		this.attributeReorderingToolBar.setName("attributeReorderingPanel");
		GridLayout attributeToolBarLayout = new GridLayout(1, 4);
		attributeToolBarLayout.setHgap(0);
		this.attributeReorderingToolBar.setLayout(attributeToolBarLayout);
		this.attributeMoveUpButton = new PropPanelButton(this, this.attributeReorderingToolBar, IconLoader.get("MoveAttributeUp"), Localizer.get("UMLMenu", "MoveAttributeUpByOne"), "moveAttributeUpByOne", "isMoveAttributeUpByOneEnabled");
		this.attributeMoveUpButton.setName("attrMoveUp");
		this.attributeMoveToTopButton = new PropPanelButton(this, this.attributeReorderingToolBar, IconLoader.get("MoveAttributeToTop"), Localizer.get("UMLMenu", "MoveAttributeToTop"), "moveAttributeToTop", "isMoveAttributeToTopEnabled");
		this.attributeMoveToTopButton.setName("attrMoveToTop");
		this.attributeMoveDownButton = new PropPanelButton(this, this.attributeReorderingToolBar, IconLoader.get("MoveAttributeDown"), Localizer.get("UMLMenu", "MoveAttributeDownByOne"), "moveAttributeDownByOne", "isMoveAttributeDownByOneEnabled");
		this.attributeMoveDownButton.setName("attrMoveDown");
		this.attributeMoveToBottomButton = new PropPanelButton(this, this.attributeReorderingToolBar, IconLoader.get("MoveAttributeToBottom"), Localizer.get("UMLMenu", "MoveAttributeToBottom"), "moveAttributeToBottom", "isMoveAttributeToBottomEnabled");
		this.attributeMoveToBottomButton.setName("attrMoveToBottom");
		this.attributeToolBarPanel = new JPanel(new BorderLayout());
		this.attributeToolBarPanel.add(this.attributeReorderingToolBar, BorderLayout.EAST);
		this.attributesListModel = new UMLAttributesListModel(this, "owner", true);
		this.attributeList = new UMLList(this.attributesListModel, UserInterfaceManager._umlYellowColorDarker);
		this.attributeList.setName("attributeList");
		// Single-interval selection is needed here for the same reason as on the operation list,
		// since the attribute move methods also reselect one contiguous span.
		this.attributeList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		this._attrScroll = new JScrollPane(this.attributeList);
		// Same wiring as for operations: any attribute selection change re-asserts the four
		// attribute reorder buttons.
		this.attributeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				PropPanelClassifier.this.attributeMoveDownButton.targetReasserted();
				PropPanelClassifier.this.attributeMoveUpButton.targetReasserted();
				PropPanelClassifier.this.attributeMoveToTopButton.targetReasserted();
				PropPanelClassifier.this.attributeMoveToBottomButton.targetReasserted();
			}
		});
		UMLList connectionList = new UMLList(new UMLConnectionListModel(this, (String)null, true));
		this.connectionScroll = new JScrollPane(connectionList);
		UMLList ownedElementList = new UMLList(new UMLClassifiersListModel(this, "ownedElement", true));
		this.ownedElementScroll = new JScrollPane(ownedElementList);
	}

	// A classifier counts as static (inner) when its namespace is another classifier.
	public boolean isInnerClass() {
		// Any target that is not a Classifier, including null, reads as not static, so the
		// checkbox shows unchecked.
		if(this.getTarget() != null && this.getTarget() instanceof Classifier) {
			Classifier classifier = (Classifier)this.getTarget();
			return classifier.getNamespace() instanceof Classifier;
		} else {
			return false;
		}
	}

	public void setInnerClass(boolean innerClass) {
	}

	/**
	 * Filters candidate namespaces for the chooser; it assumes the target is a Namespace, since it
	 * casts the target without a check.
	 */
	public boolean isAcceptibleType(ModelElement element) {
		// The target can never become its own namespace.
		if(element.equals(this.getTarget())) {
			return false;
		} else if(!(element instanceof Namespace)) {
			return false;
		} else if(ModelElementAccessory.isParentNamespace(element, (Namespace)this.getTarget())) {
			return false;
		} else {
			// A package is accepted outright; any other namespace is accepted only when the same
			// helper holds with the arguments reversed, target first.
			return element instanceof UmlPackage?true:ModelElementAccessory.isParentNamespace((ModelElement)this.getTarget(), (Namespace)element);
		}
	}

	/**
	 * For a Classifier target, the factory creates a class from it and the result is handed to
	 * navigateTo; any other target leaves the model unchanged.
	 */
	public void addInnerClass() {
		Object target = this.getTarget();
		if(target instanceof Classifier) {
			Classifier classifier = (Classifier)target;
			this.navigateTo(ModelElementFactory.getInstance().createClass(classifier));
		}

	}

	/**
	 * Works like addInnerClass, but the factory creates an interface.
	 */
	public void addInnerInterface() {
		Object target = this.getTarget();
		if(target instanceof Classifier) {
			Classifier classifier = (Classifier)target;
			this.navigateTo(ModelElementFactory.getInstance().createInterface(classifier));
		}

	}

	/**
	 * Works like addInnerClass, but the factory creates an operation.
	 */
	public void addOperation() {
		Object target = this.getTarget();
		if(target instanceof Classifier) {
			Classifier classifier = (Classifier)target;
			this.navigateTo(ModelElementFactory.getInstance().createOperation(classifier));
		}

	}

	public void addAttribute() {
		Object target = this.getTarget();
		if(target instanceof Classifier) {
			// The helper may return null, in which case nothing is prepared or navigated to.
			Attribute attribute = AccessorMethodsHelper.createAttribute((Classifier)target);
			if(attribute != null) {
				// The new attribute is passed to prepareNewElement before navigateTo, so
				// preparation has run by the time the panel moves to it.
				this.prepareNewElement(attribute);
				this.navigateTo(attribute);
			}
		}

	}

	public void addGeneralization() {
	}

	/**
	 * The answer depends only on the current selection, which is why the selection listener
	 * re-asserts the button after every change.
	 */
	public boolean isMoveOperationDownByOneEnabled() {
		int[] selectedIndices = this.operationList.getSelectedIndices();
		return this.operationsListModel.canMoveDownByOne(selectedIndices);
	}

	public void moveOperationDownByOne() {
		// The indices are read before the model moves the rows, because they are then shifted to
		// find where those rows ended up.
		int[] selectedIndices = this.operationList.getSelectedIndices();
		this.operationsListModel.moveDownByOne(selectedIndices);

		// Each index moves down one; for example, rows 2 and 3 become 3 and 4 once the model has
		// moved them.
		for(int i = 0; i < selectedIndices.length; ++i) {
			selectedIndices[i]++;
		}

		// Only the first and last shifted indices are used, so with rows 3 and 4 the interval 3 to
		// 4 is selected.
		this.operationList.getSelectionModel().setSelectionInterval(selectedIndices[0], selectedIndices[selectedIndices.length - 1]);
	}

	public boolean isMoveOperationUpByOneEnabled() {
		int[] selectedIndices = this.operationList.getSelectedIndices();
		return this.operationsListModel.canMoveUpByOne(selectedIndices);
	}

	/**
	 * Mirror of moveOperationDownByOne: the model moves the rows up, then each index drops by one,
	 * so rows 4 and 5 are reselected as 3 and 4.
	 */
	public void moveOperationUpByOne() {
		int[] selectedIndices = this.operationList.getSelectedIndices();
		this.operationsListModel.moveUpByOne(selectedIndices);

		for(int i = 0; i < selectedIndices.length; ++i) {
			selectedIndices[i]--;
		}

		this.operationList.getSelectionModel().setSelectionInterval(selectedIndices[0], selectedIndices[selectedIndices.length - 1]);
	}

	public boolean isMoveOperationToTopEnabled() {
		int[] selectedIndices = this.operationList.getSelectedIndices();
		return this.operationsListModel.canMoveToTop(selectedIndices);
	}

	/**
	 * After the model moves the selected rows to the top they occupy indices 0 up to the selection
	 * size minus one, and that block is selected.
	 */
	public void moveOperationToTop() {
		int[] selectedIndices = this.operationList.getSelectedIndices();
		this.operationsListModel.moveToTop(selectedIndices);
		int[] newIndices = new int[selectedIndices.length];

		// The array slot is chosen before i is incremented and i++ yields the old value, so each
		// slot receives its own index; three selected rows give 0, 1 and 2.
		for(int i = 0; i < selectedIndices.length; newIndices[i] = i++) {
			;
		}

		this.operationList.getSelectionModel().setSelectionInterval(newIndices[0], newIndices[newIndices.length - 1]);
	}

	public boolean isMoveOperationToBottomEnabled() {
		return this.operationsListModel.canMoveToBottom(this.operationList.getSelectedIndices());
	}

	/**
	 * After the model moves the selected rows to the bottom they fill the last slots of the list,
	 * and that block is selected.
	 */
	public void moveOperationToBottom() {
		int[] selectedIndices = this.operationList.getSelectedIndices();
		this.operationsListModel.moveToBottom(selectedIndices);
		int[] newIndices = new int[selectedIndices.length];

		for(int i = 0; i < selectedIndices.length; ++i) {
			// The size is read after the move; with 7 operations and 3 selected, the new indices
			// are 7 − 3 + 0, + 1 and + 2, that is 4, 5 and 6.
			newIndices[i] = ((UMLModelElementListModel)this.operationsListModel).getSize() - selectedIndices.length + i;
		}

		this.operationList.getSelectionModel().setSelectionInterval(newIndices[0], newIndices[newIndices.length - 1]);
	}

	/**
	 * The attribute methods below repeat the operation ones against the attribute list and its
	 * model.
	 */
	public boolean isMoveAttributeDownByOneEnabled() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		return this.attributesListModel.canMoveDownByOne(selectedIndices);
	}

	/**
	 * Rows 1 and 2 selected become 2 and 3 after the model moves them down by one.
	 */
	public void moveAttributeDownByOne() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		this.attributesListModel.moveDownByOne(selectedIndices);

		for(int i = 0; i < selectedIndices.length; ++i) {
			selectedIndices[i]++;
		}

		// The whole selection is replaced with the shifted indices.
		this.attributeList.setSelectedIndices(selectedIndices);
	}

	public boolean isMoveAttributeUpByOneEnabled() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		return this.attributesListModel.canMoveUpByOne(selectedIndices);
	}

	/**
	 * Rows 3 and 4 become 2 and 3, and the interval 2 to 3 is selected.
	 */
	public void moveAttributeUpByOne() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		this.attributesListModel.moveUpByOne(selectedIndices);

		for(int i = 0; i < selectedIndices.length; ++i) {
			selectedIndices[i]--;
		}

		this.attributeList.getSelectionModel().setSelectionInterval(selectedIndices[0], selectedIndices[selectedIndices.length - 1]);
	}

	public boolean isMoveAttributeToTopEnabled() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		return this.attributesListModel.canMoveToTop(selectedIndices);
	}

	/**
	 * Same index filling as in moveOperationToTop: n selected attributes end up as the block 0 to
	 * n − 1.
	 */
	public void moveAttributeToTop() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		this.attributesListModel.moveToTop(selectedIndices);
		int[] newIndices = new int[selectedIndices.length];

		for(int i = 0; i < selectedIndices.length; newIndices[i] = i++) {
			;
		}

		this.attributeList.getSelectionModel().setSelectionInterval(newIndices[0], newIndices[newIndices.length - 1]);
	}

	public boolean isMoveAttributeToBottomEnabled() {
		return this.attributesListModel.canMoveToBottom(this.attributeList.getSelectedIndices());
	}

	/**
	 * With 5 attributes and 2 selected, the size read after the move gives new indices 3 and 4,
	 * the last two rows.
	 */
	public void moveAttributeToBottom() {
		int[] selectedIndices = this.attributeList.getSelectedIndices();
		this.attributesListModel.moveToBottom(selectedIndices);
		int[] newIndices = new int[selectedIndices.length];

		for(int i = 0; i < selectedIndices.length; ++i) {
			newIndices[i] = ((UMLModelElementListModel)this.attributesListModel).getSize() - selectedIndices.length + i;
		}

		this.attributeList.getSelectionModel().setSelectionInterval(newIndices[0], newIndices[newIndices.length - 1]);
	}
}
