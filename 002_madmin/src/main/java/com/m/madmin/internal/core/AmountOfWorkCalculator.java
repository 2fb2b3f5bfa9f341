/*
 * Counts database elements of each kind as a visitor walks them, then reports the counts and any
 * collected errors. process passes each IDbElement to accept with this object, and each visit
 * method bumps its own counter and returns a bit test on depth. Counters are never reset, so
 * repeated process calls add up, and the getters should be read after processing.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class AmountOfWorkCalculator extends DbElementVisitor {
	private int servers;
	private int catalogs;
	private int schemas;
	private int tables;
	private int columns;
	private int indexes;
	private int primaryKeys;
	private int foreignKeys;
	// bit flags selecting which element levels are descended into
	private int depth;
	private MultiStatus status;
	/**
	 * @param monitor
	 * @param totalWork
	 */
	public AmountOfWorkCalculator(IProgressMonitor monitor, int totalWork, int depth) {
		super(monitor, totalWork);
		this.depth = depth;
	}

	@Override
	protected boolean visitIndex(IIndex index) {
		indexes++;
		
		// The element is counted whatever the result; depth only decides the returned flag.
		return (depth & 0x400) != 0;
	}

	@Override
	protected boolean visitForeignKey(IForeignKeyRef keyRef) {
		foreignKeys++;
		
		return (depth & 0x1000) != 0;
	}

	@Override
	protected boolean visitPrimaryKey(IPrimaryKeyRef keyRef) {
		primaryKeys++;
		
		return (depth & 0x800) != 0;
	}

	@Override
	protected boolean visitColumn(IColumn column) {
		columns++;
		
		return (depth & 0x200) != 0;
	}

	@Override
	protected boolean visitTable(ITable table) {
		tables++;
		
		return (depth & 0x100) != 0;
	}

	@Override
	protected boolean visitSchema(ISchema schema) {
		schemas++;
		
		// Mask 0x30 tests two bits, so depth 0x20 or 0x10 both give true here, while depth 0x20
		// gives false in visitTable (0x20 & 0x100 = 0).
		return (depth & 0x30) != 0;
	}

	@Override
	protected boolean visitCatalog(ICatalog catalog) {
		catalogs++;
		
		return (depth & 0x20) != 0;
	}

	@Override
	protected boolean visitServer(IDatabase database) {
		servers++;
		
		// Mask 0x120 shares bit 0x20 with the catalog and schema masks and bit 0x100 with the
		// table mask.
		return (depth & 0x120) != 0;
	}

	/**
	 * Elements that are not IDbElement are skipped without error, and a DataException from one
	 * element does not stop the loop over the rest.
	 */
	public void process(Object[] elements) {
		for (int i=0; i<elements.length; i++) {
			if (elements[i] instanceof IDbElement) {
				IDbElement dbElement = (IDbElement)elements[i];
				
				try {
					dbElement.accept(this);
				} catch (DataException ex) {
					// The MultiStatus is created only on the first failure.
					if (status == null) {
						status = new MultiStatus("madmin.core",
							0, CoreMessages.getString("errors_occurred"), null);
					}
					status.add(new Status(IStatus.ERROR, "madmin.core", 0, ex.toString(), ex));
				}
			}
		}
	}

	/**
	 * Returns null when no element failed.
	 */
	public IStatus getStatus() {
		return status;
	}

	/**
	 * @return the catalogs
	 */
	public int getCatalogs() {
		return catalogs;
	}

	/**
	 * @return the columns
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * @return the foreignKeys
	 */
	public int getForeignKeys() {
		return foreignKeys;
	}

	/**
	 * @return the indexes
	 */
	public int getIndexes() {
		return indexes;
	}

	/**
	 * @return the primaryKeys
	 */
	public int getPrimaryKeys() {
		return primaryKeys;
	}

	/**
	 * @return the schemas
	 */
	public int getSchemas() {
		return schemas;
	}

	/**
	 * @return the servers
	 */
	public int getServers() {
		return servers;
	}

	/**
	 * @return the tables
	 */
	public int getTables() {
		return tables;
	}
}
