package com.m.madmin.core.dto.schema.object;

/**
 * One subpartition definition. There is no no-argument constructor, so every instance starts with
 * all seven values, though each can be replaced later through its setter.
 */
public class TableSubPartitionInfo {
	/**
	 * A shared zero-length array for "no subpartitions" or for passing to toArray. It has no
	 * elements to change, so sharing it cannot carry state from one caller to another.
	 */
	public static final TableSubPartitionInfo[] EMPTY_ARRAY = new TableSubPartitionInfo[0];
	private String subPartitionType;
	private String subPartitionName;
	private String bound;
	private String iniTrans;
	private String pctFree;
	private String tableSpaceName;
	/**
	 * A single column name string, unlike the String[] of column names held by TablePartitionInfo.
	 */
	private String columnName;

	public TableSubPartitionInfo(String subPartitionType,String subPartitionName,String bound, String iniTrans, String pctFree, String tableSpaceName,String columnName){
		this.subPartitionType = subPartitionType;
		this.subPartitionName = subPartitionName;
		this.bound = bound;
		this.iniTrans = iniTrans;
		this.pctFree = pctFree;
		this.tableSpaceName = tableSpaceName;
		this.columnName = columnName;
	}


	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the iniTrans
	 */
	public String getIniTrans() {
		return iniTrans;
	}

	/**
	 * @param iniTrans the iniTrans to set
	 */
	public void setIniTrans(String iniTrans) {
		this.iniTrans = iniTrans;
	}

	/**
	 * @return the pctFree
	 */
	public String getPctFree() {
		return pctFree;
	}

	/**
	 * @param pctFree the pctFree to set
	 */
	public void setPctFree(String pctFree) {
		this.pctFree = pctFree;
	}

	/**
	 * @return the bound
	 */
	public String getBound() {
		return bound;
	}

	/**
	 * @param bound the bound to set
	 */
	public void setBound(String bound) {
		this.bound = bound;
	}

	/**
	 * @return the subPartitionName
	 */
	public String getSubPartitionName() {
		return subPartitionName;
	}

	/**
	 * @param subPartitionName the subPartitionName to set
	 */
	public void setSubPartitionName(String subPartitionName) {
		this.subPartitionName = subPartitionName;
	}

	/**
	 * @return the subPartitionType
	 */
	public String getSubPartitionType() {
		return subPartitionType;
	}

	/**
	 * @param subPartitionType the subPartitionType to set
	 */
	public void setSubPartitionType(String subPartitionType) {
		this.subPartitionType = subPartitionType;
	}

	/**
	 * @return the tableSpaceName
	 */
	public String getTableSpaceName() {
		return tableSpaceName;
	}

	/**
	 * @param tableSpaceName the tableSpaceName to set
	 */
	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

}//end class
