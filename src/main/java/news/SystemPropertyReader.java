/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class; the class and its methods are looked up once and cached in static fields.
 */
package news;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static Class systemPropertiesClass;
    private static Method getMethod;
    private static Method getIntMethod;

    private static void initReflection() {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");

                getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
                getMethod.setAccessible(true);

                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
                getIntMethod.setAccessible(true);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Returns null when reflection is unavailable or the call fails. Because the guard checks only
     * the class field, a method lookup that failed after the class loaded is not tried again.
     */
    public static String getProperty(String key) {
        String value = null;

        SystemPropertyReader.initReflection();
        try {
            value = (String) SystemPropertyReader.getMethod.invoke(systemPropertiesClass, new Object[]{key});
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return value;
    }
}
