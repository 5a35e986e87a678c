/*
 * Wraps a model element as a sortable type-ahead list entry. It caches the element's name as
 * formatted by a profile relative to the element's namespace, and lazily computes a namespace-free
 * full name. The shown text starts as the formatted name and switches to the full name through
 * renameIfMatches; refresh resets both for a changed element. An item can mark its element as
 * pending insertion, and cloneIntoModel then copies it into a target model once.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.Model;

public class ElementListItem
    implements java.lang.Comparable, TypeAheadItem
{

    private ModelElement element;
    private String formattedName;
    private String fullName;
    private Profile profile;
    private String displayText;
    private boolean insertPending;

    public ElementListItem(ModelElement e, Profile prof, boolean isInsertPending)
    {
        element = e;
        // A null element gets an empty formatted name and the profile is not consulted;
        // getFullName later reports "void" for it.
        if(e != null)
        {
            Namespace ns = e.getNamespace();
            formattedName = prof.formatElement(e, ns);
        } else
        {
            formattedName = "";
        }
        profile = prof;
        fullName = null;
        displayText = formattedName;
        insertPending = isInsertPending;
    }

    public String toString()
    {
        return displayText;
    }

    /** The text a type-ahead combo box editor shows for this item. */
    public String getTypeAheadText()
    {
        return displayText;
    }

    /**
     * Recomputes only the formatted name; unlike refresh, it leaves displayText and the cached
     * full name unchanged.
     */
    public void updateFormattedName()
    {
        if(element != null)
        {
            Namespace namespace = element.getNamespace();
            formattedName = profile.formatElement(element, namespace);
        }
    }

    public void renameIfMatches(String oldFormattedName, String oldFullName)
    {
        // Both given names are compared against this item's formatted name. For example, if
        // formattedName is "Foo" and either old name is "Foo", the shown text switches to the full
        // name.
        boolean isRenamable = (oldFormattedName != null && oldFormattedName.equals(formattedName)) || (oldFullName != null && oldFullName.equals(formattedName));
        if(isRenamable)
        {
            if(fullName == null)
                fullName = getFullName();
            displayText = fullName;
        }
    }

    public String getFormattedName()
    {
        return formattedName;
    }

    public String getFullName()
    {
        // Computed on first request and cached; refresh clears the cache.
        if(fullName == null)
            if(element != null)
                fullName = profile.formatElement(element, null);
            else
                fullName = "void";
        return fullName;
    }

    private Namespace insertNamespaceIntoModel(Namespace ns, Model model)
    {
        ModelElementHelpers ef = ModelElementHelpers.getInstance();
        Namespace localNS = ef.insertNamespaceIntoModel(ns, model);
        return localNS;
    }

    public ModelElement getElement()
    {
        return element;
    }

    public ModelElement cloneIntoModel(Model targetModel)
    {
        // Only the first call with a non-null model clones. Clearing the flag makes later calls
        // return the same inserted copy, while a null model leaves the item pending.
        if(insertPending && targetModel != null)
        {
            element = ModelElementHelpers.getInstance().cloneAndInsertElement(element, targetModel);
            insertPending = false;
        }
        return element;
    }

    public void setElement(ModelElement e, boolean isInsertPending)
    {
        element = e;
        insertPending = isInsertPending;
    }

    public int compareTo(Object obj)
    {
        // Non-items compare as -1 and the same instance as 0. Items with a null element sort
        // first. Otherwise, ties fall through from case-insensitive formatted name to
        // case-insensitive full name to case-sensitive full name, so two items both formatted as
        // "Foo" are ordered by their full names.
        int result = -1;
        if(obj instanceof ElementListItem)
        {
            ElementListItem li2 = (ElementListItem)obj;
            result = 0;
            if(li2 != this)
                if(element == null)
                    result = -1;
                else
                if(li2.getElement() == null)
                    result = 1;
                else
                if(0 == (result = getFormattedName().toLowerCase().compareTo(li2.getFormattedName().toLowerCase())) && 0 == (result = getFullName().toLowerCase().compareTo(li2.getFullName().toLowerCase())))
                    result = getFullName().compareTo(li2.getFullName());
        }
        return result;
    }

    public void refresh(ModelElement modifiedElement)
    {
        // This is an identity check, so only the exact element object this item wraps triggers the
        // refresh.
        if(modifiedElement == element && element != null)
        {
            Namespace namespace = element.getNamespace();
            formattedName = profile.formatElement(element, namespace);
            displayText = formattedName;
            fullName = null;
        }
    }

    public boolean isInsertPending()
    {
        return insertPending;
    }
}
