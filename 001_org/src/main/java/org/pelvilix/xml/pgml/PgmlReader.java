package org.pelvilix.xml.pgml;

public class PgmlReader {
}
