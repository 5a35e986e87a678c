/*
 * Gives access to platform APIs that the running JVM may lack. Each Method or Constructor is
 * looked up once by reflection into a static field while the class initialises, and it stays null
 * when the class or member is missing. The public wrappers call it through invokeWithArgs, which
 * returns null for a null method. Several wrappers then fall back: the plain host name, the
 * Toolkit screen size, a JPEG codec, a File built from url.getFile(). The Swing mnemonic setters
 * simply do nothing. Static fields initialise in textual order, so the lookups declared near the
 * end are set before any public method runs.
 */
package com.belvidex.poseidon.util;

import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.StringUtils;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Collection of methods that allow for compatible 1.3 and 1.4 branches of 
 * Poseidon for UML.
 * <br>
 * Therefore minor version dependent code is concentrated here, using
 * a reflection based API.
 */
public final class Compatibility
{
    public static final int MODE_NONE = 0;
    
    public static final int MODE_SET = 1;
    
    public static final long FLAG_HIGH = 1 << 17;
    
    
    /**
     * Declared before every reflective lookup below, because those initialisers pass NO_TYPES
     * while the class is still initialising.
     */
    private static Object[] NO_ARGS = new Object[0];
    private static Class[] NO_TYPES = new Class[0];
    
    /**
     * Not instantiable; every member is static.
     */
    private Compatibility() {
    }
    
    /**
     * 1.4 only see JScrollPane.isWheelScrollingEnabled() JavaDoc.
     */
    private final static Method isWheelScrollingMethod 
            = findMethodNamed("javax.swing.JScrollPane", 
            "isWheelScrollingEnabled");
    
    /**
     * 1.4 only see InetAddress.getCannonicalHostName() JavaDoc.
     */
    private static final Method getCanonicalHostNameMethod 
            = findMethodNamed("java.net.InetAddress", "getCanonicalHostName");
    
    /**
     * 1.4 only. Returns name of the host machine; may be IP address.
     */
    public static String getCanonicalHostName(InetAddress addr) {
        String hostname;
        // Null when InetAddress has no getCanonicalHostName, so the plain getHostName is used.
        if (getCanonicalHostNameMethod == null) {
            hostname = addr.getHostName();
        }
        else {
            // If the reflective call fails, invokeWithArgs swallows the exception and the host
            // name comes back null.
            hostname = (String) invokeOn(addr, getCanonicalHostNameMethod);
        }
        
        return hostname;
    }
    
    /**
     * Returns whether wheel scrolling is enabled on the pane, or false for
     * a null pane.
     */
    public static boolean isWheelScrollingEnabled(JScrollPane pane) {
        boolean enabled = false;
        if (pane != null) {
            // With no isWheelScrollingEnabled the lookup is null and the result is null, so the
            // null check turns that into false.
            Object result = invokeOn(pane, isWheelScrollingMethod);
            enabled = result != null && ((Boolean) result).booleanValue();
        }
        
        return enabled;
    }
    
    private static final Method getWheelRotationMethod 
            = findMethodNamed("java.awt.event.MouseWheelEvent", 
        "getWheelRotation");
    
    /**
     * Returns the wheel rotation of 1.4s MouseWheelEvent, or 0 for a null
     * event.
     */
    public static int getWheelRotation(AWTEvent e) {
        int returnValue = 0;
        if (e != null) {
            // The Method was looked up on MouseWheelEvent, so e must be one to be a valid
            // receiver. The returned Integer is unboxed directly.
            returnValue = ((Integer) invokeOn(e, getWheelRotationMethod))
                .intValue();
        }
        
        return returnValue;
    }
    
    private static Method getScrollAmountMethod 
            = findMethodNamed("java.awt.event.MouseWheelEvent", 
        "getScrollAmount");
    
    /**
     * Returns the scroll amount of 1.4s MouseWheelEvent, or 0 for a null
     * event.
     */
    public static int getScrollAmount(AWTEvent e) {
        int returnValue = 0;
        if (e != null) {
            // Same pattern as getWheelRotation: e must be a MouseWheelEvent.
            returnValue = ((Integer) invokeOn(e, getScrollAmountMethod))
                .intValue();
        }
        
        return returnValue;
    }
    
