/*
 * Turns UML model elements into prepared wrapper objects for code generation. prepare is the entry
 * point: it dispatches on the element's runtime type to one of the typed prepare methods. Each of
 * these rejects null, asks the inherited getPreparedElementInstance for a wrapper and, if one
 * comes back, initialises it with the element and this preparator. Association ends are prepared
 * in pairs: the opposite end is looked up, initialised and cross-linked with the requested end.
 * Unnamed ends get a per-participant sequence number from two maps that prepareClassifier
 * replaces, so numbering restarts with each classifier prepared.
 */
package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.HashMap;
import java.util.Map;

import javax.jmi.reflect.RefBaseObject;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

public class StaticElementPreparatorImpl extends ModelElementPreparatorImpl
        implements StaticElementPreparator {
    // internal handling of unnamed AssociationEnds
    private Map endIndexByParticipant;
    /**
     * Keyed by the participant of the near end, not of the opposite end, so it counts the unnamed
     * opposite ends reached from that participant.
     */
    private Map oppositeEndIndexByParticipant;

    public StaticElementPreparatorImpl() {
        init();

        // The maps start empty, so the first unnamed end seen for any participant gets index 0.
        endIndexByParticipant = new HashMap();
        oppositeEndIndexByParticipant = new HashMap();
    }

    public PreparedPackage preparePackage(UmlPackage pack)
            throws PreparationException {
        // Null is rejected with an exception rather than a null result; callers going through
        // prepare get it logged and receive null instead.
        if (pack == null) {
            throw new PreparationException("package to prepare is null", pack);
        }

        PreparedPackage preparedPack =
                (PreparedPackage) getPreparedElementInstance(pack);

        // A missing wrapper is not treated as an error: init is skipped and null is returned as
        // is.
        if (preparedPack != null) {
            preparedPack.init(pack, this);
        }

        return preparedPack;
    }

    public PreparedClassifier prepareClassifier(Classifier classifier)
            throws PreparationException {
        if (classifier == null) {
            throw new PreparationException("classifier to prepare is null",
                    classifier);
        }

        // reset rolename-helpers
        endIndexByParticipant = new HashMap();
        // Because both maps are replaced here, numbering restarts whenever a classifier is
        // prepared; without this, indexes would keep climbing across every classifier this
        // instance prepares.
        oppositeEndIndexByParticipant = new HashMap();

        // now handle classifier
        PreparedClassifier prepClassifier =
                (PreparedClassifier) getPreparedElementInstance(classifier);

        if (prepClassifier != null) {
            prepClassifier.init(classifier, this);
        }

        return prepClassifier;
    }

    public PreparedAttribute prepareAttribute(Attribute attribute)
            throws PreparationException {
        if (attribute == null) {
            throw new PreparationException("attribute to prepare is null",
                    attribute);
        }

        PreparedAttribute prepAttribute =
                (PreparedAttribute) getPreparedElementInstance(attribute);

        if (prepAttribute != null) {
            prepAttribute.init(attribute, this);
        }

        return prepAttribute;
    }

    public PreparedAssociationEnd prepareAssociationEnd(AssociationEnd assocEnd)
            throws PreparationException {

        if (assocEnd == null) {
            throw new PreparationException("assocEnd to prepare is null",
                    assocEnd);
        }

        // a sequential index is used to tell apart unnamed role names;
        // with this we get an index for this element
        PreparedAssociationEnd preparedAssocEnd =
                (PreparedAssociationEnd) getPreparedElementInstance(assocEnd);

        if (preparedAssocEnd != null) {
            // The index is computed before the opposite end is looked up, so a counter slot is
            // used up even if this call later fails with an exception.
            preparedAssocEnd
                    .init(assocEnd, this, computeEndIndex(assocEnd));
        }

        // get opposite end
        // this fails if we have a broken association

        AssociationEnd oppositeEnd = null;

        try
        {
            // A broken association makes getOppositeEnd throw IllegalStateException; it is only
            // logged here, oppositeEnd stays null, and the check below turns that into a
            // PreparationException.
            oppositeEnd = ModelElementAccessory.getInstance().getOppositeEnd(assocEnd);
        }
        catch ( IllegalStateException ise )
        {
            LogManager.log.info( "association from " + assocEnd.getParticipant() + " has a broken association: " + assocEnd);
            LogManager.log.info( "offending association: " + ((RefBaseObject)assocEnd.getAssociation()).refMofId() );
        }

        // A missing opposite end, or an opposite end without a participant, aborts preparation of
        // this end; prepare catches the exception and yields null for it.
        if ( oppositeEnd == null )
            throw new PreparationException("association end to prepare is null",
                    oppositeEnd);

        if ( oppositeEnd.getParticipant() == null ) {
            throw new PreparationException(
                    "type of associationEnd to prepare is null", oppositeEnd);
        }

        PreparedAssociationEnd preparedOppositeEnd =
                (PreparedAssociationEnd) getPreparedElementInstance(oppositeEnd);

        // Unlike the near end, a missing wrapper for the opposite end is an error, because the two
        // wrappers must be linked below.
        if (preparedOppositeEnd == null) {

            LogManager.log.error( "["+getClass().getName()+"] prepared opposite end of association is null!");

            // throw a PreparationException to skip wrong associations
            throw new PreparationException("prepared opposite end of association is null!", oppositeEnd);
        }

        // compute index for prepared opposite end and init preparedOppositeEnd
        // with this
        preparedOppositeEnd.init(oppositeEnd, this, computeOppositeEndIndex(
           assocEnd, oppositeEnd));

        // afterwards set prepared OppositeEnds
        preparedOppositeEnd.setPreparedOppositeEnd(preparedAssocEnd);
        // Both links are set after both init calls, so each wrapper points at the other one
        // already initialised.
        preparedAssocEnd.setPreparedOppositeEnd(preparedOppositeEnd);

        return preparedAssocEnd;
    }

    public PreparedOperation prepareOperation(Operation operation)
            throws PreparationException {
        if (operation == null) {
            throw new PreparationException("operation to prepare is null",
                    operation);
        }

        PreparedOperation prepOperation =
                (PreparedOperation) getPreparedElementInstance(operation);

        if (prepOperation != null) {
            prepOperation.init(operation, this);
        }

        return prepOperation;
    }

    public PreparedParameter prepareParameter(Parameter param)
            throws PreparationException {

        if (param == null) {
            throw new PreparationException("parameter to prepare is null", param);
        }

        PreparedParameter prepParam =
                (PreparedParameter) getPreparedElementInstance(param);

        if (prepParam != null) {
            prepParam.init(param, this);
        }

        return prepParam;
    }

    /**
     * Order of the tests matters only for Model, which is a UmlPackage and is recognised inside
     * the package branch.
     */
    public PreparedModelElement prepare(ModelElement element)
            throws PreparationException {
        if (element == null) {
            throw new PreparationException("model element to prepare is null",
                    element);
        }

        PreparedModelElement preparedElement = null;

        try {
            if (element instanceof UmlPackage) {
                preparedElement = preparePackage((UmlPackage) element);

                // The prepared package is additionally recorded as the prepared model when the
                // package is the model itself.
                if( element instanceof Model ) setPreparedModel((PreparedPackage)preparedElement);
            } else if (element instanceof Classifier) {
                preparedElement = prepareClassifier((Classifier) element);
            } else if (element instanceof Attribute) {
                preparedElement = prepareAttribute((Attribute) element);
            } else if (element instanceof Operation) {
                preparedElement = prepareOperation((Operation) element);
            } else if (element instanceof AssociationEnd) {
                preparedElement = prepareAssociationEnd((AssociationEnd) element);
            } else if (element instanceof Parameter) {
                preparedElement = prepareParameter((Parameter) element);
            }
            // append ELSEIFs HERE

            // What to do if an unsupported element is encountered
            else {
                // Unsupported types are only logged; preparedElement stays null and is still
                // passed to addPreparedElement below.
                LogManager.log.error("No prepared element registered for class " +
                    element.getClass().getName() );

                LogManager.log.error("Problematic element is: "+element.getName());
            }

            addPreparedElement(element, preparedElement);

        }
        catch(PreparationException pe)
        {
            // A PreparationException from any typed method, broken associations included, is
            // logged and turned into a null result, so one bad element does not stop the caller.
            LogManager.log.error( "["+getClass().getName()+"] caught exception during preparation of "+element, pe);

            preparedElement = null;
        }


        return preparedElement;
    }

    /**
     * Returns 0 for named ends and for unnamed ends without a participant; otherwise successive
     * unnamed ends of one participant get 0, 1, 2 and so on. Example: three unnamed ends on the
     * same classifier, prepared in turn, get 0, then 1 (stored 0 plus 1), then 2. A name of only
     * spaces counts as unnamed because of trim.
     */
    private int computeEndIndex(AssociationEnd end) {
        int retVal = 0;

        if ((end.getName() == null) || end.getName().trim().equals("")) // empty name
        {
            // get mapped index from element
            if (end.getParticipant() == null) {
                return 0;
            }

            Integer index =
                    (Integer) endIndexByParticipant.get(end.getParticipant());

            if (index == null) {
                endIndexByParticipant.put(end.getParticipant(),
                        new Integer(0));

                retVal = 0;
            } else {
                // remove old element
                endIndexByParticipant.remove(end.getParticipant());

                // prepare new index
                retVal = index.intValue() + 1;

                endIndexByParticipant.put(end.getParticipant(),
                        new Integer(retVal));
            }
        }

        return retVal;
    }

    /**
     * Uses the same counting scheme as computeEndIndex, but tests the opposite end's name and
     * participant while counting per participant of the near end. Example: two unnamed opposite
     * ends reached from ends on the same participant get 0 and 1, whatever their own participants
     * are. A named opposite end returns 0 without touching the map.
     */
    private int computeOppositeEndIndex(AssociationEnd end,
            AssociationEnd oppositeEnd) {
        int retVal = 0;

        if (((oppositeEnd.getName() == null)
                || oppositeEnd.getName().trim().equals("")) // empty name
                && oppositeEnd.getParticipant() != null)
        {
            // get mapped index from element
            Integer index =
                    (Integer) oppositeEndIndexByParticipant.get(end
                            .getParticipant());

            if (index == null) {
                oppositeEndIndexByParticipant.put(end
                        .getParticipant(), new Integer(0));

                retVal = 0;
            } else {
                // remove old element
                oppositeEndIndexByParticipant.remove(end
                        .getParticipant());

                // prepare new index
                retVal = index.intValue() + 1;

                oppositeEndIndexByParticipant.put(end
                        .getParticipant(), new Integer(retVal));
            }
        }

        return retVal;
    }
}
