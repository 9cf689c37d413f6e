package com.q3.mygalaxyupgrade.security;

/**
 * <p>
 * Data class which contains the password of the bundled keystore.
 * This variable called in SslConfigurator class
 */

public class KeystoreConfig {
    /**
     * Must match the password of the bundled keystore file, or SslConfigurator cannot load it.
     */
    public static String keystorePassword = "KEYSTORE_PASSWORD";
}
