package com.jalravik.mbop.api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * This class is responsible for loading native library.
 * It detects expected architecture to load appropriate binary.
 * 
 */
public class Loader {
	private static String mPath;
	private Loader () {}
	
	/**
	 * Builds the lib subdirectory as arch-os plus a slash, e.g. "x86_64-linux-gnu/" on 64-bit
	 * Linux.
	 */
	private static String getTuple() {
		String arch;
		String os;
		if (System.getProperty("java.runtime.name").contains("Android")) {
			arch = "i686";
			if (System.getProperty("os.arch").contains("arm"))
				return "";
			os = "linux-android";
		} else {
			if ( System.getProperty( "os.arch" ).contains( "64" ) )
				arch = "x86_64";
			else
				arch = "i386";
			if ( System.getProperty("os.name").equals("Linux") )
				os = "linux-gnu";
			else
				os = "win32";
		}
		return arch + "-" + os + "/";
	}
	
	/**
   * Load native library from current jar/dll location
   * @throws LoaderException 
	 */
	static public void load() throws LoaderException {
		if (System.getProperty("java.runtime.name").contains("Android")) {
			System.loadLibrary("morphobop");
		} else {
			try {
				// The URL-decoded directory of this class's code source, so %20 becomes a space.
				String path =  Loader.class.getProtectionDomain().getCodeSource().getLocation().getPath();
				String decoded = URLDecoder.decode( path, "UTF-8" );
				File file = new File( decoded );
				Loader.load( file.getParent() );
			} catch (UnsupportedEncodingException e) {
				throw new LoaderException(e);
			}
		}
	}

  /**
   * Load native library from given path
   * 
   * @param path
   *           Path to parent location of native lib (without the trailing lib/tuple/)
   * @throws LoaderException
   */
  static public void load(String path) throws LoaderException {
    // A null or blank path falls back to locating the library automatically.
    if (path == null || path.trim().equals(""))
      load();
    else {
      try {
        // Stored before loading, so getPath returns it even when loading fails.
        mPath = path.trim();
        File file = new File(mPath, "lib/" + getTuple());
        // mapLibraryName gives the platform file name, e.g. libmorphobop.so or morphobop.dll.
        System.load(new File(file, System.mapLibraryName("morphobop")).getPath());
      } catch (SecurityException e) {
        throw new LoaderException(e);
      } catch (UnsatisfiedLinkError e) {
        throw new LoaderException(e);
      }
    }

  }

	static public String getPath() {
		return mPath;
	}
}
