package com.m.madmin.internal.core;

import org.eclipse.core.runtime.Assert;

import org.eclipse.core.runtime.Preferences;

/**
 * 是否显示表的索引，外键，主键
 */
public class JdbcOptions implements Preferences.IPropertyChangeListener {

	/**
	 * Option for the basic update method
	 */
	private static final int OPTION_BASIC_METHOD = 1;

	/**
	 * Each flag is a distinct power of two so that the flags can share options without overlap.
	 */
	private static final int OPTION_SHOW_PRIMARY_KEYS = 2;

	private static final int OPTION_SHOW_FOREIGN_KEYS = 4;

	private static final int OPTION_SHOW_INDEXE = 8;

	private int options;

	/**
	 * Constructor.
	 * 
	 * @param options the preference store for the preference page Jdbc
	 */
	public JdbcOptions(Preferences options) {

		Assert.isNotNull(options);
		this.initialize(options);
	}

	/**
	 * 初始化
	 */
	private void initialize(Preferences options) {

		this.setOption(OPTION_BASIC_METHOD, this.getBoolean(options, "basic_update"));
		this.setOption(OPTION_SHOW_PRIMARY_KEYS, this.getBoolean(options, "show_primary_keys"));
		this.setOption(OPTION_SHOW_FOREIGN_KEYS, this.getBoolean(options, "show_foreign_keys"));
		this.setOption(OPTION_SHOW_INDEXE, this.getBoolean(options, "show_indexes"));
	}

	/**
	 * 从配置文件中获取布尔类型值
	 */
	private boolean getBoolean(Preferences preferences, String name) {

		// A property still at its default is read through the default value.
		return preferences.isDefault(name) ? preferences.getDefaultBoolean(name) : preferences.getBoolean(name);
	}

	/**
	 * Sets or resets the given option.
	 * 
	 * @param option bitwise or of one or more of the OPTION constants declared here
	 * @param enable <code>true</code> to enable option, <code>false</code> to disable it
	 */
	private void setOption(int option, boolean enable) {

		// For example, with options 0b0101, enabling 2 gives 0b0111 and disabling 4 gives 0b0001.
		this.options = enable ? this.options | option : this.options & ~option;

	}

	/**
	 * Predicate which answers whether or not the given option is set.
	 * 
	 * @param option one of the OPTION constants declared here
	 * @return <code>true</code> if the given option is set, <code>false</code> if not
	 */
	private boolean isOptionSet(int option) {

		// Comparing with > 0 is enough because every flag lies below the sign bit.
		return (this.options & option) > 0;
	}

	/**
	 * @see Preferences.IPropertyChangeListener#propertyChange(Preferences.PropertyChangeEvent)
	 */
	public void propertyChange(Preferences.PropertyChangeEvent event) {

		String property = event.getProperty();

		// The property names must match those read in initialize, or changes to them are ignored.
		// Other properties leave options unchanged.
		if( "basic_update".equals(property) ) {

			// The new value must be a Boolean. Any other type throws ClassCastException.
			this.setOption(OPTION_BASIC_METHOD, ((Boolean) event.getNewValue()).booleanValue());
		} else if( "show_primary_keys".equals(property) ) {

			this.setOption(OPTION_SHOW_PRIMARY_KEYS, ((Boolean) event.getNewValue()).booleanValue());
		} else if( "show_foreign_keys".equals(property) ) {

			this.setOption(OPTION_SHOW_FOREIGN_KEYS, ((Boolean) event.getNewValue()).booleanValue());
		}else if( "show_indexes".equals(property) ) {

			this.setOption(OPTION_SHOW_INDEXE, ((Boolean) event.getNewValue()).booleanValue());
		}
	}

	/**
	 * Returns whether or not the basic update option is set.
	 * 
	 * @return true if the basic update option is set.
	 */
	public boolean isBasicMethod() {

		return this.isOptionSet(OPTION_BASIC_METHOD);
	}

	public boolean isShowPrimaryKeys() {

		return this.isOptionSet(OPTION_SHOW_PRIMARY_KEYS);
	}

	public boolean isShowForeignKeys() {

		return this.isOptionSet(OPTION_SHOW_FOREIGN_KEYS);
	}

	public boolean isShowIndexe() {

		return this.isOptionSet(OPTION_SHOW_INDEXE);
	}
}
