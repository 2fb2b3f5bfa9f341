/*
 * Represents one table column, holding its type, length, nullability, default value and remarks.
 * The primary key, foreign key and unique flags are worked out lazily: the first isPrimaryKey,
 * isForeignKey or isUnique call asks the owning Table via isPartOf, and the result is cached by
 * setting a bit in keysInitialized. The 11-argument constructor sets all three bits, so no lookup
 * ever runs for such a column. Reading content and resolving foreign key references go through the
 * table and the dataspace's JDBC manager.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.exception.DataException;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class Column extends DbElement implements IColumn
{
	private int dataType;

	private int length;

	private boolean primaryKey;

	private boolean unique;

	private boolean foreignKey;

	private boolean nullable;

	private String defaultValue;

	protected Table table;

	private String dataTypeName;

	private String typeString;

	// bit flags: 0x400 unique, 0x800 primary key, 0x1000 foreign key already checked
	private long keysInitialized;

	private String remarks;

	public Column(String columnName, String jdbcTypeName, int jdbcDataType, int size, Table table)
	{
		super(columnName, table != null ? table.space : null);
		// This constructor sets only dataTypeName. The other two set typeString instead, which
		// getTypeName falls back to; toString shows null for columns built by them.
		this.dataTypeName = jdbcTypeName;
		this.dataType = jdbcDataType;
		this.length = size;
		this.table = table;
	}

	public Column(String name, String typeName, int type, int length, boolean nullable, boolean primaryKey, boolean foreignKey,
			boolean unique, String columnDef, Table table, String remarks)
	{
		super(name, table != null ? table.space : null);

		this.typeString = typeName;
		this.dataType = type;
		this.length = length;
		this.nullable = nullable;
		this.primaryKey = primaryKey;
		this.foreignKey = foreignKey;
		this.unique = unique;
		this.defaultValue = columnDef;
		this.table = table;
		this.remarks = remarks;
		// All three flags are passed in, so every bit is marked as known and the lazy table
		// lookups never run.
		keysInitialized = 0x800L | 0x1000L | 0x400L;
	}

	public Column(String name, String typeName, int type, int length, boolean nullable, String columnDef, Table table, String remarks)
	{
		super(name, table != null ? table.space : null);

		this.typeString = typeName;
		this.dataType = type;
		this.length = length;
		this.nullable = nullable;
		this.defaultValue = columnDef;
		this.table = table;
		// This constructor leaves the three key bits clear, so the key getters ask the table on
		// first use.
		this.remarks = remarks;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString() +
				"[name=" + name + ",type=" + dataTypeName + "]";
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof Column))
		{
			return false;
		}

		Column column = (Column) obj;

		// A column with a null name or null table equals only itself, since the identity check
		// above handles that case.
		return name != null && name.equals(column.name) &&
				table != null && table.equals(column.table);
	}

	public int getType()
	{
		return 512;
	}

	public IContainer getContainer()
	{
		return table;
	}

	public ITable getTable()
	{
		return table;
	}

	public int getLength()
	{
		return length;
	}

	public int getDataType() {
		return dataType;
	}

	public String getTypeName() {
		return dataTypeName != null ? dataTypeName : typeString;
	}

	public boolean hasContent()
	{
		// columns have data
		return true;
	}

	public String getCompleteName(boolean nameAsPrefix)
	{
		// For example, with an identifierQuote of " and the name id, true gives "id" and false
		// gives id.
		return nameAsPrefix ?
				table.database.identifierQuote + name + table.database.identifierQuote :
				name;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public boolean isPrimaryKey()
	{
		if ((this.keysInitialized & 0x800L) == 0)
		{
			// The 2048 passed here equals the 0x800 bit checked above. The answer is cached for
			// the life of this object, so later key changes in the database are not seen.
			this.primaryKey = ((Table) table).isPartOf(this, 2048);
			this.keysInitialized |= 0x800L;
		}

		return primaryKey;
	}

	public boolean isForeignKey()
	{
		if ((this.keysInitialized & 0x1000L) == 0)
		{
			// The same caching applies with 4096 (0x1000). This bit is also the one isUpToDate
			// checks.
			this.foreignKey = ((Table) table).isPartOf(this, 4096);
			this.keysInitialized |= 0x1000L;
		}

		return foreignKey;
	}

	public boolean isUnique()
	{
		if ((this.keysInitialized & 0x400L) == 0)
		{
			// Same pattern with 1024 (0x400) for uniqueness.
			this.unique = ((Table) table).isPartOf(this, 1024);
			this.keysInitialized |= 0x400L;
		}

		return unique;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * Returns the column this column refers to through a foreign key, or null.
	 */
	public IColumn getReferenceColumn(IProgressMonitor progressMonitor) throws DataException
	{
		// Scans every pair of every foreign key of the table and returns the referrer of the first
		// pair whose origin equals this column by name and table. It returns null when nothing
		// matches, including when the table has no foreign keys.
		IForeignKeyRef[] references = table.getForeignKeyRefs(progressMonitor);

		for (int i = 0; i < references.length; i++)
		{
			IForeignKeyRef reference = references[i];
			IColumnPair pairs[] = reference.getPairs();

			for (int j = 0; j < pairs.length; j++)
			{
				IColumnPair pair = pairs[j];

				if (equals(pair.getOrigin()))
				{
					return pair.getReferrer();
				}
			}
		}

		return null;
	}

	@Override
	public void getContent(IContentObserver observer, IContentFilter filter,
			boolean suppressDups, int contentOptions, int blobSize, int[] sortIndices, boolean[] sortOrder, int maxRows, boolean truncateContent, boolean fork) {
		// All arguments go through to the JDBC manager of this element's dataspace unchanged.
		space.getJdbcManager().getContent(this, observer, filter, suppressDups, contentOptions, blobSize, sortIndices, sortOrder, maxRows, truncateContent, fork);
	}

	public String getRemarks() {
		return remarks;
	}

	public boolean isUpToDate(int maxage)
	{
		// maxage is not used. The result is true only once the foreign key flag is known, either
		// after isForeignKey ran or when the full constructor was used.
		return (this.keysInitialized & 0x1000L) > 0;
	}

	/**
	 * @see com.m.madmin.core.element.DbElement#getTypePropertyDescriptors()
	 */
	protected Map getTypePropertyDescriptors()
	{
		Map descriptors = super.getTypePropertyDescriptors();
		// The three key flags are removed from the inherited descriptors, so they are not offered
		// as properties of a column.
		descriptors.remove("unique");
		descriptors.remove("primaryKey");
		descriptors.remove("foreignKey");

		return descriptors;
	}

	/**
	 * Only the two longer constructors and the setter below fill this field. getTypeName returns
	 * it only when dataTypeName is null.
	 */
	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
}
