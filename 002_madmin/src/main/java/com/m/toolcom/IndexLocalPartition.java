package com.m.toolcom;

/**
 * One partition of a LOCAL index: its name and tablespace, e.g. PARTITION "P1" TABLESPACE "USR".
 */
public class IndexLocalPartition {
	private String partitionName;
	private String tablespaceName;

	public IndexLocalPartition(String partitionName) {
		this.partitionName = partitionName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	public String toString() {
		return "PARTITION " + Util.quote(partitionName)
				+ (tablespaceName == null ? "" : " TABLESPACE " + Util.quote(tablespaceName));
	}
}
