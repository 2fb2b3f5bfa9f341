/*
 * Looks up message bundles by key and fills vendor, product and module placeholders in the strings
 * it returns. The three product names are read once from the "Product" bundle when the class
 * initializes, and every later lookup substitutes them into the text, then optionally applies
 * MessageFormat arguments.
 */
package com.m.madmin.msg;

import com.tibero.util.MessageBundle;

import java.text.MessageFormat;

public class MAdminMessages {
	private static final String BUNDLE_PRODUCT = "Product"; //$NON-NLS-1$

	private static final String KEY_VENDOR = "vendor"; //$NON-NLS-1$
	private static final String KEY_PRODUCT = "product"; //$NON-NLS-1$
	private static final String KEY_MODULE = "module"; //$NON-NLS-1$

    /**
     * Static fields initialize in textual order, so this bundle must stay above the three name
     * fields that read from it, or they would dereference null.
     */
    static MessageBundle bundleProductInfo = getMessageBundle(BUNDLE_PRODUCT);

	static String vendorName = bundleProductInfo.getString(KEY_VENDOR);
	static String productName = bundleProductInfo.getString(KEY_PRODUCT);
	static String moduleName = bundleProductInfo.getString(KEY_MODULE);

	private static MessageBundle getMessageBundle(String bundleKey) {
		MessageConstants messageConstants = MessageConstants.getInstance();
		String bundleName = messageConstants.getResourceName(bundleKey);
		return MsgPlugin.getDefault().getBundle(bundleName);
	}

	/**
	 * Each placeholder is replaced at every occurrence, so a message naming the product twice gets
	 * both copies filled.
	 */
	private static String replaceProductInfo(String msg) {
		//리소스 메시지 치환(VENDOR/PRODUCT/MODULE)
		msg = msg.replace("{$VENDOR_NAME}", vendorName);
		msg = msg.replace("{$PRODUCT_NAME}", productName);
		msg = msg.replace("{$MODULE_NAME}", moduleName);
		return msg;
	}

	protected static String getString(String bundleKey, String key) {
    	// The bundle is resolved again on each call rather than cached in this class.
    	MessageBundle bundle = getMessageBundle(bundleKey);
    	return replaceProductInfo(bundle.getString(key));
    }

	protected static String getFormattedString(String bundleKey, String key, Object... args) {
    	MessageBundle bundle = getMessageBundle(bundleKey);

        String format = null;
        format = replaceProductInfo(bundle.getString(key));

        // A malformed pattern makes MessageFormat throw IllegalArgumentException; the key is then
        // returned between exclamation marks, so key "err" yields "!err!".
        try {
            return MessageFormat.format(format, (Object[])args);
        } catch (IllegalArgumentException e) {
            return '!' + key + '!';
        }
    }

	public static String getModuleName() {
		return moduleName;
	}

	public static String getProductName() {
		return productName;
	}

	public static String getVendorName() {
		return vendorName;
	}
}
