/*
 * Holds one table column's metadata as strings: name, position, type with size or precision and
 * scale, key and constraint flags, default, DML permissions, comment, encryption flags and a state
 * value. setDataType strips bracketed parts, and setSize then reads that stored type to decide
 * whether to keep a size. getDataTypeWithLength rebuilds a display type from type, precision,
 * scale, size and charSemantics, and toString dumps each declared field by reflection.
 */
package com.m.madmin.core.dto.schema.object;

import java.lang.reflect.Field;

public class ColumnInfo implements Cloneable{
	private String columnName;
	private String columnId;
	private String isPk;
	private String dataType;
	private String size;
	private String precision;
	private String scale;
	private String nullAble;
	private String unique;
	private String ref;
	private String checkConst;
	private String dataDefault;
	private String updatable;
	private String insertable;
	private String deletable;
	private String comment;
	private String state;
	private String algorithm;
	private String charSemantics;
	// 암호화 컬럼 여부
	private String encrypt;
	private String isSalt;

	public ColumnInfo() {}
	
	/**
	 * Sets only state, the key and constraint flags and the two encryption flags. Every other
	 * field stays null, including dataType, which setSize and getDataTypeWithLength dereference,
	 * so setDataType must be called before either.
	 */
	public ColumnInfo(String state,
			String isPk, String nullAble, String unique, String ref,
			String encrypt, String isSalt ) {
		
		this.isPk = isPk;
		this.nullAble = nullAble;
		this.unique = unique;
		this.ref = ref;
		
		this.state = state;
		this.encrypt = encrypt;
		this.isSalt = isSalt;
	}
	
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	
	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}
	
	public void setDataType(String dataType) {
		// Stored without parenthesised parts, so later equals and startsWith checks see the bare
		// type name.
		this.dataType = removeBracketInfo(dataType);
	}
	
	private String removeBracketInfo(String str){
		// Deletes each innermost group with no parentheses inside, e.g. "TIMESTAMP(6) WITH TIME
		// ZONE" becomes "TIMESTAMP WITH TIME ZONE" and "INTERVAL DAY(2) TO SECOND(6)" becomes
		// "INTERVAL DAY TO SECOND"; str must not be null.
		return str.replaceAll("\\([^()]*\\)", "");
	}
	
	public void setSize(String size) {
		// Requires dataType to be set first. For these three types the argument is dropped and
		// size keeps its previous value (null on a fresh object), so TIME gets no length in
		// getDataTypeWithLength.
		if( this.dataType.equals("TIME") || 
				this.dataType.equals("INTERVAL YEAR TO MONTH") ||
				this.dataType.equals("INTERVAL DAY TO SECOND")) {
			
			return;
		}
		this.size = size;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}
	
	public void setNullAble(String nullAble) {
		this.nullAble = nullAble;
	}
	
	public void setUnique(String unique) {
		this.unique = unique;
	}
	
	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setCheckConst(String checkConst) {
		this.checkConst = checkConst;
	}

	public void setDataDefault(String dataDefault) {
		this.dataDefault = dataDefault;
	}
	
	public void setUpdatable(String updatable) {
		this.updatable = updatable;
	}
	
	public void setInsertable(String insertable) {
		this.insertable = insertable;
	}
	
	public void setDeletable(String deletable) {
		this.deletable = deletable;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
	
	public void setIsSalt(String isSalt) {
		this.isSalt = isSalt;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}
	
	public String getColumnName() {
		return columnName;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getIsPk() {
		return isPk;
	}

	public String getDataType() {
		return dataType;
	}

	public String getDataTypeWithLength(){
		StringBuilder result = new StringBuilder(this.dataType);
		
		// These types use precision and scale and ignore size: NUMBER with precision "10" and
		// scale "2" gives "NUMBER(10, 2)", with a blank scale "NUMBER(10)", and with a blank
		// precision just "NUMBER" even if scale is set.
		if (this.dataType.startsWith("NUMBER") ||
				this.dataType.startsWith("INTERVAL") ||
				this.dataType.startsWith("TIMESTAMP")
				) {
			
			if (this.precision != null && this.precision.trim().length() > 0) {

				result.append('(').append(this.precision);
				
				if (this.scale != null && this.scale.trim().length() > 0 ) {
					result.append(", ").append(this.scale);
				}
				result.append(")");
			}
			
		}
		else {
			// Other types use size only: VARCHAR2 with size "20" gives "VARCHAR2(20)", or
			// "VARCHAR2(20 CHAR)" when charSemantics is "C". A null size leaves the bare type
			// name, while an empty size gives "()".
			if(this.size != null) {
				result.append("(").append(this.size);
				// Oracle Char length 표시
				if(dataType.equals("VARCHAR") ||
						dataType.equals("VARCHAR2") ||
						dataType.equals("CHAR")) {

					if(charSemantics !=null ) {
						if("C".equals(charSemantics)) {
							result.append(" CHAR");
						} else if ("B".equals(charSemantics)){
							// default BYTE
						}
					}
				}
				result.append(")");
			}
		}
		
		return result.toString();
	}
	
	public String getSize() {
		return this.size;
	}

	public String getPrecision() {
		return precision;
	}

	public String getScale() {
		return this.scale;
	}
	
	public void setCharSemantics(String charSemantics) {
		this.charSemantics = charSemantics;
	}
	
	public String getCharSymentic() {
		return charSemantics;
	}

	public String getNullAble() {
		return nullAble;
	}

	public String getUnique() {
		return unique;
	}

	public String getRef() {
		return ref;
	}

	public String getCheckConst() {
		return checkConst;
	}

	public String getDataDefault() {
		return dataDefault;
	}
	
	public String getUpdatable() {
		return updatable;
	}
	
	public String getInsertable() {
		return insertable;
	}
	
	public String getDeletable() {
		return deletable;
	}

	public String getComment() {
		return comment;
	}

	public String getState() {
		return state;
	}

	public String getEncrypt() {
		return encrypt;
	}
	
	public String getIsSalt() {
		return isSalt;
	}
	
	public String getAlgorithm() {
		return algorithm;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy; every field is a String, so both objects share the same immutable values
		// and later setter calls on one do not change the other.
		ColumnInfo o = (ColumnInfo) super.clone();
		return o;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		
		// Output looks like {"columnName":"ID", "dataType":"NUMBER", ...}. Null fields print as
		// "null" inside quotes, and field order follows getDeclaredFields, which promises no
		// particular order. The private fields can be read because the call runs inside
		// ColumnInfo.
		Field[] field = this.getClass().getDeclaredFields();
		
		for (int i=0;i<field.length;i++){

			try {
				if (i>0) sb.append(", ");
				sb.append("\"").append(field[i].getName()).append("\":\"").append(field[i].get(this)).append("\"");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		sb.append("}");
		return sb.toString();
	}
	
}
