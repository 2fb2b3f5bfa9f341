package com.m.madmin.core.dto.schema;

import com.m.madmin.core.dto.schema.object.TableInfo;

import java.util.ArrayList;

/**
 * Adds materialized view log options to the table description it extends.
 */
public class MViewLogInfo extends TableInfo{
	
	private boolean bLogging; 
	private boolean bCache;
	private boolean bParallel;
	private String strDegree;
	private String strInstance;
	private boolean bNewValue;
	private boolean bIncluding;
	private boolean bEnableRowMovement;

	
	private boolean bRowId;
	private boolean bPrimaryKey;
	private boolean bObjectId;
	private boolean bSequence;
	/**
	 * A raw list, so element types are unchecked and callers must cast what they read.
	 */
	private ArrayList cols;

	/**
	 * Every option starts off, the two strings start empty rather than null, and cols starts as an
	 * empty list, so a fresh object never returns null from a getter.
	 */
	public MViewLogInfo(){
		bLogging = false;
		bCache = false;
		bParallel = false;
		strDegree = "";
		strInstance = "";
		bNewValue = false;
		
		bIncluding = false;
		
		bEnableRowMovement= false;
		
		bRowId = false;
		bPrimaryKey = false;
		bObjectId = false;
		bSequence = false;
		
		cols = new ArrayList();
	}


	/**
	 * @return Returns the bCache.
	 */
	public boolean isBCache() {
		// Bean tools see these boolean properties as BCache, BLogging and so on, since the
		// accessors keep the b prefix with a capital.
		return bCache;
	}
	/**
	 * @param cache The bCache to set.
	 */
	public void setBCache(boolean cache) {
		bCache = cache;
	}
	/**
	 * @return Returns the bEnableRowMovement.
	 */
	public boolean isBEnableRowMovement() {
		return bEnableRowMovement;
	}
	/**
	 * @param enableRowMovement The bEnableRowMovement to set.
	 */
	public void setBEnableRowMovement(boolean enableRowMovement) {
		bEnableRowMovement = enableRowMovement;
	}
	/**
	 * @return Returns the bIncluding.
	 */
	public boolean isBIncluding() {
		return bIncluding;
	}
	/**
	 * @param including The bIncluding to set.
	 */
	public void setBIncluding(boolean including) {
		bIncluding = including;
	}
	/**
	 * @return Returns the bLogging.
	 */
	public boolean isBLogging() {
		return bLogging;
	}
	/**
	 * @param logging The bLogging to set.
	 */
	public void setBLogging(boolean logging) {
		bLogging = logging;
	}
	/**
	 * @return Returns the bNewValue.
	 */
	public boolean isBNewValue() {
		return bNewValue;
	}
	/**
	 * @param newValue The bNewValue to set.
	 */
	public void setBNewValue(boolean newValue) {
		bNewValue = newValue;
	}
	/**
	 * @return Returns the bObjectId.
	 */
	public boolean isBObjectId() {
		return bObjectId;
	}
	/**
	 * @param objectId The bObjectId to set.
	 */
	public void setBObjectId(boolean objectId) {
		bObjectId = objectId;
	}
	/**
	 * @return Returns the bParallel.
	 */
	public boolean isBParallel() {
		return bParallel;
	}
	/**
	 * @param parallel The bParallel to set.
	 */
	public void setBParallel(boolean parallel) {
		bParallel = parallel;
	}
	/**
	 * @return Returns the bPrimaryKey.
	 */
	public boolean isBPrimaryKey() {
		return bPrimaryKey;
	}
	/**
	 * @param primaryKey The bPrimaryKey to set.
	 */
	public void setBPrimaryKey(boolean primaryKey) {
		bPrimaryKey = primaryKey;
	}
	/**
	 * @return Returns the bRowId.
	 */
	public boolean isBRowId() {
		return bRowId;
	}
	/**
	 * @param rowId The bRowId to set.
	 */
	public void setBRowId(boolean rowId) {
		bRowId = rowId;
	}
	/**
	 * @return Returns the bSequence.
	 */
	public boolean isBSequence() {
		return bSequence;
	}
	/**
	 * @param sequence The bSequence to set.
	 */
	public void setBSequence(boolean sequence) {
		bSequence = sequence;
	}
	/**
	 * @return Returns the strDegree.
	 */
	public String getStrDegree() {
		return strDegree;
	}
	/**
	 * @param strDegree The strDegree to set.
	 */
	public void setStrDegree(String strDegree) {
		this.strDegree = strDegree;
	}
	/**
	 * @return Returns the strInstance.
	 */
	public String getStrInstance() {
		return strInstance;
	}
	/**
	 * @param strInstance The strInstance to set.
	 */
	public void setStrInstance(String strInstance) {
		this.strInstance = strInstance;
	}
	/**
	 * @return Returns the cols.
	 */
	public ArrayList getCols() {
		// Returns the live list, so changes made through it alter this object.
		return cols;
	}
	/**
	 * @param cols The cols to set.
	 */
	public void setCols(ArrayList cols) {
		// Replaces the list outright; passing null makes getCols return null afterwards.
		this.cols = cols;
	}
}
