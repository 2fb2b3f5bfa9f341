package com.m.madmin.core.dto.psm;

import com.m.madmin.core.util.CoreUtil;

public class ArgumentInfo {
	
	/**
	 * Prefix for the generated name of a return value, which has no argument name of its own.
	 */
	public static final String RETURN_VALUE_PREIFX = "RET_";
	
	/**
	 * These codes are indexes into TYPE_STRING, so their values and the array order must stay in
	 * step.
	 */
	public static final int IN_TYPE = 0;
	public static final int OUT_TYPE = 1;
	public static final int INOUT_TYPE = 2;
	static private final String TYPE_STRING[] = {"IN","OUT","IN/OUT"};

	private String owner;
	private String objectName;
	private String packageName;
	private String argumentName;
	private String dataType;
	private String dataLength;
	private int type;
	private String value;
	/**
	 * Zero and one both mean no name suffix in getFullArgumentName.
	 */
	private int overload = 0;
	
	/**
	 * @return Returns the dataType.
	 */
	public String getDataType() {
		return dataType;
	}
	/**
	 * @param dataType The dataType to set.
	 */
	public void setDataType(String dataType) {
		// Only the exact text "REF CURSOR" is rewritten; any other value, null included, is stored
		// unchanged.
		if ("REF CURSOR".equals(dataType)) {
			dataType = "SYS_REFCURSOR";
		}
		this.dataType = dataType;
	}
	/**
	 * @return Returns the argumentName.
	 */
	public String getArgumentName() {
		return argumentName;
	}
	/**
	 * @param name The argumentName to set.
	 */
	public void setArgumentName(String name) {
		this.argumentName = name;
	}
	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}
	/**
	 * type must be one of IN_TYPE, OUT_TYPE or INOUT_TYPE, otherwise the array index throws.
	 */
	public String getTypeString() {
		return TYPE_STRING[type];
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return Returns the objectName.
	 */
	public String getObjectName() {
		return objectName;
	}
	/**
	 * @param objectName The objectName to set.
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	/**
	 * @return Returns the owner.
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * @param owner The owner to set.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * @return Returns the packageName.
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @param packageName The packageName to set.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setOverload(int overload) {
		this.overload = overload;
	}
	public int getOverload() {
		return this.overload;
	}
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getDataLength() {
		return dataLength;
	}
	public void setDataLength(String dataLength) {
		this.dataLength = dataLength;
	}
	
	/**
	 * A null value becomes the bare NULL keyword, while types without a data length are returned
	 * unquoted, so a number stays 42.
	 */
	public String getLiteralValue() {
		if (value == null) {
			return "NULL";
		}
		else if (CoreUtil.typeShouldHaveDataLength(dataType)) {
			// quotes inside the value are doubled to keep the SQL literal intact
			return "'" + value.replace("'", "''") + "'";
		}
		else {
			return value;
		}
	}
	
	/**
	 * A return value of function F at overload 2 gives RET_F_2, and argument A of packaged routine
	 * P at overload 1 gives P_A.
	 */
	public String getFullArgumentName() {

		StringBuffer sb = new StringBuffer();

		if (argumentName == null) {
			sb.append(RETURN_VALUE_PREIFX).append(objectName);
			
			if (overload > 1) {
				sb.append('_').append(overload);
			}
			
			return sb.toString();
		}
		
		if (packageName != null) {
			sb.append(objectName).append('_');
		}
		
		sb.append(argumentName);
		
		if (overload > 1) {
			sb.append('_').append(overload);
		}
		return sb.toString();
	}
}
