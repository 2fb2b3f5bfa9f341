package com.m.toolcom;

import java.util.ArrayList;
import java.util.List;

/**
 * One partition of a GLOBAL partitioned index, e.g. PARTITION "P1" VALUES LESS THAN (100)
 * TABLESPACE "USR". Only a RANGE partition carries a bound.
 */
public class IndexGlobalPartition {
	private int partitionType;
	private String partitionName;
	private String bound;
	private List tablespaceNames = new ArrayList();

	/**
	 * @param partitionType 1 RANGE, 2 LIST, 3 HASH
	 */
	public IndexGlobalPartition(int partitionType) {
		this.partitionType = partitionType;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public void setTablespaceNames(List tablespaceNames) {
		this.tablespaceNames = tablespaceNames;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("PARTITION ").append(Util.quote(partitionName));
		if (partitionType == 1 && bound != null) {
			sb.append(" VALUES LESS THAN (").append(bound).append(')');
		}
		String sep = " TABLESPACE ";
		for (Object ts : tablespaceNames) {
			if (ts != null) {
				sb.append(sep).append(Util.quote((String) ts));
				sep = ", ";
			}
		}
		return sb.toString();
	}
}
