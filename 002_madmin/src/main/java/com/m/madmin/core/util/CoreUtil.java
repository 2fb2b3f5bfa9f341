package com.m.madmin.core.util;

import com.m.madmin.core.ContentHolder;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.ErrorHandler;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;

/**
 * Contains a number of static functions that affect the core model.
 */
public class CoreUtil {

    /**
     * TYPES and TYPESTRINGS are parallel arrays: entry i of one names entry i of the other, so
     * both must keep the same order and length.
     */
    public static final int TYPES[] =
    {java.sql.Types.ARRAY, java.sql.Types.BIGINT, java.sql.Types.BINARY,
     java.sql.Types.BIT, java.sql.Types.BLOB, java.sql.Types.BOOLEAN,
     java.sql.Types.CHAR, java.sql.Types.CLOB, java.sql.Types.DATALINK,
     java.sql.Types.DATE, java.sql.Types.DECIMAL, java.sql.Types.DISTINCT,
     java.sql.Types.DOUBLE, java.sql.Types.FLOAT, java.sql.Types.INTEGER,
     java.sql.Types.JAVA_OBJECT, java.sql.Types.LONGVARBINARY,
     java.sql.Types.LONGVARCHAR, java.sql.Types.NULL, java.sql.Types.NUMERIC,
     java.sql.Types.OTHER, java.sql.Types.REAL, java.sql.Types.REF,
     java.sql.Types.SMALLINT, java.sql.Types.STRUCT, java.sql.Types.TIME,
     java.sql.Types.TIMESTAMP, java.sql.Types.TINYINT, java.sql.Types.VARBINARY,
     java.sql.Types.VARCHAR};

    public static final String[] TYPESTRINGS = {"array", "bigint", "binary",
    	"bit", "blob", "boolean", "char", "clob", "datalink", "date", "decimal",
    	"distinct", "double", "float", "integer", "java_object",
    	"longvarbinary", "longvarchar", "null", "numeric", "other", "real",
    	"ref", "smallint", "struct", "time", "timestamp", "tinyint",
    	"varbinary", "varchar"};

	private CoreUtil(){}

	/**
	 * Adds an array of objects, source to an array of objects, dest.
	 * @param src the source array
	 * @param dest the destination array
	 * @return a new array holding the elements of dest followed by those of src
	 */
    public static Object[] addAll(Object[] src, Object[] dest){
    	// A null src returns dest itself, not a copy; a null dest counts as empty. Example: dest
    	// {a, b}, src {c} gives {a, b, c}.
    	if (src == null)
    		return dest;
    	Object[] tmp = new Object[src.length +
    		((dest != null) ? dest.length : 0)];
    	if (dest != null)
    		System.arraycopy(dest, 0, tmp, 0, dest.length);

    	System.arraycopy(src, 0, tmp, ((dest != null) ?
    		dest.length : 0), src.length);

    	return tmp;
    }


	/**
	 * Reads column 0 of the last row, falling back to the row before when that is null. Empty
	 * content gives -1, so the callers' +1 yields 0.
	 */
	private static Number getLastDistinctNonNullNumber(Object[][] entries) {
		if (entries.length > 0 && entries[entries.length - 1][0] != null ) {
			return (Number) entries[entries.length - 1][0];
		}
		else if (entries.length > 1) {
			return (Number) entries[entries.length - 2][0];
		}
		//
		// If the get content returns null there is no rows in the table...
		//
		return new Integer(-1);
	}

	/**
	 * Next integer after the last row's value, e.g. 41 gives 42. A status that is not OK is
	 * rethrown as DataException.
	 */
	private static Integer createUniqueInt(IColumn column) throws DataException {
		ContentHolder v = new ContentHolder();
		column.getContent(v, null, true, -1, -1,
				new int[] {0}, new boolean[] {true}, 0, false, false);
		if (!v.getStatus().isOK()) {
			throw new DataException(getExceptionFromStatus(v.getStatus()));
		}
		Object[][] entries = v.getContent();
		return new Integer(getLastDistinctNonNullNumber(entries).intValue() + 1);
	}

