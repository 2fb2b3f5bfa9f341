/*
 * Declares a class with no declared fields, constructors or methods.
 */
package com.m.madmin.core.manager.tibero.tb4;

public class IndexPartitionQueryMgrTB4
{
}
