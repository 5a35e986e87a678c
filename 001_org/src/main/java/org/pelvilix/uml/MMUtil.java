package org.pelvilix.uml;

public class MMUtil {
}