	private static BigDecimal createUniqueDecimal(IColumn column) throws DataException {
		ContentHolder v = new ContentHolder();
		column.getContent(v, null, true, -1, -1,
				new int[] {0}, new boolean[] {true}, 0, false, false);
		if (!v.getStatus().isOK()) {
			throw new DataException(getExceptionFromStatus(v.getStatus()));
		}
		Object[][] entries = v.getContent();
		// Same rule as createUniqueInt, with the result as a BigDecimal.
		return new BigDecimal(getLastDistinctNonNullNumber(entries).doubleValue() + 1);
	}

	private static String createUniqueChar(IColumn column) throws DataException {
		ContentHolder v = new ContentHolder();
		column.getContent(v, null, true, -1, -1,
				new int[] {0}, new boolean[] {true}, 0, false, false);
		if (!v.getStatus().isOK()) {
			throw new DataException(getExceptionFromStatus(v.getStatus()));
		}
		Object[][] entries = v.getContent();
		// Empty content gives ""; otherwise the last value's final character is bumped by getNext.
		return (entries.length > 0) ? getNext(entries[entries.length - 1][0]) : "";
	}

	/**
	 * For a multi-status only the first child's exception is used; no children gives null.
	 */
	private static Throwable getExceptionFromStatus(IStatus status) {
		if (!status.isMultiStatus()) {
			return status.getException();
		}
		IStatus[] children = status.getChildren();
		return (children.length > 0) ? children[0].getException() : null;
	}

	/**
	 * null gives "0". Otherwise the last character moves to the next letter or digit, skipping
	 * others: "ab" gives "ac", "a9" gives "aA".
	 */
	private static String getNext(Object object) {
		if (object == null) {
			return "0";
		}
		String string = String.valueOf(object);
		char next = (char) (string.charAt(string.length() - 1) + 1);
		while (!Character.isLetter(next) && !Character.isDigit(next)) {
			next++;
		}
		return string.substring(0, string.length() - 1) + next;
	}

	/**
	 * Gets the default value for a specified column.
	 * @return the default value
	 * @exception DataException if no default value could be created
	 */
	public static Object getDefaultValue(IColumn column) throws DataException {
		String defValue = column.getDefaultValue();
		// A declared default always wins; a value is synthesized only when it is null or empty.
		if (defValue == null || defValue.length() <= 0) {
			try {
				// User data under this key overrides the column's own JDBC type; Integer.MAX_VALUE
				// means it is absent or not a number.
				int dataType = getIntUserData(column, "com.m.madmin.column.datatype");
				if (dataType == Integer.MAX_VALUE) {
					dataType = column.getDataType();
				}
				switch (dataType) {
					case java.sql.Types.BIT : {
						return new Boolean(false);
					}
					case java.sql.Types.TINYINT : {
						// Key or unique columns get a random value in 0..127; other columns get 0.
						return (column.isPrimaryKey() || column.isUnique())
							? new Byte((byte) (Math.random() * 128.0))
							: new Byte((byte) 0);
					}
					case java.sql.Types.BIGINT :
					case java.sql.Types.NUMERIC :
					case java.sql.Types.DECIMAL : {
						return column.isPrimaryKey() || column.isUnique()
							? (Object) createUniqueDecimal(column)
							: new BigDecimal(0);
					}
					case java.sql.Types.SMALLINT : {
						// Random range for key or unique columns is 0..32767.
						return (column.isPrimaryKey() || column.isUnique())
							? new Short((short) (Math.random() * 32768.0))
							: new Short((short) 0);
					}
					case java.sql.Types.FLOAT : {
						return (column.isPrimaryKey() || column.isUnique())
							? new Float((float) Math.random())
							: new Float(0f);
					}
					case java.sql.Types.REAL :
					case java.sql.Types.DOUBLE : {
						return (column.isPrimaryKey() || column.isUnique())
							? new Double(Math.random()) : new Double(0);
					}
					case java.sql.Types.BINARY :
					case java.sql.Types.LONGVARBINARY :
					case java.sql.Types.BLOB :
					case java.sql.Types.CLOB :
					case java.sql.Types.NCLOB : {
						// Key or unique columns get the binary digits of a random 0..99999, e.g. 5
						// gives "101".
						return (column.isPrimaryKey() || column.isUnique())
							? Long.toBinaryString((long) (Math.random() * 100000))
							: "00";
					}
					case java.sql.Types.TIME : {
						return new Time(System.currentTimeMillis());
					}
					case java.sql.Types.DATE :
					// DATE and TIMESTAMP deliberately default to null.
					case java.sql.Types.TIMESTAMP : {
						return null;
					}
					case java.sql.Types.INTEGER : {
						return (column.isPrimaryKey() || column.isUnique())
							? (Object) createUniqueInt(column)
							: new Integer(0);
					}
					default : {
						// Every other type, CHAR and VARCHAR included, goes through
						// createUniqueChar when unique.
						return (column.isPrimaryKey() || column.isUnique())
							? (Object) createUniqueChar(column)
							: "0";
					}
				}
			}
			catch (Exception e) {
                // Any failure is reported, then rethrown as DataException naming the column.
                ErrorHandler.handle(e);
				throw new DataException("Couldn't create a default value for "
					+ column, e);
			}
		}

		// One pair of surrounding single quotes is removed: "'abc'" gives "abc".
		if (defValue.charAt(0) == '\'' &&
			defValue.charAt(defValue.length() - 1) == '\'')
			defValue = defValue.substring(1, defValue.length() - 1);
		return defValue;
	}

