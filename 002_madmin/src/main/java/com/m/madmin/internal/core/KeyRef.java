/*
 * Models a key reference on a table as a small tree. The key keeps its column pairs in insertion
 * order and also groups them into RefTable nodes, one per referrer table. addColumnPair is the
 * only method here that fills both lists, so pairs and refTables stay in step only when callers go
 * through it and do not edit the public pairs list. Navigation runs from table to key, from key to
 * RefTable through getChildren, and from RefTable to ColumnPair, and each node's getContainer
 * points back up. Delete, update and deferrability rules are fixed at construction and only read
 * back.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IDbElementDeserializer;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.IMemento;
import com.m.madmin.core.element.Dataspace;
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
 * base class for a key reference
 */
public abstract class KeyRef extends DbElement implements IKeyRef, IDbElementDeserializer {

	/**
	 * a reference table with the column pairs pointing to it
	 */
	protected class RefTable extends DbElement implements IRefTable {

		/**
		 * Table that the grouped pairs point into; addColumnPair matches groups against it by
		 * identity.
		 */
		private Table origin;
		/**
		 * Pairs added to this group, in order; it is created holding exactly one pair, so a
		 * RefTable is never empty.
		 */
		private List columnPairs;

		public RefTable(Table origin, IColumnPair columnPair) {

			// Takes its name and dataspace from the referred table, so getCompleteName below
			// builds the name from origin's catalog and schema plus that same name.
			super(origin.name, origin.space);

			this.origin = origin;
			columnPairs = new ArrayList(1);
			columnPairs.add(columnPair);
		}

		public ITable getOrigin() {
			return origin;
		}
		public void addColumnPair(IColumnPair columnPair) {
			columnPairs.add(columnPair);
		}
		public IColumnPair[] getColumnPairs() {
			return (IColumnPair[])columnPairs.toArray(new IColumnPair[columnPairs.size()]);
		}
		/**
		 * Collects each pair's referrer column in pair order and keeps duplicates, unlike
		 * KeyRef.getColumns.
		 */
		public IColumn[] getReferrer() {
			List referrer = new ArrayList();
			for (int i = 0, n = columnPairs.size(); i < n; i++) {
				IColumn column = ((IColumnPair)columnPairs.get(i)).getReferrer();
				referrer.add(column);
			}
			return (IColumn[])referrer.toArray(new IColumn[referrer.size()]);
		}

		// IContainer implementation

		public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
			return getColumnPairs();
		}

		public IContainer getContainer() {
			// The enclosing key, not the referred table, is the parent, which keeps upward
			// navigation inside this key.
			return KeyRef.this;
		}

		// IDbElement implementation

		public int getType() {
			return 16384;
		}

