/*
 * A Table with no catalog or schema that reports itself dynamic and can be renamed. refresh also
 * flushes any held result set. Content exists when a result set is held or the stored query starts
 * with select.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.CoreUtil;

public final class DynTable extends Table {

	public DynTable(String name, int tableType, 
			Database database) {
		super(name, null, null, tableType, database);
	}
	
	public void setName(String name) {
		Assert.isNotNull(name, "Name cannot be null"); //$NON-NLS-1$
		this.name = name;
	}
	
	public void refresh() throws DataException {
		super.refresh();
		flush();
	}
	
	public boolean isDynamic() {
		return true;
	}
	
	public boolean hasContent() {
		// The query text is trimmed and compared case-insensitively, so "  SELECT ..." counts.
		String str = (String) getUserData(KEY_QUERY);
		return (((str != null) && 
				(CoreUtil.startsWithIgnoreCase(str.trim(), "select"))) || //$NON-NLS-1$
				rs != null);
	}
}
