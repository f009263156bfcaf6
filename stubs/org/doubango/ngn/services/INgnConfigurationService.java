// Stand-in for doubango's configuration service interface: values are staged by put* and applied by commit().
package org.doubango.ngn.services;

public interface INgnConfigurationService {
    boolean putString(String key, String value);

    boolean putInt(String key, int value);

    boolean putBoolean(String key, boolean value);

    boolean commit();
}
