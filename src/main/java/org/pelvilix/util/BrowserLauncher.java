package org.pelvilix.util;

import com.belvidex.services.logging.LogManager;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an address in the machine's web browser. When no browser can be started, the user is
 * told so.
 */
public class BrowserLauncher {

    /** Opens the links a user clicks in a text pane. */
    public static final HyperlinkListener g = new HyperlinkListener() {
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                if (e.getURL() != null) openURL(e.getURL());
                else if (e.getDescription() != null) openUrl(e.getDescription());
            }
        }
    };

    private BrowserLauncher() {
    }

    public static void openURL(URL url) {
        openUrl(url.toExternalForm());
    }

    public static void openUrl(URL url) {
        openUrl(url.toExternalForm());
    }

    /** Opens the address; shows an error message when no browser could be started. */
    public static void openUrl(String url) {
        if (!a(url)) {
            String message = "No web browser could be started to show\n" + url;
            LogManager.log.error("[BrowserLauncher] " + message);
            if (!GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, message, "Web browser", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** Opens the address; true when a browser was started. */
    public static boolean a(String url) {
        try {
            if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return true;
            }
        } catch (Exception e) {
            LogManager.log.info("[BrowserLauncher] desktop browse failed: " + e);
        }
        String os = System.getProperty("os.name", "").toLowerCase();
        String[][] commands;
        if (os.startsWith("windows")) {
            commands = new String[][] { { "rundll32", "url.dll,FileProtocolHandler", url } };
        } else if (os.startsWith("mac")) {
            commands = new String[][] { { "open", url } };
        } else {
            commands = new String[][] { { "xdg-open", url }, { "sensible-browser", url },
                                        { "x-www-browser", url }, { "firefox", url } };
        }
        for (int i = 0; i < commands.length; i++) {
            try {
                Process p = new ProcessBuilder(commands[i]).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                try { p.getOutputStream().close(); } catch (IOException ignored) { }
                try {
                    // a launcher that fails at once has found no browser
                    if (p.waitFor(2, java.util.concurrent.TimeUnit.SECONDS) && p.exitValue() != 0) continue;
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
                return true;
            } catch (IOException e) {
                // command not installed, try the next one
            }
        }
        return false;
    }
}
