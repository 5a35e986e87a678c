package com.belvidex.poseidon.kernel;

public abstract class Cmd extends javax.swing.AbstractAction {
}
