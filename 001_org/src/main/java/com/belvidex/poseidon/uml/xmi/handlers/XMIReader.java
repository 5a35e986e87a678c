package com.belvidex.poseidon.uml.xmi.handlers;

public class XMIReader {
}
