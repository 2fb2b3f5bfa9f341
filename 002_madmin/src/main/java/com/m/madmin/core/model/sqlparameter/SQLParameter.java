/*
 * Holds one bind parameter for a SQL statement: its name, JDBC type code, direction, operator and
 * value, plus an optional width used to pad the value as text. Static tables map a list position
 * to a java.sql.Types code and a display name. setDataType(int) reads these tables by position,
 * and a static block builds the two lookup maps from them. Both full constructors store a
 * placeholder string through setValue, so a new parameter counts as set until setValue(null) is
 * called.
 */
package com.m.madmin.core.model.sqlparameter;

import com.m.madmin.core.exception.DataException;
import com.m.logger.MLogger;

import java.sql.Types;
import java.util.HashMap;

public class SQLParameter {
	/**
	 * Direction codes; each one is also the index of its label in IN_OUT_STRINGS, so the two must
	 * stay in the same order.
	 */
	public static final int IN     = 0;
	public static final int OUT    = 1;
	public static final int IN_OUT = 2;

	public static final String[] IN_OUT_STRINGS = { 
		"IN",        // NON-NLS-1
		"OUT",       // NON-NLS-1
		"IN/OUT"     // NON-NLS-1
	};

	protected String name;
	protected int dataType;
	/**
	 * Position last passed to setDataType(int) or setComboDataType; setDataType(String) leaves it
	 * unchanged.
	 */
	protected int comboDataType;
	/**
	 * Width used by getPaddingValue; zero or less means no padding.
	 */
	protected int valueLength;
	protected int inOut;

	protected Object value;
	protected String operator;

	public SQLParameter(String name, int dataType, int inOut) {
		this.name = name;
		this.dataType = dataType;
		this.inOut = inOut;

		// The placeholder goes through setValue rather than the field, so a failure from it is
		// logged and the constructor still returns.
		try {
			setValue("<Not bound>");         // NON-NLS-1
		} catch (Exception e) {
			MLogger.ERROR(e.getMessage());
		}
	}

	public SQLParameter(String name, int dataType, int inOut, String operator) {
		this.name = name;
		this.dataType = dataType;
		this.inOut = inOut;
		this.operator = operator;

		try {
			setValue("<Not bound>");         // NON-NLS-1
		} catch (Exception e) {
			MLogger.ERROR(e.getMessage());
		}
	}

	public SQLParameter(String name, int dataType) {
		this(name, dataType, IN);
	}
	
	public SQLParameter(String name, int dataType, String operator) {
		this(name, dataType, IN, operator);
	}

	public void setValue(Object value) throws DataException {
		this.value = value;
	}

	public int getValueLength() {
		return valueLength;
	}

	public void setValueLength(int valueLength) {
		this.valueLength = valueLength;
	}

	public String getName() {
		return name;
	}

	/**
	 * Right-pads the value's text with spaces up to valueLength and never truncates it. For
	 * example, value "AB" with valueLength 5 gives "AB   ", while "ABCDEF" stays unchanged. A null
	 * value counts as empty, so it yields five spaces.
	 */
	public String getPaddingValue() {
		// valueLength 설정시, 설정된 길이 만큼 padding 해줌
		String realValue = (value == null) ? "" : value.toString();
		StringBuffer paddingValue = new StringBuffer(realValue);
		if (valueLength > 0) {
			for (int i = 0; i < (valueLength - realValue.length()); i++) {
				paddingValue.append(" ");
			}
		}

		return paddingValue.toString();
	}

	public Object getValue() {
		return value;
	}

	public int getDataType() {
		return dataType;
	}

	public int getInOut() {
		return this.inOut;
	}

	/**
	 * inOut must be 0, 1 or 2; any other value indexes past the label array and throws.
	 */
	public String getInOutString() {
		return IN_OUT_STRINGS[this.inOut];
	}

	public void setInOut(int inOut) {
		this.inOut = inOut;
	}

