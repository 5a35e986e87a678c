package org.pelvilix.kernel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Diese Klasse verwaltet den Zugriff auf die jeweils eindeutigen
 * ColumnDescriptorItems.
 */
public final class ColumnDescriptorManager {
    /**
     * Created lazily and reachable only through the static methods below.
     */
    private static ColumnDescriptorManager instance = null;

    private Map descriptors = new HashMap();

    private ColumnDescriptorManager() {
    }

    /**
     * @return the singleton instance of the ColumnDescriptorManager.
     */
    private static ColumnDescriptorManager getInstance() {
        if (instance == null) {
            instance = new ColumnDescriptorManager();
        }
        return instance;
    }

    /**
     * F&uuml;gt einen weiteren Descriptor hinzu.
     *
     * @param id der Identifikationsstring
     * @param descriptor der anzuhaengende ArgoColumnDescriptor
     * @return true, wenn das Einhaengen erfolgreich war
     */
    public static final boolean addDescriptor(String id, ArgoColumnDescriptor descriptor) {
        return getInstance().putDescriptor(id, descriptor);
    }

    /**
     * F&uuml;gt einen weiteren Descriptor hinzu. Als name wird der
     * Spaltenname des Descriptors verwendet.
     *
     * @param descriptor der anzuhaengende ArgoColumnDescriptor
     * @return true, wenn das Einhaengen erfolgreich war
     */
    public static final boolean addDescriptor(ArgoColumnDescriptor descriptor) {
        // The column name is used as the id, so a second descriptor with the same column name is
        // rejected.
        return getInstance().putDescriptor(descriptor.getColumnName(), descriptor);
    }

    /**
     * Liefert den Descriptor mit der gegebenen ID.
     *
     * @param id ein Identifikationsstring
     * @return ein ArgoColumnDescriptor
     */
    public static final ArgoColumnDescriptor getDescriptor(String id) {
        return getInstance().findDescriptor(id);
    }

    /**
     * L&ouml;scht eine Descriptor ColumnDescriptor per ID. Der Descriptor ist
     * danach nicht mehr verf&uuml;gbar.
     *
     * @param id der Identifikationsstring des Descriptors
     * @return true, wenn das L&ouml;schen erfolgreich war
     */
    public static final boolean removeDescriptor(String id) {
        return getInstance().removeDescriptorByName(id);
    }

    /**
     * L&ouml;scht eine Descriptor per Referenz. Der Descriptor ist danach nicht
     * mehr verf&uuml;gbar.
     *
     * @param descriptor der zu l&ouml;schende Descriptor
     * @return true, wenn das L&ouml;schen erfolgreich war
     */
    public static final boolean removeDescriptor(ArgoColumnDescriptor descriptor) {
        return getInstance().removeDescriptorByValue(descriptor);
    }

    /**
     * Haengt den Descriptor ein, falls weder ID noch Descriptor schon
     * vorhanden sind.
     *
     * @param id der Identifikationsstring
     * @param descriptor der ArgoColumnDescriptor, der eingehaengt werden soll
     * @return true, wenn das Einhaengen erfolgreich war
     */
    private final boolean putDescriptor(String id, ArgoColumnDescriptor descriptor) {
        // Rejects a duplicate id and also a descriptor already stored under another id (compared
        // with equals). Each descriptor therefore appears at most once. It returns false instead
        // of replacing the entry.
        if (descriptors.containsKey(id) || descriptors.containsValue(descriptor)) {
            return false;
        }

        descriptors.put(id, descriptor);

        // Always true after the put. HashMap also accepts a null id.
        return descriptors.containsKey(id);
    }

    /**
     * Durchsucht die Liste der ColumnDescriptor nach einem exitierenden.
     * Liefert die Referenz zurück, falls er gefunden wird. Andernfalls
     * liefert die Funktion null.
     *
     * @param id der Identifikationsstring des gesuchten Descriptors
     * @return referenz auf den gefundenen Descriptor, null andernfalls
     */
    private final ArgoColumnDescriptor findDescriptor(String id) {
        return (ArgoColumnDescriptor) descriptors.get(id);
    }

    /**
     *
     * L&ouml;scht die entsprechende Descriptor Klasse per ID.
     * Liefert true, wenn das L&ouml;schen erfolgreich war.
     *
     * @param id der Identifikationsstring des Descriptors
     * @return true, wenn das L&ouml;schen erfolgreich verlief
     */
    private final boolean removeDescriptorByName(String id) {
        // Returns false when the id is absent.
        return descriptors.remove(id) != null;
    }

    /**
     * L&ouml;scht die entsprechende Descriptor Klasse per Referenz.
     * Liefert true, wenn das L&ouml;schen erfolgreich war.
     *
     * @param descriptor dessen DescriptorKlasse gelöscht werden soll
     * @return true, wenn das L&ouml;schen erfolgreich verlief
     */
    private final boolean removeDescriptorByValue(ArgoColumnDescriptor descriptor) {
        boolean result = false;
        Iterator it = descriptors.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Descriptors are compared with equals, not identity.
            if (descriptors.get(key).equals(descriptor)) {
                result = removeDescriptorByName(key);
                // each descriptor is stored at most once; stop before the iterator is invalidated
                break;
            }
        }
        // Stays false when no matching descriptor was found.
        return result;
    }
}
