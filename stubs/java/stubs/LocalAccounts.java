package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Part of the sign-in stand-ins (Facebook, Google): reads the one local account a service signs
 * in, from stubs/SERVICE-account.properties (keys id, name, email) or the system properties
 * SERVICE.account.id, .name and .email, which win over the file.
 */
public final class LocalAccounts {

    private LocalAccounts() {
    }

    /** The account (id, name, email; name and email may be missing), or null when no id is set. */
    public static Properties read(String service) {
        Properties file = new Properties();
        File path = new File("stubs", service + "-account.properties");
        if (path.isFile()) {
            try (InputStream in = new FileInputStream(path)) {
                file.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Properties account = new Properties();
        for (String key : new String[]{"id", "name", "email"}) {
            String value = System.getProperty(service + ".account." + key, file.getProperty(key));
            if (value != null && !value.trim().isEmpty()) {
                account.setProperty(key, value.trim());
            }
        }
        return account.getProperty("id") == null ? null : account;
    }
}