	/**
	 * Takes a position in dataTypes, not a Types code: passing 3 stores Types.VARCHAR as dataType
	 * and 3 as comboDataType.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataTypes[dataType];
		this.comboDataType = dataType;
	}

	public void setComboDataType(int dataType) {
		this.comboDataType = dataType;
	}

	public int getComboDataType() {
		return this.comboDataType;
	}

	public void setDataType(String dataTypeString) {
		this.dataType = getDataType(dataTypeString);
	}

	/**
	 * Returns null for a code outside dataTypes, such as Types.TIME from the PSM list.
	 */
	public String getDataTypeString() {
		return (String)SQLParameter.typeStringMap.get(new Integer(this.dataType));
	}

	public boolean isNumberType() {
		return false;
	}

	/**
	 * False only after setValue(null), since the full constructors bind a placeholder.
	 */
	public boolean isSet() {
		return (value != null);
	}

	public boolean isValied() {
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (isSet()) {
			sb.append(value.toString());
		} else {
			sb.append("<NOT SET>"); // NON-NLS-1
		}
		return sb.toString();
	}

	private static HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
	private static HashMap<Integer, String> typeStringMap = new HashMap<Integer, String>();

	private static int[] dataTypes = {
		Types.NULL,
		Types.CHAR,
		Types.NCHAR,
		Types.VARCHAR,
		Types.NVARCHAR,
		Types.NUMERIC,
		Types.DECIMAL,
		Types.INTEGER,
		Types.DATE,
		Types.TIMESTAMP,
	};

	/**
	 * The PSM lists carry two entries beyond dataTypes and are never loaded into typeMap or
	 * typeStringMap, so those extra names have no lookup.
	 */
	private static int[] psmDataTypes = {
		Types.NULL, 
		Types.CHAR,
		Types.NCHAR,
		Types.VARCHAR,
		Types.NVARCHAR,
		Types.NUMERIC,
		Types.DECIMAL,
		Types.INTEGER,
		Types.DATE,
		Types.TIME,
		Types.TIMESTAMP,
		-17
	};

	private static String[] psmDataTypeStrings = {
			"NULL", "CHAR", "NCHAR", "VARCHAR", "NVARCHAR", "NUMBER", "DECIMAL", "INTEGER", "DATE", "TIME", "TIMESTAMP", "CURSOR", 
	};
	
	/**
	 * Paired with dataTypes by index; both arrays must keep the same length and order, or the maps
	 * built below go out of step.
	 */
	private static String[] dataTypeStrings = {
			"NULL", "CHAR", "NCHAR", "VARCHAR", "NVARCHAR","NUMBER", "DECIMAL", "INTEGER", "DATE", "TIMESTAMP", 
	};

	static {
		// Static initializers run in textual order, so the maps and arrays must stay declared
		// above this block.
		for (int i=0; i<dataTypes.length; i++) {
			typeStringMap.put(new Integer(dataTypes[i]), dataTypeStrings[i]);
			typeMap.put(dataTypeStrings[i], new Integer(dataTypes[i]));
		}
	}

	/**
	 * A name missing from typeMap yields null, and unboxing that null throws a
	 * NullPointerException.
	 */
	public static int getDataType(String dataTypeString) {
		return ((Integer)typeMap.get(dataTypeString)).intValue();
	}

	public static String getDataTypeString(int dataType) {
		return (String)typeStringMap.get(new Integer(dataType));
	}

	/**
	 * Returns the shared arrays themselves, so writing into them changes the tables that every
	 * instance uses.
	 */
	public static int[] getDataTypes() {
		return dataTypes;
	}

	public static String[] getDataTypeStrings() {
		return dataTypeStrings;
	}

	public static String[] getInOutStrings() {
		return IN_OUT_STRINGS;
	}

	public static int[] getPsmDataTypes() {
		return psmDataTypes;
	}

	public static String[] getPsmDataTypeStrings() {
		return psmDataTypeStrings;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
