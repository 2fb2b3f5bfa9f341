/*
 * Describes one table partition: its name, its tablespace, its type and an ordered list of
 * partition columns. Columns can be added, removed or cleared, and getBound joins their upper
 * bounds into a comma-separated string.
 */
package com.m.madmin.core.dto.schema;

import java.util.ArrayList;

public class PartitionInfo implements Cloneable {
	
	private ArrayList<PartitionColumnInfo> list;
	private String tableSpaceName;
	private String partitionName;
	private String partitionType;
	
	public PartitionInfo() {
		list = new ArrayList<PartitionColumnInfo>();
	}
	/**
	 * @param partitionName
	 * @param tableSpaceName
	 * @param list
	 */
	public PartitionInfo(String partitionName, String tableSpaceName, ArrayList<PartitionColumnInfo> list) {
		// The supplied list is stored as-is, so later add and remove calls also change the
		// caller's list. It must be non-null for those calls and for getBound.
		this.partitionName = partitionName;
		this.tableSpaceName = tableSpaceName;
		this.list = list;
	}
	/**
	 * @param partitionName
	 * @param tableSpaceName
	 * @param columns
	 */
	public PartitionInfo(String partitionName, String tableSpaceName, PartitionColumnInfo... columns) {
		// Calling this() first creates the empty list that the loop appends to. With no columns
		// passed, the list stays empty.
		this();
		this.partitionName = partitionName;
		this.tableSpaceName = tableSpaceName;
		for (int i = 0; i < columns.length; i++) {
			list.add(columns[i]);
		}
	}

	public void addPartitionColumnInfo(PartitionColumnInfo col){
		list.add(col);
	}	
	
	public void removePartitionColumnInfo(PartitionColumnInfo col){
		// Removes only the first element that equals col, and does nothing if there is no such
		// element.
		list.remove(col);
	}
	
	public void removeAllPartitionColumn() {
		list.clear();
	}

	

	public ArrayList<PartitionColumnInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PartitionColumnInfo> list) {
		this.list = list;
	}
	
	public String getPartitionName() {
		return partitionName;
	}
	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}
	public String getTableSpaceName() {
		return tableSpaceName;
	}
	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}
	/**
	 * Appends each upper bound followed by a comma, then drops the final comma. For example,
	 * bounds 10 and 20 give "10,20", and an empty list gives "".
	 */
	public String getBound() {
		
		StringBuffer sb = new StringBuffer();
		for (PartitionColumnInfo info:list){
			sb.append(info.getUpperBound()).append(",");
		}

		if (sb.toString().endsWith(",")){
			int length = sb.length();
			sb.replace(length-1, length, "");
		}
		return sb.toString();
	}
	public String getPartitionType() {
			return partitionType;
	}

	public void setPartitionType(String partitionType) {
			this.partitionType = partitionType;
	}
	

}
