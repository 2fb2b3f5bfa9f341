package com.m.toolcom.dbobject;

import com.m.toolcom.IndexPartition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * An index and its CREATE INDEX statement. Only flagged values (setIvdX) are written, in the
 * order: key list, index type, REVERSE, LOGGING or NOLOGGING, physical attributes, tablespace,
 * partitioning. The key entries are written as given: a column name, optionally followed by ASC
 * or DESC, or an expression.
 */
public class Index {
	private String owner;
	private String name;
	private String tableOwner;
	private String tableName;
	private int indexType;
	private boolean ivdIndexType;
	private String tsName;
	private boolean ivdTablespace;
	private boolean isReverse;
	private boolean ivdReverse;
	private boolean isLogging;
	private boolean ivdLogging;
	private List colList = new ArrayList();
	private boolean ivdColList;
	private boolean partitioned;
	private boolean ivdPartitioned;
	private boolean isLocal;
	private boolean ivdLocal;
	private IndexPartition indexPartition;
	private PhysAttr physAttr;
	private boolean ivdPhysAttr;

	/**
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public Index(String owner, String name, String tableOwner, String tableName, int dialect) {
		this.owner = owner;
		this.name = name;
		this.tableOwner = tableOwner;
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the owner of the index.
	 */
	public String getUserInfo() {
		return owner;
	}

	/**
	 * Index names are always written quoted, so this is false.
	 */
	public boolean isRemoveDoubleQuotation() {
		return false;
	}

	/**
	 * @param indexType 2 UNIQUE, 4 BITMAP, 5 R-TREE, 6 XML, 7 DOMAIN, 8 CONTEXT; any other value
	 *            a normal index
	 */
	public void setIndexType(int indexType) {
		this.indexType = indexType;
	}

	public void setIvdIndexType(boolean ivd) {
		ivdIndexType = ivd;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTablespace(boolean ivd) {
		ivdTablespace = ivd;
	}

	public void setIsReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	public void setIvdReverse(boolean ivd) {
		ivdReverse = ivd;
	}

	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	public void setIvdLogging(boolean ivd) {
		ivdLogging = ivd;
	}

	public void setColList(List colList) {
		this.colList = colList;
	}

	public void setIvdColList(boolean ivd) {
		ivdColList = ivd;
	}

	public void setPartitioned(boolean partitioned) {
		this.partitioned = partitioned;
	}

	/**
	 * Enables the partitioning part: the IndexPartition clause when one is set, else LOCAL for a
	 * partitioned local index, whose partition list the caller appends.
	 */
	public void setIvdPartitioned(boolean ivd) {
		ivdPartitioned = ivd;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setIvdLocal(boolean ivd) {
		ivdLocal = ivd;
	}

	public IndexPartition getIndexPartition() {
		return indexPartition;
	}

	public void setIndexPartition(IndexPartition indexPartition) {
		this.indexPartition = indexPartition;
	}

	public void setPhysAttr(PhysAttr physAttr) {
		this.physAttr = physAttr;
	}

	public void setIvdPhysAttr(boolean ivd) {
		ivdPhysAttr = ivd;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set. A R-TREE index is written
	 * with RTREE after the key list; an XML or CONTEXT index with its INDEXTYPE and no storage
	 * clauses.
	 */
	public String getDdlStmt(boolean noTerminator) {
		int type = ivdIndexType ? indexType : 0;
		String indexTypeName = type == 6 ? "XDB.XMLINDEX" : type == 8 ? "CTXSYS.CONTEXT" : null;
		StringBuilder sb = new StringBuilder("CREATE ");
		sb.append(type == 2 ? "UNIQUE " : type == 4 ? "BITMAP " : "").append("INDEX ");
		sb.append(Util.quote(owner)).append('.').append(Util.quote(name));
		sb.append(" ON ").append(Util.quote(tableOwner)).append('.').append(Util.quote(tableName));
		if (ivdColList) {
			sb.append("\n(");
			for (int i = 0; i < colList.size(); i++) {
				sb.append(i == 0 ? "\n\t" : ",\n\t").append(colList.get(i));
			}
			sb.append("\n)");
		}
		if (type == 5) {
			sb.append("\nRTREE");
		}
		if (indexTypeName != null) {
			sb.append("\nINDEXTYPE IS ").append(indexTypeName);
		} else {
			if (ivdReverse && isReverse) {
				sb.append("\nREVERSE");
			}
			if (ivdLogging) {
				sb.append(isLogging ? "\nLOGGING" : "\nNOLOGGING");
			}
			if (ivdPhysAttr && physAttr != null) {
				sb.append(physAttr);
			}
			if (ivdTablespace && tsName != null) {
				sb.append("\nTABLESPACE ").append(Util.quote(tsName));
			}
		}
		if (ivdPartitioned && indexPartition != null) {
			sb.append('\n').append(indexPartition);
		} else if (ivdPartitioned && partitioned && ivdLocal && isLocal) {
			sb.append("\nLOCAL");
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
