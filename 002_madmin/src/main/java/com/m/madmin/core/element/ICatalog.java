package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;

/**
 * Katalog in einer Datenbank. Ein Katalog kann mehre Schemata enthalten.
 */
public interface ICatalog extends IContainer {

	/**
	 * Liefert die Datenbank, an die der Katalog gebunden ist.
	 * @return Datenbank
	 */
	public IDatabase getDatabase();
	
	/**
	 * Lifert das Standard-Schema des Kataloges.
	 * @return ISchema Standard-Schema
	 */
	public ISchema getDefaultSchema();
	
	/**
	 * Liefert ein Array mit Schematas des Kataloges.
	 * @return Array 
	 * @throws DataException
	 */
	public ISchema[] getSchemas()
	throws DataException;
}
