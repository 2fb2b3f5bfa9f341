package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IDbElementSerializer;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapts a database element to the element of the requested type that contains it (itself or the
 * nearest one up its container chain), and to the cache manager as its serializer. Registered in
 * plugin.xml for IDbElement.
 */
public class DbElementAdapterFactory implements IAdapterFactory {

	private static final Class[] ADAPTERS = { IDatabase.class, ICatalog.class, ISchema.class,
			ITable.class, IProcedure.class, IDbElementSerializer.class };

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IDbElementSerializer.class) {
			return CorePlugin.getDataspace().getCacheManager();
		}
		for (IDbElement element = (IDbElement) adaptableObject; element != null; element = element.getContainer()) {
			if (adapterType.isInstance(element)) {
				return element;
			}
		}
		return null;
	}

	public Class[] getAdapterList() {
		return ADAPTERS;
	}
}
