/*
 * Builds a small UML class Person with an int attribute age and two OCL invariants: one on age,
 * and one on a height feature the class lacks. It then generates the class's code with OCL
 * injection on. Standard output is captured during generation so the report about the unknown
 * feature can be checked. Both the injection flag and System.out are restored in a finally block,
 * because the generator is a shared singleton.
 */
package org.pelvilix.codeGeneration.velocity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ru.novosoft.uml.foundation.core.MAttributeImpl;
import ru.novosoft.uml.foundation.core.MClassImpl;
import ru.novosoft.uml.foundation.core.MConstraintImpl;
import ru.novosoft.uml.foundation.core.MDataTypeImpl;
import ru.novosoft.uml.foundation.data_types.MExpression;

public class OclConstraintCodeTest {

    @Test
    public void invariantBecomesACheckAndAnUnknownFeatureIsReported() {
        MClassImpl person = new MClassImpl();
        person.setName("Person");
        MDataTypeImpl integer = new MDataTypeImpl();
        integer.setName("int");
        MAttributeImpl age = new MAttributeImpl();
        age.setName("age");
        age.setType(integer);
        person.addFeature(age);
        person.addConstraint(constraint("positiveAge", "self.age > 0"));
        // The second invariant refers to height, and the class has no attribute of that name.
        person.addConstraint(constraint("positiveHeight", "self.height > 0"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Anything the generator prints while it runs goes into printed instead of the console.
        System.setOut(new PrintStream(printed, true));
        String code;
        try {
            CodeGenerator.SINGLETON.setOclInjection(true);
            code = CodeGenerator.SINGLETON.generateClassifier(person);
        } finally {
            CodeGenerator.SINGLETON.setOclInjection(false);
            System.setOut(out);
        }
        // The valid invariant must appear as a check in the code, while the unresolvable one must
        // be left out and its feature named in the printed output instead; the message arguments
        // show the code or output on failure.
        assertTrue(code, code.contains("age > 0"));
        assertFalse(code, code.contains("height"));
        assertTrue(printed.toString(), printed.toString().contains("height"));
    }

    /**
     * Wraps the body in a named constraint whose expression language is OCL.
     */
    private static MConstraintImpl constraint(String name, String body) {
        MConstraintImpl c = new MConstraintImpl();
        c.setName(name);
        c.setBody(new MExpression("OCL", body));
        return c;
    }
}
