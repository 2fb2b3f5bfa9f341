package com.m.toolcom;

import java.util.ArrayList;
import java.util.List;

/**
 * The partitioning clause of an index: LOCAL with its partition list, or GLOBAL PARTITION BY
 * RANGE, LIST or HASH on the key columns with its partition list. The list holds
 * IndexLocalPartition or IndexGlobalPartition entries, each written through its toString.
 */
public class IndexPartition {
	private int locality;
	private int partitionType;
	private boolean removeDoubleQuotation;
	private List partKeyColList = new ArrayList();
	private List partitionDesc = new ArrayList();

	/**
	 * @param locality 1 LOCAL, 2 GLOBAL
	 * @param partitionType 1 RANGE, 2 LIST, 3 HASH, 4 any other
	 */
	public IndexPartition(int locality, int partitionType) {
		this.locality = locality;
		this.partitionType = partitionType;
	}

	/**
	 * When set, the clause is written with every double quote removed.
	 */
	public void setRemoveDoubleQuotation(boolean removeDoubleQuotation) {
		this.removeDoubleQuotation = removeDoubleQuotation;
	}

	public void setPartKeyColList(List partKeyColList) {
		this.partKeyColList = partKeyColList;
	}

	/**
	 * Returns the live list of partition descriptions; callers add to it.
	 */
	public List getPartitionDesc() {
		return partitionDesc;
	}

	public void setPartitionDesc(List partitionDesc) {
		this.partitionDesc = partitionDesc;
	}

	/**
	 * Returns e.g. "LOCAL\n(\n\tPARTITION "P1" TABLESPACE "USR"\n)" or "GLOBAL PARTITION BY
	 * RANGE ("C1")\n(\n\tPARTITION "P1" VALUES LESS THAN (100)\n)".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (locality == 1) {
			sb.append("LOCAL");
		} else {
			sb.append("GLOBAL PARTITION BY ");
			sb.append(partitionType == 1 ? "RANGE" : partitionType == 2 ? "LIST" : "HASH").append(" (");
			for (int i = 0; i < partKeyColList.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(Util.quote((String) partKeyColList.get(i)));
			}
			sb.append(')');
		}
		if (partitionDesc.size() > 0) {
			sb.append("\n(");
			for (int i = 0; i < partitionDesc.size(); i++) {
				sb.append(i == 0 ? "\n\t" : ",\n\t").append(partitionDesc.get(i));
			}
			sb.append("\n)");
		}
		return removeDoubleQuotation ? sb.toString().replace("\"", "") : sb.toString();
	}
}
