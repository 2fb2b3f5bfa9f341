package com.m.toolcom;

/**
 * One partition of a table, written as a partition description inside the parenthesised list
 * that follows the caller's PARTITION BY line. For example a RANGE partition gives
 * "\n\tPARTITION "P1" VALUES LESS THAN (100) TABLESPACE "USR"\n\t\tINITRANS 2\n\t\tPCTFREE 10".
 * Names that arrive quoted keep their quotes; others are quoted.
 */
public class Partition {
	private String type;
	private String name;
	private String bound;
	private String iniTrans;
	private String pctFree;
	private String tsName;
	private SubPartition[] subPartitions;

	/**
	 * @param colNames the partition key columns; the caller writes them on its PARTITION BY line
	 * @param type RANGE, LIST or HASH
	 * @param bound the high value of a RANGE partition or the value list of a LIST partition
	 */
	public Partition(String[] colNames, String type, String name, String bound, String iniTrans,
			String pctFree, String tsName) {
		this.type = type;
		this.name = name;
		this.bound = bound;
		this.iniTrans = iniTrans;
		this.pctFree = pctFree;
		this.tsName = tsName;
	}

	public void setSubPartition(SubPartition[] subPartitions) {
		this.subPartitions = subPartitions;
	}

	/**
	 * Returns the partition description. A partition has no statement terminator, so the flag
	 * changes nothing.
	 */
	public String getDdlStmt(boolean noTerminator) {
		return getText("PARTITION ", "\n\t");
	}

	/**
	 * Writes keyword and name, the bound, the tablespace and, unless the partition is HASH or has
	 * subpartitions, INITRANS and PCTFREE, one indent deeper; then the subpartition list.
	 */
	String getText(String keyword, String indent) {
		StringBuilder sb = new StringBuilder(indent).append(keyword).append(Util.quote(name));
		if ("RANGE".equals(type)) {
			sb.append(" VALUES LESS THAN (").append(bound).append(')');
		} else if ("LIST".equals(type)) {
			sb.append(" VALUES (").append(bound).append(')');
		}
		if (tsName != null) {
			sb.append(" TABLESPACE ").append(Util.quote(tsName));
		}
		boolean hasSub = subPartitions != null && subPartitions.length > 0;
		if (!hasSub && !"HASH".equals(type)) {
			if (iniTrans != null) {
				sb.append(indent).append("\tINITRANS ").append(iniTrans);
			}
			if (pctFree != null) {
				sb.append(indent).append("\tPCTFREE ").append(pctFree);
			}
		}
		if (hasSub) {
			sb.append(indent).append('(');
			for (int i = 0; i < subPartitions.length; i++) {
				sb.append(i == 0 ? "" : ",").append(subPartitions[i]);
			}
			sb.append(indent).append(')');
		}
		return sb.toString();
	}
}
