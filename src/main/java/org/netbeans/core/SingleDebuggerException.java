package org.netbeans.core;

/** Exception thrown when somebody tries to start two
* debuggers at once. Not very nice.
*/
class SingleDebuggerException extends SecurityException {
    /** localize instance */
    public String getLocalizedMessage() {
	// The message given to the constructor is not used here; this always returns the same
	// localized text.
	return Main.getString("EXC_only_one_debugger_simultaneously");
    }

    SingleDebuggerException(NbTopManager manager, String message) {
	super(message);
	this.topManager = manager;
	init(manager, message);
    }

    private final NbTopManager topManager;

    private final void init(NbTopManager manager, String message) {}
}
