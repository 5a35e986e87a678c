/*
 * Checks MDRepositoryCreator against the MDR repository. A UML metamodel extent is loaded from the
 * bundled XML resource, and a UML instance extent made from it is written and read back inside a
 * transaction. A metamodel URL that cannot be read must raise an error, and ending that
 * transaction with true must leave no extent behind.
 */
package com.belvidex.mdr_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.jmi.model.ModelPackage;
import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefPackage;

import org.junit.Test;
import org.netbeans.api.mdr.MDRepository;
import org.omg.uml.UmlPackage;
import org.omg.uml.foundation.core.UmlClass;

public class MDRepositoryCreatorTest {
    @Test
    public void repositoryHoldsTheUmlMetamodelFromTheServedJar() throws Exception {
        MDRepositoryCreator creator = new MDRepositoryCreator();
        creator.createRepository();
        MDRepository repository = MDRepositoryCreator.getRepository();
        assertNotNull(repository);

        // Looks up the metamodel extent by name, or creates it from the XML resource if none
        // exists yet.
        ModelPackage metamodel = (ModelPackage) MdrUtil.findOrCreateRefPackageExtent(repository, "UML1.4Metamodel",
                MDRepositoryCreator.class.getResource("/M2_DiagramInterchangeModel.xml"));
        MofPackage uml = MdrUtil.findPackage(metamodel, "UML");
        assertNotNull(uml);

        creator.beginTransaction(true);
        RefPackage extent = repository.createExtent("M1_UmlInstance_test", uml);
        assertTrue(extent instanceof UmlPackage);
        UmlClass umlClass = ((UmlPackage) extent).getCore().getUmlClass().createUmlClass();
        umlClass.setName("Customer");
        // The class is read back after the transaction ends with false, so its data stays.
        creator.endTransaction(false);
        assertEquals("Customer", ((UmlClass) ((UmlPackage) extent).getCore().getUmlClass().refAllOfClass().iterator().next()).getName());
    }

    @Test
    public void aMetamodelThatCannotBeReadIsReportedSoThatItsExtentIsRolledBack() throws Exception {
        MDRepositoryCreator creator = new MDRepositoryCreator();
        creator.createRepository();
        MDRepository repository = MDRepositoryCreator.getRepository();
        creator.beginTransaction(true);
        try {
            MdrUtil.findOrCreateRefPackageExtent(repository, "NotAMetamodel",
                    MDRepositoryCreatorTest.class.getResource("MDRepositoryCreatorTest.class"));
            fail("no error reported");
        } catch (RuntimeException expected) {
        } finally {
            creator.endTransaction(true);
        }
        // After the failed read, ending the transaction with true leaves no extent under that
        // name.
        assertNull(repository.getExtent("NotAMetamodel"));
    }
}
