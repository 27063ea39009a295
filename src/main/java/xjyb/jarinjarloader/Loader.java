package xjyb.jarinjarloader;

/**
 * Class loader of the classes that the program's jar carries.
 * The build packs the service and its libraries flat into cryptofront.jar,
 * so they are all reached through the loader that loaded this class.
 */
public class Loader {

	public static ClassLoader getClassLoader() {
		return Loader.class.getClassLoader();
	}
}
