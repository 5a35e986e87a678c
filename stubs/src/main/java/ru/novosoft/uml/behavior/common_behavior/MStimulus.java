// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.behavior.common_behavior;

import ru.novosoft.uml.foundation.core.*;

public interface MStimulus extends MModelElement {
}
