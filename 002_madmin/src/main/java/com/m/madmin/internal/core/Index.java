/*
 * Models one table index as a database element. Its metadata comes in through the constructor,
 * while its columns are IndexColumn objects added directly to the public columns list. Each
 * IndexColumn takes its name and space from the table column it refers to. getColumns and
 * getChildren return the same kind of array snapshot of that list, and getCompleteName builds a
 * qualified name through the owning table's database.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IIndex;
import com.m.madmin.core.element.Column;
import com.m.madmin.core.element.DbElement;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 表索引对象
 */
public class Index extends DbElement implements IIndex {
	
	// The index type (one of constants defined in DatabaseMetaData)
	public short indexType;
	private boolean unique;
	private int cardinality;
	private int pages;
	private String filterCond;
	private Table table;
	
	// List of IndexColumn objects
	public List columns ;
	
	private String qualifier;

	/**
	 * 索引所使用的表的列对象
	 *
	 */
	public class IndexColumn extends DbElement implements IIndex.IIndexColumn {
		
		/**
		 * The position of the column in the index
		 */
		private short position;
		
		/**
		 * The sort sequence
		 */
		private char sortSequence;

		// The referring column
		private IColumn referringColumn;

		/**
		 * Constructor
		 * @param position 列在索引中的位置
		 * @param sortSequence the sort sequence
		 * @param referringColumn 列
		 */
		public IndexColumn(short position, char sortSequence, Column referringColumn) {
			
			// Name and space come from the referenced column, or are null when no column is given.
			super(
					referringColumn != null ? referringColumn.name : null, 
					referringColumn != null ? referringColumn.space : null);
			
			this.position = position;
			this.sortSequence = sortSequence;
			this.referringColumn = referringColumn;
		}

		public short getPosition() {
			return this.position;
		}

		public char getSortSequence() {
			return this.sortSequence;
		}

		public IColumn getReferringColumn() {
			return this.referringColumn;
		}
		
		public IContainer getContainer() {

			// Requires a non-null referring column, since the container is looked up through it.
			return this.referringColumn.getContainer();
		}

		public int getType() {

			// 32768 is the element type for an index column, distinct from the 1024 used by Index
			// itself.
			return 32768;
		}
	}

	/**
	 * Constructor
	 */
	public Index(
			String name,
			short indexType,
			boolean unique,
			int cardinality,
			int pages,
			String filterCond,
			Table table,
			String qualifier) {
		
		// With a null table, the element gets a null space.
		super(name, table != null ? table.space : null);
		
		this.indexType = indexType;
		this.unique = unique;
		this.cardinality = cardinality;
		this.pages = pages;
		this.filterCond = filterCond;
		this.table = table;
		this.qualifier = qualifier;
		
		// Starts empty with capacity 1; callers append IndexColumn objects directly, since no add
		// method is declared here.
		this.columns = new ArrayList(1);
	}

	public String toString() {

		return super.toString() + "[name=" + this.name + ",cols=" + this.columns //$NON-NLS-1$ //$NON-NLS-2$
				+ ",type=" + this.indexType + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public int getType() {
		return 1024;
	}

	public IContainer getContainer() {
		return this.table;
	}

	public int getCardinality() {
		return this.cardinality;
	}

	/**
	 * @return IIndexColumn[]
	 * @see IIndex#getColumns()
	 */
	public IIndex.IIndexColumn[] getColumns() {
		// toArray fills a new array sized to the list, so reordering or replacing array slots
		// leaves the list unchanged; an empty list gives an empty array.
		return (IIndex.IIndexColumn[]) ((IIndex.IIndexColumn[]) this.columns
				.toArray(new IIndex.IIndexColumn[this.columns.size()]));
	}

	/**
	 * @return IIndexColumn[]
	 * @see IDbElement#getChildren(IProgressMonitor)
	 */
	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {

		return this.getColumns();
	}

	public String getFilterCond() {
		return this.filterCond;
	}

	public short getIndexType() {
		return this.indexType;
	}

	public boolean isUnique() {
		return this.unique;
	}

	public int getPages() {
		return this.pages;
	}

	public ITable getTable() {
		return this.table;
	}
	
	public String getCompleteName(boolean quoted) {
		
		// Catalog and schema names are passed as null when the table has none. The unquoted form
		// runs the same quoted result through removeQuotes. The table and its database must be
		// non-null here.
		return quoted 
				? this.table.database.getCompleteTableName(
					this.table.catalog != null ? this.table.catalog.name : null,
					this.table.schema != null ? this.table.schema.name : null, 
					this.name) 
				: this.table.database.removeQuotes(
					this.table.database.getCompleteTableName(
						this.table.catalog != null ? this.table.catalog.name : null,
						this.table.schema != null ? this.table.schema.name : null, 
						this.name));
	}

	public String getQualifier() {
		return this.qualifier;
	}


}