	/*
	 * Returns the name of the type
	 * @param type the type
     * @see java.sql.Types
	 */
	public static String getTypeString(int type){
		// Unknown codes give "undefined".
		for (int i = 0; i < TYPES.length; i++){
			if (type == TYPES[i])
				return TYPESTRINGS[i];
		}

		return "undefined";
	}

	/*
	 * Returns the type of the string
	 * @param typeString the string of the type
     * @see java.sql.Types
	 */
	public static int getType(String typeString){
		// Case-sensitive match. Unknown names give Integer.MAX_VALUE, the same "not set" value
		// getIntUserData returns.
		for (int i = 0; i < TYPES.length; i++){
			if (TYPESTRINGS[i].equals(typeString))
				return TYPES[i];
		}

		return Integer.MAX_VALUE;
	}

    /**
     * Strips the text of whitespace, and returns a string with
     * any contiguous sequence of whitespace reduced to a single
     * space character. A tab character is replaced with a single
     * space.
     * @param in the input string to strip
     * @return the stripped string
     */
    public static String stripWhitespace(String in){
        // Starting from a space means leading whitespace is dropped entirely. Example: "\t a\n\nb
        // " gives "a b ".
        char prevChar = ' ';

        StringBuffer text = new StringBuffer(in);
        for (int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            if (Character.isWhitespace(c)){
                if (!Character.isSpaceChar(c))
                    text.setCharAt(i, ' ');

                // The index steps back so the character shifted into position i is examined too.
                if (Character.isWhitespace(prevChar))
                    text.deleteCharAt(i--);
            }

            prevChar = c;
        }

        return text.toString();
    }



    /**
     * Replaces all occurrances of, oldSub in str, with newSub. The
     * search begins at the specified index, fromIndex.
     * @param str the original string to modify
     * @param oldSub the substring to be replaced
     * @param newSub the substring for oldSub to be replaced with
     * @param fromIndex the beggining index to search from
     * @return the modified string
     */
    public static String replace(String str, String oldSub,
                                 String newSub, int fromIndex){

        StringBuffer sb = new StringBuffer();

        int last = 0;
        // Example: replace("a.b.c", ".", "::", 0) gives "a::b::c".
        int i = fromIndex;
        int n = str.length();
        int m = oldSub.length();

        while (i < n){
            int f = str.indexOf(oldSub, i);
            if (f == -1)
                break;

            if (f > 0)
                sb.append(str.substring(last, f));
            sb.append(newSub);
            // Searching resumes after the match, so a newSub containing oldSub is not replaced
            // again.
            i = f + m;
            last = i;
        }

        sb.append(str.substring(last));

        return sb.toString();
    }