    private static Method getScrollTypeMethod 
            = findMethodNamed("java.awt.event.MouseWheelEvent", 
        "getScrollType");

    
    /**
     * Returns the scroll type of 1.4s MouseWheelEvent, or 0 for a null
     * event.
     */
    public static int getScrollType(AWTEvent e) {
        int returnValue = 0;
        if (e != null) {
            // Same pattern again; the returned int is one of MouseWheelEvent's scroll type
            // constants.
            returnValue = ((Integer) invokeOn(e, getScrollTypeMethod))
                .intValue();
        }
        
        return returnValue;
    }
    
    public static File urlToFile(URL url) {
        LogManager.log.debug("Compatibility.urlToFile(): " + url);
        File f = null;
        
        String extUrlForm = url.toExternalForm();
        // Checked on the still-escaped external form. A raw space makes the URI constructor below
        // fail, so such URLs take the string-based branch.
        boolean containsBlanks = extUrlForm.indexOf(' ') >= 0;
        boolean containsEscapedBlanks = extUrlForm.indexOf("%20") >= 0;
        if (uriConstructor == null || containsBlanks) {
            // 1.3 or blank file names branch
            LogManager.log.debug("   1.3 branch");
            // For "jar:file:/a/b.jar!/x" getFile() gives "file:/a/b.jar!/x". The steps below trim
            // it to "file:/a/b.jar" and then to "/a/b.jar".
            f = new File(url.getFile());
            LogManager.log.debug("   url.getFile(): " + f);
            
            String path = f.getPath();
            if (containsEscapedBlanks) {
                // File does no URL decoding, so "%20" is turned back into spaces by hand. For
                // example "/my%20dir/a.jar" becomes "/my dir/a.jar".
                path = StringUtils.replaceAll(path, "%20", " ");
            }
            LogManager.log.debug("   file.getPath(): " + path);
            
            // Special handling for jar files
            int jarIndex = path.indexOf(".jar!");
            if (jarIndex > 0) {
                // jarIndex + 4 keeps the ".jar" suffix and cuts off the "!" and the path of the
                // entry inside the archive.
                path = path.substring(0, jarIndex + 4);
                LogManager.log.debug("   file: " + f);
            }
            
            // The scheme prefix that getFile() leaves for nested jar URLs has to go, otherwise it
            // would become part of the path.
            if (path.startsWith("file:")) {
                path = path.substring("file:".length());
            }
            f = new File(path);
        } else {
            // 1.4
            LogManager.log.debug("   1.4 branch");
            String externalUrlForm = url.toExternalForm();
            LogManager.log.debug("   url.toExternalForm() (1): " 
                    + externalUrlForm);
            // strip the jar: prefix and everything from the last '!'
            if (externalUrlForm.startsWith("jar:")) {
                // The last '!' separates the archive from the entry path. For
                // "jar:file:/a/b.jar!/x" this gives index 17 and the substring "file:/a/b.jar".
                int index = externalUrlForm.lastIndexOf('!');
                // An index of 4 or less would leave nothing after the "jar:" prefix, so the form
                // is then kept unchanged.
                if (index > 4) {
                    externalUrlForm = externalUrlForm.substring(4, index);
                }
                LogManager.log.debug("   url.toExternalForm() (2): " 
                        + externalUrlForm);
            }
            if (Utils.isWindowsOs()) {
                // java.net.URI rejects backslashes, so Windows separators are turned into forward
                // slashes first.
                externalUrlForm = externalUrlForm.replace('\\', '/');
            }

            // turn a file: URL without a leading slash into the file:/// form
            if (externalUrlForm.startsWith("file:") 
                    && ! externalUrlForm.startsWith("file:/")) {
                externalUrlForm = "file:///" + externalUrlForm.substring(
                        "file:".length());
            }
            LogManager.log.debug("   externalUrlForm: " + externalUrlForm);

            // newInstance catches and logs construction failures, so uri is null for a malformed
            // string.
            Object uri = newInstanceWithArg(uriConstructor, externalUrlForm);
            LogManager.log.debug("   uri: " + uri);
            
            // File(URI) needs an absolute, hierarchical file URI. When it throws, or when uri is
            // null, newInstance logs the error and f stays null.
            f = (File) newInstanceWithArg(fileFromUriConstructor, uri);
        }
        LogManager.log.debug("Compatibility returning: " + f);
        
        return f;
    }

