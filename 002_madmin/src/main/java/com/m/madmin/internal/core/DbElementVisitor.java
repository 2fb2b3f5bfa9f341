package com.m.madmin.internal.core;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Takes care of some housekeeping for DbElement segments
 */
public class DbElementVisitor implements IDbElementVisitor {

	/*
	 * 	Implementation of IProgressMonitor requires a count of "work points"
	 */
	private int totalWork;
	/*
	 * 	Once the number of callbacks reaches this mark, double currentIncr to 
	 * 	increase the number of elements processed per a given callback
	 */
	private int half;
	
	/**
	 * The first progress callback comes after 4 elements.
	 */
	private int currentIncr = 4;
	/*
	 * 	to avoid plowing through progress monitor callbacks, 
	 * 	counter counts down the elements processed
	 * 	before making a single progress callback.
	 */
	private int counter = currentIncr;
	private int callbackCount = 0;
	
	
	/**
	 * IProgressMonitor for progress notifications.
	 */
	protected IProgressMonitor fMonitor;

	/**
	 * Default empty constructor
	 */
	public DbElementVisitor() {
	}
	
	/**
	 * workPoints sets the doubling schedule. With 100, increments run 4, then 8 until 50
	 * callbacks, then 16 until 75, then 32 until 87, and so on.
	 */
	public DbElementVisitor(IProgressMonitor monitor, int workPoints) {
		fMonitor = monitor;
		totalWork = workPoints;
	}
	
	/**
	 * This also advances progress, so calling it more than once per element skews the count. With
	 * no monitor, nothing is ever canceled and no progress is reported.
	 */
	protected boolean isCanceled() {
		if (null != fMonitor) {
			if (fMonitor.isCanceled()) {
				return true;
			} else {
				doProgress();
			}
		}
		return false;
	}
	
	/**
	 * Requires a non-null monitor; isCanceled checks for this before calling.
	 */
	protected void doProgress() {
		counter--;
		if (counter <= 0) {
			fMonitor.worked(1);
			callbackCount++;
			// half starts at 0, so the first callback already doubles the increment and sets half
			// to totalWork / 2. Once totalWork - half drops below 2, half stops growing and every
			// callback doubles the increment.
			if (callbackCount >= half) {
				currentIncr *= 2;
				half = half + ((totalWork - half) / 2);
			}
			counter = currentIncr;
		}
	}


	/* (non-Javadoc)
	 * @see com.m.madmin.core.IDbElementVisitor#visit(com.m.madmin.core.element.IDbElement)
	 */
	public boolean visit(IDbElement element) {
		// Progress is counted for every element, including types the switch does not handle.
		if (isCanceled()) {
			return false;
		}
		// The low four bits are masked off, so 515 dispatches as 512, a column.
		switch (element.getType() & ~0xF) {
			case 32:
				return visitCatalog((ICatalog) element);
			case 512:
				return visitColumn((IColumn) element);
			case 288:
				return visitServer((IDatabase) element);
			case 16:
				return visitRoot((IDataRoot) element);
			case 4096:
				return visitForeignKey((IForeignKeyRef) element);
			case 1024:
				return visitIndex((IIndex) element);
			case 32768:
				return visitIndexColumn((IIndex.IIndexColumn) element);
			case 2048:
				return visitPrimaryKey((IPrimaryKeyRef) element);
			case 48:
				return visitSchema((ISchema) element);
			case 256:
				return visitTable((ITable) element);
			case 16384:
				return visitRefTable((IKeyRef.IRefTable) element);
		}
		// Unhandled types return false, the same result as a cancellation.
		return false;
	}
	
	/**
	 * Every hook returns true by default, and visit returns whatever the hook returns.
	 */
	protected boolean visitIndexColumn(IIndex.IIndexColumn column) {
		return true;
	}
	
	protected boolean visitIndex(IIndex index) {
		return true;
	}
	
	protected boolean visitForeignKey(IForeignKeyRef keyRef) {
		return true;
	}
	
	protected boolean visitPrimaryKey(IPrimaryKeyRef keyRef) {
		return true;
	}
	
	protected boolean visitRefTable(IKeyRef.IRefTable refTable) {
		return true;
	}
	
	protected boolean visitColumn(IColumn column) {
		return true;
	}
	
	protected boolean visitTable(ITable table) {
		return true;
	}
	
	protected boolean visitSchema(ISchema schema) {
		return true;
	}
	
	protected boolean visitCatalog(ICatalog catalog) {
		return true;
	}
	
	protected boolean visitServer(IDatabase database) {
		return true;
	}
	
	protected boolean visitRoot(IDataRoot root) {
		return true;
	}
}
