package org.pelvilix.util.plugin;

public class PluginStarter {
}
