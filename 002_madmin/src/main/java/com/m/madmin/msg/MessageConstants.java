package com.m.madmin.msg;

/**
 * Maps the bundle keys used by {@link MAdminMessages} and its subclasses to the names of their
 * resource bundles, which lie in this package.
 */
public class MessageConstants {

	private static final MessageConstants INSTANCE = new MessageConstants();

	public static MessageConstants getInstance() {
		return INSTANCE;
	}

	/**
	 * @param bundleKey e.g. "Product", "ErrorMessages", "CoreMessages"
	 * @return the base name of the resource bundle, e.g. "com.m.madmin.msg.Product"
	 */
	public String getResourceName(String bundleKey) {
		return MessageConstants.class.getPackage().getName() + '.' + bundleKey;
	}
}
