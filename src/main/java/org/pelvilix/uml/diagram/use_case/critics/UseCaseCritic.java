/*
 * Use-case critic base whose one-argument setResource always passes the fixed bundle
 * "UMLCognitive".
 */
package org.pelvilix.uml.diagram.use_case.critics;

import org.pelvilix.uml.cognitive.critics.CrUML;

public class UseCaseCritic extends CrUML {

    public void setResource(String rsrc) {
        setResource("UMLCognitive", rsrc);
    }

}