		/**
		 * @see IDbElement#getCompleteName(boolean)
		 */
		@Override
		public String getCompleteName(boolean preferFullName) {
			
			// A missing catalog or schema is passed as null; with preferFullName false, the same
			// name is returned with quotes removed by the database.
			return preferFullName ? 
					origin.database.getCompleteTableName(origin.catalog != null ? origin.catalog.name : null, 
														 origin.schema != null ? origin.schema.name : null, name) :
					origin.database.removeQuotes(origin.database.getCompleteTableName(origin.catalog != null ? origin.catalog.name : null, 
																				      origin.schema != null ? origin.schema.name : null, name));
		}
	} /* class RefTable */


	/**
	 * a column pair, origin and referenced column
	 */
	public class ColumnPair extends DbElement implements IColumnPair {

		public IColumn origin;
		protected IColumn referrer;
		protected IKeyRef keyRef;

		public ColumnPair(String name, IKeyRef keyRef, IColumn origin, IColumn referrer, Dataspace space) {

			super(name, space);

			this.keyRef = keyRef;
			this.origin = origin;
			this.referrer = referrer;
		}

		public IColumn getOrigin() {
			return origin;
		}
		public IColumn getReferrer() {
			return referrer;
		}

		// IDbElement implementation

		public IContainer getContainer() {
			// Parent is the key given at construction, and addColumnPair always passes the key
			// that creates the pair.
			return keyRef;
		}

		public int getType() {
			return 8192;
		}

		// Overridden object functions

		@Override
		public String toString() {
			return super.toString() + "[origin=" + origin + ",referrer=" + referrer + "]";
		}
	} /* class ColumnPair */
	
	protected Table table;
	public List pairs;               
	protected List refTables;

	private short deleteRule;
	private short updateRule;
	private short deferrability;
	
	protected KeyRef(String name, Table table, short deleteRule, short updateRule, short deferrability) {
		// A null table gives a null dataspace, and getContainer then returns null as well.
		super(name, table != null ? table.space : null);
		this.table = table;

		// Both lists start empty; through addColumnPair, every pair ends up in pairs and in
		// exactly one RefTable.
		pairs = new ArrayList(0);
		refTables = new ArrayList(0);

		this.deleteRule = deleteRule;
		this.updateRule = updateRule;
		this.deferrability = deferrability;
	}

	public ITable getTable() {
		return table;
	}

	// IDbElement implementation

	public IContainer getContainer() {
		return table;
	}

	// IContainer implementation

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		return getReferenceTables();
	}

	public IColumnPair[] getPairs() {
		return (IColumnPair[])pairs.toArray(new IColumnPair[pairs.size()]);
	}

	public void addColumnPair(IColumn origin, IColumn referrer, boolean fromOfflineCache) {
		
		// A pair missing either column is dropped silently, and neither list changes.
		if (origin == null || referrer == null)
			return;

		ITable refTable = referrer.getTable();
		// The pair name joins both column names, e.g. origin ID and referrer CUST_ID give "ID ->
		// CUST_ID".
		IColumnPair columnPair = new ColumnPair(origin.getName() + " -> " + referrer.getName(), this, origin, referrer, space);
		pairs.add(columnPair);

		// Groups by referrer table using reference equality: a second pair pointing into the same
		// Table object joins the existing RefTable and returns early.
		for (int i = 0, n = refTables.size(); i < n; i++) {
			RefTable refTab = (RefTable)refTables.get(i);
			if (refTab.origin == refTable) {
				refTab.addColumnPair(columnPair);
				return;
			}
		}
		// No group matched, so a new one is created, and the referrer's table must be a Table for
		// the cast to succeed. The offline flag is set only here, so later pairs that join this
		// group leave it as it is.
		RefTable newRefTab = new RefTable((Table)refTable, columnPair);
		newRefTab.setOffLineAvailable(fromOfflineCache);
		
		refTables.add(newRefTab);
	}

	public IColumn[] getColumns() {
		List columns = new ArrayList();
		// Keeps the first occurrence of each origin column, compared by equals, so two pairs
		// sharing an origin yield that column once.
		for (int i = 0, n = pairs.size(); i < n; i++) {
			IColumn column = ((IColumnPair)pairs.get(i)).getOrigin();
			if (!columns.contains(column))
				columns.add(column);
		}
		return (IColumn[])columns.toArray(new IColumn[columns.size()]);
	}

	public IRefTable[] getReferenceTables() {
		return (IRefTable[])refTables.toArray(new IRefTable[refTables.size()]);
	}

	public short getDeferrability() {
		return deferrability;
	}
	public short getUpdateRule() {
		return updateRule;
	}
	public short getDeleteRule() {
		return deleteRule;
	}

	// update rule codes as in java.sql.DatabaseMetaData.importedKey*
	private String getUpdateRuleString() {
		if (updateRule == 3)
			return "no update allowed";
		else if (updateRule == 0)
			return "change key to match pk";
		else if (updateRule == 2)
			return "change key to NULL if pk has changed";
		else if (updateRule == 4)
			return "change key to default if pk has changed";
		else if (updateRule == 1)
			return "same as no action(no update)";
		else
			return "not known";
	}

	// Overidden object methods

	@Override
	public String toString() {
		// Shows the delete rule as its raw number but the update rule as text.
		return super.toString() + "[name=" + name + ",pairs=" + getPairs().length + ",deleteRule=" + deleteRule + ",updateRule=" + getUpdateRuleString() + "]";
	}

	// IDbElementDeserializer implementation	

	public IDbElement readElement(IContainer parent, IMemento memento) {
		return null;
	}

	@Override
	public void writeElement(IDbElement element, IMemento memento) {
	}
}