	/**
	 * Closes the resultset, wrapping a failure in a DataException.
	 * Also attempts to close the statement attached to the resultset.
	 */
	public static void closeResultSetAndStatement(ResultSet rs) throws DataException {
	    // A null result set is a no-op. A close failure is rethrown, yet the finally block still
	    // attempts the statement.
	    if (rs == null) return;
	    Statement stmt = null;
	    try {
	        stmt = rs.getStatement();
	    } catch (java.sql.SQLException e) {
	        // Eat the exception
	    }
	    try {
	        rs.close();
        } catch (java.sql.SQLException e ) {
        	throw new DataException(e);
        } finally {
            // Failures here are swallowed so they never replace the outcome of closing the result
            // set.
            try {
            	if (stmt != null)
            		stmt.close();
            } catch (java.sql.SQLException e) {
                // Eat the exception
            } catch (final Throwable eat) {
				// Something unusual other than SQL Exception
			}
        }
   }

   /**
    * Determines if the data type is an integer type.
    * @param type the data type
    */
   public static boolean isInteger(int type) {
   	// DECIMAL counts as integer here, while NUMERIC counts as floating point in isFloatingPoint.
   	switch (type) {
   		case Types.DECIMAL :
   		case Types.BIGINT :
   		case Types.INTEGER :
   		case Types.SMALLINT :
   		case Types.TINYINT :
   			return true;
   	}
   	return false;
   }

   /**
    * Determines if the data type is a floating point type.
    * @param type the data type
    */
   public static boolean isFloatingPoint(int type) {
   	switch (type) {
   		case Types.FLOAT :
   		case Types.DOUBLE :
   		case Types.REAL:
   		case Types.NUMERIC :
   			return true;
   	}
   	return false;
   }

   /**
    * Determines if the data type is a data/time type.
    * @param type the data type
    */
   public static boolean isDate(int type) {
   	switch (type) {
   		case Types.DATE :
   		case Types.TIME :
   		case Types.TIMESTAMP :
   			return true;
   	}
   	return false;
   }

   /**
    * Determines if the data type is a character data type.
    * @param type the data type
    */
   public static boolean isChar(int type) {
   	switch (type) {
   		case Types.CHAR :
		case Types.VARCHAR :
			return true;
   	}
   	return false;
   }

   /**
    * Determines if the data type is a binary data type.
    * @param type the data type
    */
   public static boolean isBinary(int type) {
   	// BLOB counts as binary; CLOB does not.
   	switch (type) {
		case java.sql.Types.BINARY :
		case java.sql.Types.LONGVARBINARY :
		case java.sql.Types.BLOB :
			return true;
   	}
   	return false;
   }

    /**
     * Determines if the given string starts with the object,
     * irrespective of case.
     * @param str the string to search in
     * @param startsWith the beggining substring
     */
    public static boolean startsWithIgnoreCase(String str, String startsWith){
    	// An empty prefix matches anything; a str shorter than the prefix never matches. Example:
    	// ("SELECT x", "sel") is true.
    	int m = 0;
        int n = startsWith.length();
        int s = str.length();

        for ( ; m < n; m++){
            if (m >= s)
                break;

	    	char strChar = str.charAt(m);
        	char swChar = startsWith.charAt(m);

        	if (Character.toLowerCase(strChar) !=
			    Character.toLowerCase(swChar))
                break;
        }

        if (m == n)
           return true;
        return false;
    }

    /**
     * Integer user data is used as is. A String is first resolved for this column's type by
     * parseUserData, then parsed; anything else gives Integer.MAX_VALUE.
     */
    public static int getIntUserData(IColumn column, String key) {
		Object value = getRecursiveUserData(column, key);
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		if (value instanceof String) {
			String stringValue = parseUserData((String) value, column.getTypeName(),
				column.getDataType());
			try {
				return Integer.parseInt(stringValue);
			}
			catch (Exception e) {}
		}
		return Integer.MAX_VALUE;
	}

    /**
     * Walks from the element up its containers; the nearest non-null value wins, so inner elements
     * override outer ones.
     */
    public static Object getRecursiveUserData(IDbElement element, String key) {
        for (IDbElement dbElement = element; dbElement != null; dbElement = dbElement.getContainer()) {
            Object value = dbElement.getUserData(key);
            if (value != null)
                return value;
        }
        return null;
    }

