package com.m.madmin.core;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.runtime.FileLocator;

/**
 * Loads JDBC drivers from jar files. Entries of a bundle (bundleentry: URLs) are converted to file
 * URLs first, because a URLClassLoader reads only those.
 */
public class JarClassLoader extends URLClassLoader {

	public JarClassLoader(URL url) {
		this(new URL[] { url });
	}

	public JarClassLoader(URL[] urls) {
		super(toFileURLs(urls), JarClassLoader.class.getClassLoader());
	}

	private static URL[] toFileURLs(URL[] urls) {
		URL[] fileURLs = new URL[urls.length];
		for (int i = 0; i < urls.length; i++) {
			try {
				fileURLs[i] = FileLocator.toFileURL(urls[i]);
			} catch (IOException e) {
				fileURLs[i] = urls[i];
			}
		}
		return fileURLs;
	}
}
