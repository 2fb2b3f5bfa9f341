/*
 * Represents a stored procedure as a database element whose children are its result columns.
 * Columns are fetched from the dataspace on the first request and cached in the public columns
 * list; setting that list to null makes the next call fetch them again. ProcedureColumn instances
 * are inner objects that use the enclosing procedure's dataspace.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IProcedure;
import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.DbElement;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.exception.DataException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Represents a database procedure
 */
public class Procedure extends DbElement implements IProcedure {

	/**
	 * Representation of a column beeing returned by the {@link Procedure}.
	 */
	public class ProcedureColumn extends DbElement implements IProcedureColumn {

		protected int dataType;
		protected int length;
		private int scale;
		private int radix;
		private String typeName;
		private int columnType;
		private boolean nullable;
		private String remarks;

		/**
		 * Scale and radix arrive as short values and are widened to int.
		 */
		public ProcedureColumn(String name, int columnType, String typeName,
				int dataType, int length, boolean nullable, short scale, short radix, String remarks) {

			// Takes the enclosing procedure's dataspace, so each column has to be created through
			// a Procedure instance.
			super(name, Procedure.this.space);

			this.columnType = columnType;
			this.typeName = typeName;
			this.dataType = dataType;
			this.length = length;
			this.nullable = nullable;
			this.scale = scale;
			this.radix = radix;
			this.remarks = remarks;
		}
		
		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getDataType()
		 */
		public int getDataType() {
			return dataType;
		}

		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getLength()
		 */
		public int getLength() {
			return length;
		}

		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getScale()
		 */
		public int getScale() {
			return scale;
		}

		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getRadix()
		 */
		public int getRadix() {
			return radix;
		}

		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getTypeName()
		 */
		public String getTypeName() {
			return typeName;
		}
		
		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getColumnType()
		 */
		public int getColumnType() {
			return columnType;
		}

		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#isNullable()
		 */
		public boolean isNullable() {
			return nullable;
		}
		
		/**
		 * @see com.m.madmin.core.IProcedure.IProcedureColumn#getRemarks()
		 */
		public String getRemarks() {
			return remarks;
		}

		// IDbElement implementation

		public IContainer getContainer() {
			// Returns the procedure's own parent rather than the procedure, so a column and its
			// procedure report the same container.
			return Procedure.this.getContainer();
		}

		public int getType() {
			return 131072;
		}

		@Override
		public String toString() {
			return super.toString() +
					 "[name=" + name +
					 ",type=" + typeName + "]";
					 
		}
	} /* class ProcedureColumn */
	

	public Database 	database;
	public Catalog 		catalog;
	public Schema 		schema;
	/**
	 * Kept as the raw code given by the caller, and toString prints it unchanged.
	 */
	protected int 		 procedureType;
	public String 		remarks;
	/*
	 * Result columns
	 */
	public List 	 	columns;

	public Procedure(String name, Catalog catalog, Schema schema, int procedureType, Database database) {

		// A null database gives a null dataspace.
		super(name, database != null ? database.space : null);

		this.catalog = catalog;
		this.schema = schema;
		this.procedureType = procedureType;
		this.database = database;
	}

	// IProcedure implementation

	/**
	 * @see IProcedure#getCatalogName
	 */
	public String getCatalogName() {
		// Null when no catalog is set; getSchemaName behaves the same way for the schema.
		return catalog != null ? catalog.getName() : null;
	}

	/**
	 * @see IProcedure#getSchemaName
	 */
	public String getSchemaName() {
		return schema != null ? schema.getName() : null;
	}

	/**
	 * @see IProcedure#getRemarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @see IProcedure#getProcedureType
	 */
	public int getProcedureType() {
		return procedureType;
	}

	/**
	 * @see IProcedure#getColumns
	 */
	public IProcedureColumn[] getColumns(IProgressMonitor progressMonitor) throws DataException {
		
		// The dataspace is queried only while the list is null; later calls, including
		// getChildren, get a fresh array built from the cached list.
		if (columns == null) {
			columns = space.getColumns(this, progressMonitor);
		}

		return (IProcedureColumn[]) columns.toArray(new IProcedureColumn[columns.size()]);
	}

	// IDbElement implementation

	public IContainer getContainer() {
		// Returns the most specific known parent: the schema, then the catalog, then the database.
		if (schema != null)
			return schema;
		else if (catalog != null)
			return catalog;
		else
			return database;
	}

	public IDbElement[] getChildren(IProgressMonitor progressMonitor) throws DataException {
		return getColumns(progressMonitor);
	}

	public int getType() {
		return 65536;
	}

	// Overidden object methods

	@Override
	public String toString() {
		// A missing catalog or schema prints as empty text.
		return super.toString() +
				 "[name=" + name +
				 ",catalog=" + (catalog != null ? catalog.name : "") +
				 ",schema=" + (schema != null ? schema.name : "") +
				 ",type=" + procedureType + "]";
	}
}
