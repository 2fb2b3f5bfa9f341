/*
 * Extends ObjectInfo with a public flag and the object that the synonym points to, and checks
 * whether that target is usable or remote.
 */
package com.m.madmin.core.dto.schema;

public class SynonymInfo extends ObjectInfo{
	private ObjectInfo targetInfo;
	private boolean isPublic;

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	
	public boolean getIsPublic(){
		return isPublic;
	}
	
	public ObjectInfo getTargetInfo() {
		return targetInfo;
	}

	public void setTargetInfo(ObjectInfo targetInfo) {
		this.targetInfo = targetInfo;
	}

	/**
	 * A target with no type counts as valid when its name contains '@'. Any other target needs a
	 * non-null name, owner and type.
	 */
	public boolean isValidOrgObject(){
		if(null != targetInfo && targetInfo.getType() == null && null != targetInfo.getName() && targetInfo.getName().indexOf('@') >= 0)	//in case of REMOTE OBJECT
			return true;
		else{
			return (null != targetInfo && null != targetInfo.getName() && null != targetInfo.getOwner() && null != targetInfo.getType());
		}
	}
	
	/**
	 * Requires targetInfo and its name to be non-null.
	 */
	public boolean isRemoteObject(){
		return (targetInfo.getName().indexOf('@') >= 0);
	}
}
