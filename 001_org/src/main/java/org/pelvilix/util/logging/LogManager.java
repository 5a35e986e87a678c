package org.pelvilix.util.logging;

public class LogManager {
}
