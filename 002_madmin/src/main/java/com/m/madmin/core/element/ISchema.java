package com.m.madmin.core.element;

import com.m.madmin.core.IProcedure;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Schema in einer Datenbank; ein Schema kann mehrere Tabellen enthalten.
 */
public interface ISchema extends IContainer {
	
	/**
	 * Liefert die Datenbank, die an das Schema gebunden ist.
	 * @return Datenbank
	 */
	public IDatabase getDatabase();
	
	/**
	 * Liefert den Namen des Kataloges (oder leere Zeichenfolge, wenn dieses Schema an 
	 * keinen Katalog gebunden ist).
	 * @return Name des Kataloges
	 */
	public String getCatalogName();
	
	/**
	 * Liefert die Tabellen eines Schemas.
	 * @param monitor Progressmonitor
	 * @return ein Array mit Schema-Tabellen
	 * @throws DataException
	 */
	public ITable[] getTables(IProgressMonitor monitor)
	throws DataException;
	
	/**
	 * Liefert die dem Schema definierten Prozeduren.
	 * @param monitor Progress Monitor
	 * @return Array mit den Proxeduren
	 * @throws DataException
	 */
	public IProcedure[] getProcedures(IProgressMonitor monitor)
	throws DataException;
	
	/**
	 * Liefert die benutzerdefinierten Typen des Schemas.
	 * @param monitor Progressmonitor
	 * @return Array mit benutzerdefinierten Typen
	 * @throws DataException
	 */
	public IUserType[] getUserTypes(IProgressMonitor monitor)
	throws DataException;
}
