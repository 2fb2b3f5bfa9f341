package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.schema.ObjectInfo;

/**
 * One partition definition. Both constructors set every field except compress; interval stays null
 * unless the eight-argument constructor or setInterval supplies it.
 */
public class TablePartitionInfo extends ObjectInfo {

	private String[] colName;

	private String patitionType;
	private String patitionName;
	private String bound;
	private String iniTrans;
	private String pctFree;
	private String tableSpaceName;

	private String interval;
	/**
	 * Starts false and changes only through setCompress.
	 */
	private boolean compress=false;

	public TablePartitionInfo(String[] colName, String patitionType,String patitionName,String bound, String iniTrans, String pctFree, String tableSpaceName){
		// The array is stored by reference, not copied, so later changes to the caller's array
		// show up in getColName.
		this.colName = colName;
		this.patitionType = patitionType;
		this.patitionName = patitionName;
		this.bound = bound;
		this.iniTrans = iniTrans;
		this.pctFree = pctFree;
		this.tableSpaceName = tableSpaceName;
	}

	public TablePartitionInfo(String[] colName, String patitionType, String patitionName, String bound, String iniTrans, String pctFree, String tableSpaceName, String interval){
		this.colName = colName;
		this.patitionType = patitionType;
		this.patitionName = patitionName;
		this.bound = bound;
		this.iniTrans = iniTrans;
		this.pctFree = pctFree;
		this.tableSpaceName = tableSpaceName;
		this.interval = interval;
	}

	public String getColName(){
		// Joins the names with a comma and no spaces: {"A","B"} gives "A,B". An empty array gives
		// "", a null element appears as "null", and a null array throws NullPointerException.
		StringBuffer colNames = new StringBuffer("");
		for(int i=0; i < colName.length; i++){
			if(i==0) colNames.append(this.colName[i]);
			else colNames.append(",").append(this.colName[i]);
		}
		return colNames.toString();
	}

	/**
	 * @param colName the colName to set
	 */
	public void setColName(String[] colName) {
		this.colName = colName;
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
	 * @return the patitionName
	 */
	public String getPatitionName() {
		return patitionName;
	}

	/**
	 * @param patitionName the patitionName to set
	 */
	public void setPatitionName(String patitionName) {
		this.patitionName = patitionName;
	}

	/**
	 * @return the patitionType
	 */
	public String getPatitionType() {
		return patitionType;
	}

	/**
	 * @param patitionType the patitionType to set
	 */
	public void setPatitionType(String patitionType) {
		this.patitionType = patitionType;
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

	/**
	 * @return the compress
	 */
	public boolean getCompress() {
		return compress;
	}

	/**
	 * @param compressString "YES" turns compression on
	 */
	public void setCompress(String compressString) {
		// Only the exact, case-sensitive "YES" turns compression on. Any other text leaves the
		// flag unchanged, so once it is true this setter cannot turn it off, and a null argument
		// throws NullPointerException from compareTo.
		if("YES"
				.compareTo(compressString)==0)
			this.compress = true;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

}//end class