    private static java.lang.reflect.Method getBoundsMethod 
            = findMethodOn(GraphicsConfiguration.class, "getBounds");
    
    public static Dimension getScreenSize2() {
        Dimension ret = null;
        
        // A null getBoundsMethod means GraphicsConfiguration has no getBounds, so the Toolkit's
        // screen size is used instead.
        if (getBoundsMethod == null) {
            // 1.3
            ret = Toolkit.getDefaultToolkit().getScreenSize();
        } 
        else {
            // 1.4: bounds of the default configuration of the default screen
            GraphicsEnvironment env = GraphicsEnvironment.
                getLocalGraphicsEnvironment();
            GraphicsDevice scrDevice = env.getDefaultScreenDevice();
            
            if (scrDevice == null) {
                // no default screen device: fall back to 800x600
                ret = new Dimension(800, 600);
            } 
            else {
                Object gc = scrDevice.getDefaultConfiguration();
                // Only the default configuration of the default screen is measured, so with
                // several monitors this is the primary display's size. A failed call gives null
                // and the 800x600 fallback below.
                Rectangle bounds = (Rectangle) invokeOn(gc, getBoundsMethod);
                if (bounds == null) {
                    ret = new Dimension(800, 600);
                }
                else {
                    ret = bounds.getSize();
                }
            }
        }
        
        return ret;
    }
    
    
    /**
     * The ImageIO members are looked up by name, so this class still loads when javax.imageio is
     * missing; the lookups are then null.
     */
    private static final Method getImageWritersMethod 
        = findMethodNamedIn("javax.imageio.ImageIO", 
        "getImageWritersByFormatName", new Class[] {String.class});
    
    private static final Method createImageOutputStreamMethod
        = findMethodNamedIn("javax.imageio.ImageIO",
        "createImageOutputStream", new Class[] {Object.class});
    
    private static final Method setOutputMethod 
        = findMethodNamedIn("javax.imageio.ImageWriter",
        "setOutput", new Class[] {Object.class});
    
    private static final Method writeMethod 
        = findMethodNamedIn("javax.imageio.ImageWriter", 
        "write", new Class[] {RenderedImage.class});
    
    private static final Method disposeMethod
        = findMethodNamed("javax.imageio.ImageWriter", "dispose");
    
    private static final Method closeStreamMethod
        = findMethodNamed("javax.imageio.stream.ImageOutputStream", "close");
    
    /**
     * @return true if an image writer is available for the given format
     */
    public static boolean canWriteFormat(String format) {
        // A static call, so the receiver is null. Without ImageIO the result is null and the
        // answer is false.
        Iterator i = (Iterator) invokeWithArgs(null, getImageWritersMethod, 
                new Object[] {format});
        return (i != null && i.hasNext());
    }
        
