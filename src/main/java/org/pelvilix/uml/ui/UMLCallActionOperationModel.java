package org.pelvilix.uml.ui;

import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.Iterator;

import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;

/**
 * Model for the selection of an operation belonging to a call action.
 * As an operation always belongs to a classifier we implement this 
 * search by first traverring:
 *   CallAction --> stimulus --> receiver --> classifier
 * and then capturing all the operations available
 * in the above classifier.  This includes traverring the
 * classifiers inheritance list to pick up all inherited methods.
 */
public class UMLCallActionOperationModel extends UMLComboBoxModel
{	
	public UMLCallActionOperationModel (
					UMLUserInterfaceContainer container,
					String name,
					String title,
					String get,
					String set,
					boolean editable, 
					Class add,
					boolean dropSelectionAllowed) {
		super(container,  name,  get, set,  editable, 
					 add, dropSelectionAllowed, 
					 false);
	}
	
	/**
	 * Collect the elements.
	 * 
	 * @see UMLComboBoxModel#collectElements(Namespace,Profile,boolean)
	 */
 	public void collectElements(Namespace ns, Profile profile, boolean acceptAll) {
 		// Only a CallAction target yields entries. Any other target leaves the set as it was.
 		Object target = getContainer().getTarget();
 		if (!(target instanceof CallAction)) {
 			return;
 		}
 		// Traverse from CallAction to stimulus
 		Collection stimuli = ModelElementAccessory.getStimulus((CallAction)target);
 		if (stimuli == null) {
 			return;
 		}
 		// Only the first stimulus is used. A missing or empty collection gives no operations.
 		Iterator stimulusIterator = stimuli.iterator();
 		if (!stimulusIterator.hasNext()) {
 			return;
 		}
 		// Traverse from stimulus to Instance
 		Stimulus stimulus = (Stimulus) stimulusIterator.next();
 		// A stimulus without a receiver gives no operations.
 		Instance instance = stimulus.getReceiver();
 		if (instance == null || instance.getClassifier() == null) {
 			return;
 		}
	    // Only the first classifier of the receiver is consulted.
	    Iterator instanceIterator = instance.getClassifier().iterator();
	    if (!instanceIterator.hasNext()) {
	    	return;
	    }
	    // Traverse from instance to classifier
		Classifier classifier = (Classifier) instanceIterator.next();	
		// Operations of the classifier itself are added first, then those of every supertype and
		// specification.
		Iterator operations = ModelElementAccessory.getInstance().getOperations(classifier).iterator();
		while (operations.hasNext()) {
			Operation next = (Operation) operations.next();
			ElementListItem elementListItem = new ElementListItem(next, profile, acceptAll);
			getSet().add (elementListItem);
		}
		Iterator parentIterator = ModelElementAccessory.getInstance().getAllSupertypesAndSpecifications(classifier).iterator();
	    while (parentIterator.hasNext()) {
	    	Classifier parent = (Classifier) parentIterator.next();
		    Iterator operationIterator = ModelElementAccessory.getInstance().getOperations(parent).iterator();
	 		while (operationIterator.hasNext()) {
				Operation next = (Operation) operationIterator.next();
				ElementListItem elementListItem = new ElementListItem(next, profile, acceptAll);
				getSet().add (elementListItem);
			}
	    }
 	}

 	
}
