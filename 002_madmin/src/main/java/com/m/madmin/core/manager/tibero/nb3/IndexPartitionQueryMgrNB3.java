/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.m.madmin.core.manager.tibero.nb3;

public class IndexPartitionQueryMgrNB3
{
}
