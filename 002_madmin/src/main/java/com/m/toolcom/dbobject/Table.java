package com.m.toolcom.dbobject;

import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A table and its CREATE TABLE statement. Only flagged values (setIvdX) are written. Property 1
 * is a temporary table that deletes its rows on commit, 2 one that preserves them; a temporary
 * or external table gets no tablespace and no physical attributes. An index-organized table
 * carries its primary key in the column list.
 */
public class Table {
	protected String owner;
	protected String name;
	protected String tsName;
	protected boolean ivdTsName;
	protected int property;
	protected boolean ivdProperty;
	protected PhysAttr physAttr;
	protected boolean ivdPhysAttr;
	protected Column[] columns = new Column[0];
	protected boolean ivdColList;
	protected String comment;
	protected boolean ivdComment;

	private boolean compression;
	private boolean ivdCompression;
	private int dop;
	private String iotType;
	private boolean ivdIotType;
	private String includeColumn;
	private boolean ivdIncludeColumn;
	private String overflowTsName;
	private boolean ivdOverflowTsname;
	private int pctThreshold;
	private boolean ivdPctThreshold;
	private String pkConstraint;
	private boolean ivdPkConstraint;
	private Column[] pkColumns = new Column[0];
	private boolean ivdPkColumns;
	private String dirName;
	private String accessParam;
	private String location;
	private boolean ivdExternal;

