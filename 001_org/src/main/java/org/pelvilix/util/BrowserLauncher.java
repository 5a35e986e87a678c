package org.pelvilix.util;

public class BrowserLauncher {
}