    /**
     * Entries are comma separated, as "name(code)=value" or a bare value. An entry without
     * "(code)" matches any column. Example: "varchar(12)=5,integer(4)=7" for integer/4 gives "7".
     */
    public static String parseUserData(String userdata, String defaultDataTypeString, int defaultDataType) {
		String[] values = parseString(userdata, ",");
		for (int i = 0; i < values.length; i++) {
			String[] pairs = parseString(values[i], "=");
			// get the datatype
			String[] keys = (pairs.length > 0) ? parseDataTypeKey(pairs[0]) : null;
			String dataTypeString = (keys.length > 0) ? keys[0] : null;
			int dataType = defaultDataType;
			// specified datatype need not be known !!!
			try {
				// A missing or unparsable code keeps the column's own code, so only the name is
				// compared.
				dataType = Integer.parseInt(keys[1]);
			}
			catch (Exception e) {}

			if (defaultDataTypeString == null ||
			    keys.length == 1 ||
			    (dataType == defaultDataType &&
			     defaultDataTypeString.equalsIgnoreCase(dataTypeString))) {
				return (pairs.length > 1) ? pairs[1] : pairs[0];
			}
		}
		return null;
    }

	/**
	 * Splits a string into substrings at the specified delimiter
	 * @param in the input string
	 * @param delim the delimiter
	 * @return the substring
	 */
	public static String[] parseString(String in, String delim) {
		if (in == null)
			return new String[0];

		// Each character of delim is a delimiter and empty tokens are dropped: "a,,b" gives {"a",
		// "b"}. Tokens are trimmed.
		StringTokenizer t = new StringTokenizer(in, delim);
		String result[] = new String[t.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = t.nextToken().trim();

		return result;
	}

	/**
	 * Checks the list of columns for a primary key
	 * @param cols an array of columns to check
	 * @return true if one or more columns is a primary key
	 */
	public static boolean containsPrimaryKey(IColumn[] cols, String primaryKeyIgnore) {
		// Columns carrying user data under primaryKeyIgnore are not counted as keys.
		for (int i = 0; i < cols.length; i++) {
			if (cols[i].isPrimaryKey() &&
			    cols[i].getUserData(primaryKeyIgnore) == null)
			    return true;
		}
		return false;
	}

	public static int getPrimaryKeyCount(IColumn[] cols, String primaryKeyIgnore) {
		int count = 0;
		for (int i = 0; i < cols.length; i++) {
			if (cols[i].isPrimaryKey() &&
			    cols[i].getUserData(primaryKeyIgnore) == null)
			    count++;
		}
		return count;
	}

	/**
	 * "varchar(12)" gives {"varchar", "12"}; "x(12" gives {"x", "12"}; no parenthesis gives {key};
	 * null gives an empty array.
	 */
	public static String[] parseDataTypeKey(String key) {
		if (key == null)
			return new String[0];
		int index1 = key.indexOf('(');
		if (index1 == -1)
			return new String[] {key};
		int index2 = key.indexOf(')', index1);
		return new String[] {
			key.substring(0, index1),
			(index2 != -1) ? key.substring(index1 + 1, index2) : key.substring(index1 + 1),
		};
	}

	public static String getStringUserData(IColumn column, String key) {
		Object value = getRecursiveUserData(column, key);
		return (value instanceof String)
			? parseUserData((String) value, column.getTypeName(), column.getDataType())
			: null;
	}
	
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * ";" is used whenever os.name contains "Windows", ":" otherwise.
	 */
	public static final String PATH_SEPARATOR = System.getProperty("os.name").indexOf("Windows") >= 0 ? ";" : ":";

    public static boolean typeShouldHaveDataLength(String typeStr){
        // Only these six names, compared case-insensitively, carry a data length.
        if (!typeStr.equalsIgnoreCase("CHAR") &&
            !typeStr.equalsIgnoreCase("VARCHAR") &&
            !typeStr.equalsIgnoreCase("VARCHAR2") &&
            !typeStr.equalsIgnoreCase("NCHAR") &&
            !typeStr.equalsIgnoreCase("NVARCHAR2") &&
            !typeStr.equalsIgnoreCase("RAW"))
            return false;
        else
            return true;
    }
    
    public static String quotedName(String name) {
		// A name already starting and ending with a double quote is returned unchanged.
		if(name.startsWith("\"") && name.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			return name;
		}
		return "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}
    
}
