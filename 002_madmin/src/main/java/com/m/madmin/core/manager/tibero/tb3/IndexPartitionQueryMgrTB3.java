package com.m.madmin.core.manager.tibero.tb3;

/**
 * Tibero Index Partition Query Mgr
 * 
 */
public class IndexPartitionQueryMgrTB3
{
}
