/*
 * Checks the packaged target/cryptofront.jar on its own. It loads Gaia through a class loader that
 * sees only that jar on top of the platform classes, so the native library must be found inside
 * the jar. It then opens BJCASO by reflection, checks that the provider object is a CommonJni and
 * draws 16 random bytes from it.
 */
package cn.org.bjca.gaia.assemb.base;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The packaged cryptofront.jar carries /jni/libSCFJni.so, and BJCASO opens from the jar alone. */
public class GaiaJniJarIT {
    @Test
    public void bjcasoRunsFromThePackagedJar() throws Exception {
        URL jar = new File("target/cryptofront.jar").toURI().toURL();
        // The parent is the platform loader, not the application one, so test-classpath copies of
        // these classes are hidden. try-with-resources closes the loader afterwards.
        try (URLClassLoader l = new URLClassLoader(new URL[] {jar}, ClassLoader.getPlatformClassLoader())) {
            assertNotNull(l.getResource("jni/libSCFJni.so"));
            Class<?> g = l.loadClass("cn.org.bjca.gaia.assemb.security.Gaia");
            Object gaia = g.getMethod("getInstance").invoke(null);
            // initProvider must run before openProvider for the same name.
            g.getMethod("initProvider", String.class).invoke(gaia, "BJCASO");
            Object so = g.getMethod("openProvider", String.class).invoke(gaia, "BJCASO");
            // The expected class is loaded through l, because the same name from another loader
            // would be a different Class and the comparison would fail.
            assertEquals(l.loadClass("cn.org.bjca.gaia.assemb.base.CommonJni"), so.getClass());
            assertEquals(16, ((byte[]) so.getClass().getMethod("genRandom", int.class).invoke(so, 16)).length);
        }
    }
}
