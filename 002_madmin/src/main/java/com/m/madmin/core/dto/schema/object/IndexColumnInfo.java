/*
 * Holds one column entry of an index as strings: index name and owner, uniqueness, column, order,
 * position, length, table owner and name, rTree and type. Values are set and read with no checks.
 */
package com.m.madmin.core.dto.schema.object;

public class IndexColumnInfo {
	private String indexName;
	private String unique;
	private String column;
	private String order;
	private String position;
	private String indexOwner;
	private String length;
	private String tableOwner;
	private String tableName;
	private String rTree;
	private String type;
	
	public void setIndexName(String indexName){
		this.indexName = indexName;
	}
	public void setUnique(String unique){
		this.unique = unique;
	}
	public void setColumn(String column){
		this.column = column;
	}
	public void setOrder(String order){
		this.order = order;
	}
	public void setPosition(String position){
		this.position = position;
	}
	public void setIndexOwner(String indexOwner){
		this.indexOwner = indexOwner;
	}
	/**
	 * The setter and getter use Rtree, so bean tools see a property named rtree rather than rTree.
	 */
	public void setRtree(String rTree){
		this.rTree =rTree;
	}
	public void setType(String type){
		this.type =type;
	}
	
	public void setLength(String length) {
		this.length = length;
	}

	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getIndexName(){
		return indexName;
	}
	public String getUnique(){
		return unique;
	}
	public String getColumn(){
		return column;
	}
	public String getOrder(){
		return order;
	}	
	public String getPosition(){
		return position;
	}
	public String getIndexOwner(){
		return indexOwner;
	}
	public String getRtree(){
		return rTree;
	}
	public String getType(){
		return type;
	}
	/**
	 * This getter's name does not match setLength. Bean tools therefore see a write-only length
	 * and a read-only legnth, and the value can only be read through getLegnth.
	 */
	public String getLegnth(){
		return length;
	}
	
	public String getTableOwner(){
		return tableOwner;
	}
	public String getTableName() {
		return tableName;
	}
}
