package com.m.madmin.internal.core;

import java.util.EventObject;

/**
 * The event source is the affected IConfiguration, and the type is one of CONFIG_ADDED,
 * CONFIG_REMOVED or CONFIG_CHANGED.
 */
public class ConfigChangedEvent extends EventObject {

	private static final long serialVersionUID = 3370246517965890901L;
	private int fType;
	private String fField;
	private Object fOldFieldValue;
	private Object fNewFieldValue;
	
	/**
	 * <code>CONFIG_ADDED</code> indicates that a configuration has been added.
	 */
	public static final int CONFIG_ADDED= 1;

	/**
	 * <code>CONFIG_REMOVED</code> indicates that a configuration has been removed.
	 */
	public static final int CONFIG_REMOVED= 2;

	/**
	 * <code>CONFIG_CHANGED</code> indicates that a configuration has been changed.
	 */
	public static final int CONFIG_CHANGED= 3;
	
	public ConfigChangedEvent(IConfiguration config, int type) {
		super(config);
		fType=type;
	}
	
	/**
	 * The field, old value and new value stay null unless the constructor used sets them.
	 */
	public ConfigChangedEvent(IConfiguration config, int type, String cfgField)
	{
		this(config, type);
		fField=cfgField;
	}
	
	public ConfigChangedEvent(IConfiguration config, int type, String cfgField, Object oldValue, Object newValue)
	{
		this(config, type);
		fField=cfgField;
		fOldFieldValue=oldValue;
		fNewFieldValue=newValue;
	}

	/**
	 * Get the configuration for this event.
	 * @return IConfiguration
	 */
	public IConfiguration getConfiguration() {
		return (IConfiguration) getSource();
	}
	
	/**
	 * Get the event type.
	 * @return int
	 */
	public int getType()
	{
		return fType;
	}
	
	/**
	 * Get the changed field.
	 * @return String
	 */
	public String getField()
	{
		return fField;
	}
	
	
	/**
	 * Get the new field value.
	 * @return Object
	 */
	public Object getNewFieldValue()
	{
		return fNewFieldValue;
	}

	/**
	 * Get the old field value.
	 * @return Object
	 */
	public Object getOldFieldValue()
	{
		return fOldFieldValue;
	}

	
}
