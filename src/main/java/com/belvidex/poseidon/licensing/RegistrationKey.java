package com.belvidex.poseidon.licensing;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The key file a user submits to register a product: the user's name and e-mail, the machine
 * (host name, operating system) and the interim key to be registered. Its license type is
 * "Registration"; it licenses nothing itself.
 */
public class RegistrationKey extends LicenseKey {
    /* Set by parseFields, which runs inside the super constructor, so they have no initializers. */
    private String userName;
    private String email;
    private String hostName;
    private String osName;
    private InterimKey interimKey;

    /**
     * Makes the registration key for the interim key, with the user data of the configuration
     * and this machine.
     */
    public RegistrationKey(InterimKey key) {
        super(PLATFORM_INFO_TYPE, REGISTRATION_LICENSE, key.getProductName());
        interimKey = key;
        userName = Configuration.getString(ConfigurationKeys.KEY_USER_FULLNAME);
        email = Configuration.getString(ConfigurationKeys.KEY_USER_EMAIL);
        osName = System.getProperty("os.name").toUpperCase();
        try {
            hostName = Utils.removeDots(InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            hostName = "unknown";
        }
    }

    /**
     * Throws IllegalArgumentException unless the license type is exactly "Registration" and the
     * remaining tokens hold an interim key.
     */
    public RegistrationKey(StringTokenizer tk) {
        super(PLATFORM_INFO_TYPE, tk);
        if (!REGISTRATION_LICENSE.equals(getLicenseType())) {
            throw new IllegalArgumentException();
        }
    }

    protected void parseFields(StringTokenizer tokens) {
        userName = tokens.nextToken();
        email = tokens.nextToken();
        hostName = tokens.nextToken();
        osName = tokens.nextToken();
        LicenseKey key = LicenseKey.newLicenseKey(tokens);
        if (!(key instanceof InterimKey)) {
            throw new IllegalArgumentException("A registration key needs an interim key");
        }
        interimKey = (InterimKey) key;
    }

    protected String getKeyFields() {
        return userName + "##" + email + "##" + hostName + "##" + osName + "##"
               + interimKey.getKeyValue();
    }

    public InterimKey getInterimKey() {
        return interimKey;
    }

    public String getName() {
        return "Registration";
    }

    public String getDefaultFileName() {
        return "Registration" + getProductName() + ".key";
    }
}