    public static void writeImage(RenderedImage image, String imageFormat, 
            OutputStream out) {
        
        // The same writer lookup as canWriteFormat. Only the first writer the iterator returns is
        // used.
        Iterator i = (Iterator) invokeStaticWithArg(getImageWritersMethod, 
                imageFormat);
        if (i != null && i.hasNext()) {
            Object imageWriter = i.next();
            // ImageIO wraps the caller's stream; the writer writes to this wrapper, not to out
            // directly.
            Object ios = invokeStaticWithArg(createImageOutputStreamMethod, out);
            invokeOnWithArg(imageWriter, setOutputMethod, ios);
            invokeOnWithArg(imageWriter, writeMethod, image);
            // Hands what the image stream holds on to out; out itself stays open.
            invokeOn(ios, closeStreamMethod);
            // Released only after the stream is closed, so the writer has finished with its output
            // first.
            invokeOn(imageWriter, disposeMethod);
        } 
        else {
            // Reached only when no ImageIO writer exists for the format. The codec needs image to
            // be a BufferedImage for the cast, and unlike the ImageIO branch this path closes out.
            if (imageFormat.equalsIgnoreCase("jpg")) {
            	try {
					JPEGCodec.createJPEGEncoder(out).encode((BufferedImage)image);
					out.close();
				} catch (IOException e) {
					LogManager.log.info("[Comaptibility.writeImage ", e);
				} catch (ImageFormatException e) {
					LogManager.log.info("[Comaptibility.writeImage ", e);
				}
            }
            else {
                LogManager.log.error("[Compatibility] writeImage does not "
                        + "support '" + imageFormat + "' format.");
            }
        }
    }
    
    // method does nothing in V1.3 branch
    public static void setSurrendersFocusOnKeystroke(JTable table, 
            boolean surrendersFocus) {
        // The boolean is boxed because reflective arguments travel as objects. With no matching
        // method nothing happens.
        invokeOnWithArg(table, setSurrendersFocusMethod, 
                new Boolean(surrendersFocus));
    }
    private static final Method setSurrendersFocusMethod
        = findMethodOnWith(JTable.class, 
        "setSurrendersFocusOnKeystroke", new Class[] { Boolean.TYPE } );

    // method does nothing in V1.3 branch
    public static void setMnemonicAt(JTabbedPane tabbedPane, int tabIndex, 
            int mnemonicIndex) {
        // Both indices are boxed as Integer; reflection unwraps them for the two int parameters.
        invokeWithArgs(tabbedPane, setMnemonicAtMethod, 
                new Object[] { new Integer(tabIndex), 
                new Integer(mnemonicIndex) } );
    }
        
    private static final Method setMnemonicAtMethod = findMethodNamedIn(
        "javax.swing.JTabbedPane", "setMnemonicAt", 
        new Class[] { Integer.TYPE, Integer.TYPE }
    );
    
    public static void setButtonMnemonicIndex(AbstractButton button, 
            int mnemonicIndex) {
        // Does nothing when AbstractButton has no setDisplayedMnemonicIndex.
        invokeOnWithArg(button, setButtonMnemonicIndexMethod, 
                new Integer(mnemonicIndex));
    }

    private static final Method setButtonMnemonicIndexMethod 
            = findMethodNamedIn("javax.swing.AbstractButton", 
            "setDisplayedMnemonicIndex", new Class[] { Integer.TYPE } );
    
    public static void setTabMnemonicIndex(JTabbedPane tabbedPane, int tabIndex, 
            int mnemonicIndex) {
        // Sets the displayed mnemonic index of one tab; tabIndex picks the tab and mnemonicIndex
        // the character within its title.
        invokeWithArgs(tabbedPane, setTabMnemonicIndexMethod, 
                new Object[] { new Integer(tabIndex), 
                new Integer(mnemonicIndex) } );
    }

    private static final Method setTabMnemonicIndexMethod 
            = findMethodNamedIn("javax.swing.JTabbedPane", 
            "setDisplayedMnemonicIndexAt", new Class[] { Integer.TYPE, Integer.TYPE } 
            );
    
    /** 
     * Sets the displayed mnemonic index of the label where the VM supports it.
     */
    public static void setLabelMnemonicIndex(JLabel label, int mnemonicIndex) {
        invokeOnWithArg(label, setLabelMnemonicIndexMethod, 
                new Integer(mnemonicIndex));
    }
    
    private static final Method setLabelMnemonicIndexMethod 
            = findMethodNamedIn("javax.swing.JLabel", 
            "setDisplayedMnemonicIndex", new Class[] { Integer.TYPE } );
    