	/**
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public Table(String owner, String name, int dialect) {
		this.owner = owner;
		this.name = name;
	}

	/**
	 * @param version the server major version (6) or 0; the text does not depend on it
	 */
	public Table(String owner, String name, int dialect, int version) {
		this(owner, name, dialect);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the name without double quotes, for binding as a query parameter.
	 */
	public String getParamName() {
		return name.replace("\"", "");
	}

	/**
	 * Returns the owner without double quotes, for binding as a query parameter.
	 */
	public String getParamSchema() {
		return owner.replace("\"", "");
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTsName(boolean ivd) {
		ivdTsName = ivd;
	}

	/**
	 * @param property 0 a permanent table, 1 temporary with ON COMMIT DELETE ROWS, 2 temporary
	 *            with ON COMMIT PRESERVE ROWS
	 */
	public void setProperty(int property) {
		this.property = property;
	}

	public void setIvdProperty(boolean ivd) {
		ivdProperty = ivd;
	}

	public void setPhysAttr(PhysAttr physAttr) {
		this.physAttr = physAttr;
	}

	public void setIvdPhysAttr(boolean ivd) {
		ivdPhysAttr = ivd;
	}

	public void setColumns(Column[] columns) {
		this.columns = columns;
	}

	public void setIvdColList(boolean ivd) {
		ivdColList = ivd;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIvdComment(boolean ivd) {
		ivdComment = ivd;
	}

	public void setCompression(boolean compression) {
		this.compression = compression;
	}

	public void setIvdCompression(boolean ivd) {
		ivdCompression = ivd;
	}

	/**
	 * Sets the degree of parallelism; a degree above 1 is written as PARALLEL n.
	 */
	public void setDop(int dop) {
		this.dop = dop;
	}

	public String getIotType() {
		return iotType;
	}

	/**
	 * A non-empty IOT type makes the table index-organized.
	 */
	public void setIotType(String iotType) {
		this.iotType = iotType;
	}

	public void setIvdIotType(boolean ivd) {
		ivdIotType = ivd;
	}

	public void setIncludeColumn(String includeColumn) {
		this.includeColumn = includeColumn;
	}

	public void setIvdIncludeColumn(boolean ivd) {
		ivdIncludeColumn = ivd;
	}

	public void setOverflowTsName(String overflowTsName) {
		this.overflowTsName = overflowTsName;
	}

	public void setIvdOverflowTsname(boolean ivd) {
		ivdOverflowTsname = ivd;
	}

	public void setPctThreshold(int pctThreshold) {
		this.pctThreshold = pctThreshold;
	}

	public void setIvdPctThreshold(boolean ivd) {
		ivdPctThreshold = ivd;
	}

	public String getPkConstraint() {
		return pkConstraint;
	}

	public void setPkConstraint(String pkConstraint) {
		this.pkConstraint = pkConstraint;
	}

	public void setIvdPkConstraint(boolean ivd) {
		ivdPkConstraint = ivd;
	}

	public void setPkColumns(Column[] pkColumns) {
		this.pkColumns = pkColumns;
	}

	public void setIvdPkColumns(boolean ivd) {
		ivdPkColumns = ivd;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setAccessParam(String accessParam) {
		this.accessParam = accessParam;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Makes the table an external one, written with ORGANIZATION EXTERNAL and the directory,
	 * access parameters and location.
	 */
	public void setIvdExternal(boolean ivd) {
		ivdExternal = ivd;
	}

	/**
	 * Returns the CREATE TABLE statement, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		boolean temporary = ivdProperty && property != 0;
		boolean iot = ivdIotType && iotType != null && iotType.length() > 0;
		StringBuilder sb = new StringBuilder(temporary ? "CREATE GLOBAL TEMPORARY TABLE " : "CREATE TABLE ");
		sb.append(Util.quote(owner)).append('.').append(Util.quote(name));
		if (ivdColList) {
			sb.append("\n(");
			for (int i = 0; i < columns.length; i++) {
				sb.append(i == 0 ? "\n\t" : ",\n\t").append(columns[i]);
			}
			if (ivdPkConstraint && ivdPkColumns && pkColumns.length > 0) {
				sb.append(",\n\tCONSTRAINT ").append(Util.quote(pkConstraint)).append(" PRIMARY KEY (");
				for (int i = 0; i < pkColumns.length; i++) {
					sb.append(i == 0 ? "" : ", ").append(Util.quote(pkColumns[i].name));
				}
				sb.append(')');
			}
			sb.append("\n)");
		}
		if (temporary) {
			sb.append(property == 1 ? "\nON COMMIT DELETE ROWS" : "\nON COMMIT PRESERVE ROWS");
		}
		if (ivdExternal) {
			sb.append("\nORGANIZATION EXTERNAL\n(\n\tDEFAULT DIRECTORY ").append(Util.quote(dirName));
			if (accessParam != null) {
				sb.append("\n\tACCESS PARAMETERS (").append(accessParam).append(')');
			}
			sb.append("\n\tLOCATION ('").append(Util.duplicateSingleQuote(location)).append("')\n)");
		} else if (!temporary) {
			if (iot) {
				sb.append("\nORGANIZATION INDEX");
			}
			if (ivdTsName && tsName != null) {
				sb.append("\nTABLESPACE ").append(Util.quote(tsName));
			}
			if (ivdPhysAttr && physAttr != null) {
				sb.append(physAttr);
			}
		}
		if (ivdCompression && compression) {
			sb.append("\nCOMPRESS");
		}
		if (iot) {
			if (ivdPctThreshold) {
				sb.append("\nPCTTHRESHOLD ").append(pctThreshold);
			}
			boolean overflowTs = ivdOverflowTsname && overflowTsName != null;
			if (ivdIncludeColumn && includeColumn != null) {
				sb.append("\nINCLUDING ").append(Util.quote(includeColumn));
			}
			if (overflowTs || ivdIncludeColumn && includeColumn != null) {
				sb.append("\nOVERFLOW");
			}
			if (overflowTs) {
				sb.append(" TABLESPACE ").append(Util.quote(overflowTsName));
			}
		}
		if (dop > 1) {
			sb.append("\nPARALLEL ").append(dop);
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}

	/**
	 * Returns the COMMENT ON TABLE statement and one COMMENT ON COLUMN statement per commented
	 * column, each without ";". The table comment is written when flagged and not empty.
	 */
	public String[] getCommentStmt() {
		return getCommentStmts("TABLE " + Util.quote(owner) + "." + Util.quote(name));
	}

	/**
	 * Returns COMMENT ON target IS '...' for the comment, when flagged and not empty, followed by
	 * the column comment statements.
	 */
	protected String[] getCommentStmts(String target) {
		List<String> list = new ArrayList<String>();
		if (ivdComment && comment != null && comment.length() > 0) {
			list.add("COMMENT ON " + target + " IS '" + Util.duplicateSingleQuote(comment) + "'");
		}
		for (int i = 0; i < columns.length; i++) {
			String stmt = columns[i].getCommentStmt();
			if (stmt.length() > 0) {
				list.add(stmt);
			}
		}
		return list.toArray(new String[0]);
	}
}
