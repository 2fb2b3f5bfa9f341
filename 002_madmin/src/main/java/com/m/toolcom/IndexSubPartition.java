package com.m.toolcom;

/**
 * A subpartition of an index partition. IndexQueryMgrTB4.getIndexSubPartitionList returns a list
 * of them and fills in none, so the class carries no data.
 */
public class IndexSubPartition {
}