    private static Object invokeStatic(Method method) {
        return invokeWithArgs(null, method, NO_ARGS);
    }
    
    private static Object invokeStaticWithArg(Method method, Object arg) {
        return invokeWithArgs(null, method, new Object[] { arg } );
    }
    
    private static Object invokeOn(Object receiver, Method method) {
        return invokeWithArgs(receiver, method, NO_ARGS);
    }
    
    private static Object invokeOnWithArg(Object receiver, Method method, 
            Object arg) {
        return invokeWithArgs(receiver, method, new Object[] { arg } );
    }
    
    /**
     * Central gate for every reflective call. A null method skips the call and returns null.
     */
    private static Object invokeWithArgs(Object receiver, Method method, 
            Object[] args) {
        Object result = null;
        if (method != null) {
            try {
                // InvocationTargetException and IllegalAccessException are swallowed, so to
                // callers a failed call looks like a null result. IllegalArgumentException, for a
                // wrong receiver or arguments, is not caught.
                result = method.invoke(receiver, args);
            }
            catch (InvocationTargetException ite) {
            }
            catch (IllegalAccessException iae) {
            }
        }
        
        return result;
    }
    
    private static Method findMethodNamed(String className, 
            String methodName) {
        return findMethodNamedIn(className, methodName, NO_TYPES);
    }
    
    private static Method findMethodNamedIn(String className, 
            String methodName, Class[] argTypes) {
        Method method = null;
        try {
            // Loading by name means a missing class yields null instead of a linkage error when
            // this class loads.
            Class clazz = Class.forName(className);
            method = findMethodOnWith(clazz, methodName, argTypes);
        }
        catch (ClassNotFoundException cnfe) {
        }
        return method;
    }
    
    private static Method findMethodOn(Class cls, String methodName) {
        return findMethodOnWith(cls, methodName, NO_TYPES);
    }
    
    private static Method findMethodOnWith(Class cls, String methodName, 
            Class[] argTypes) {
        Method method = null;
        try {
            // getMethod sees only public methods, inherited ones included, and matches the exact
            // parameter types.
            method = cls.getMethod(methodName, argTypes);
        }
        catch (NoSuchMethodException nsme) {
        }
        return method;
    }
    
    private static Class findClass(String className) {
        Class cls = null;
        try {
             cls = Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
        }
        return cls;
    }

    private static Constructor findConstructor(Class cls, Class argType) {
        return findConstructorWith(cls, new Class[] { argType });
    }
    
    private static Constructor findConstructorWith(Class cls, 
            Class[] argTypes) {
        Constructor constructor = null;
        // A null class, as findClass returns for a missing class, gives a null constructor.
        if (cls != null) {
            try {
                constructor = cls.getConstructor(argTypes);
            }
            catch (NoSuchMethodException nsme) { 
            }
        }
        return constructor;
    }
    
    private static Object newInstanceWithArg(Constructor constructor, 
            Object argValue) {
        return newInstance(constructor, new Object[] {argValue});
    }
    
    private static Object newInstance(Constructor constructor, Object[] argValues) {
        Object instance = null;
        try {
            // The four reflective failures caught below are logged at debug level and reported as
            // a null instance.
            instance = constructor.newInstance(argValues);
        }
        catch (InstantiationException ie) {
            LogManager.log.debug("", ie);
        } catch (IllegalAccessException iae) {
            LogManager.log.debug("", iae);
        } catch (IllegalArgumentException iae) {
            LogManager.log.debug("", iae);
        } catch (InvocationTargetException ite) {
            LogManager.log.debug("", ite);
        }
        return instance;
    }

    /**
     * Declared last, yet set during class initialisation, before urlToFile can be called.
     */
    private static final Class uriClass = findClass("java.net.URI");
    /**
     * Null when java.net.URI is absent, which sends urlToFile into its string-based branch.
     */
    private static final Constructor uriConstructor = findConstructor(uriClass, 
                String.class);
    private static final Constructor fileFromUriConstructor =
            findConstructor(File.class, uriClass);
}
