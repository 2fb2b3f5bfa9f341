package com.m.toolcom;

/**
 * One subpartition of a table partition, written like a partition one indent deeper with the
 * keyword SUBPARTITION, e.g. "\n\t\tSUBPARTITION "SP1" VALUES ('A') TABLESPACE "USR"".
 */
public class SubPartition extends Partition {

	/**
	 * @param columnName the subpartition key column; the caller writes it on its SUBPARTITION BY
	 *            line
	 */
	public SubPartition(String type, String name, String bound, String iniTrans, String pctFree,
			String tsName, String columnName) {
		super(null, type, name, bound, iniTrans, pctFree, tsName);
	}

	public String toString() {
		return getText("SUBPARTITION ", "\n\t\t");
	}
}
