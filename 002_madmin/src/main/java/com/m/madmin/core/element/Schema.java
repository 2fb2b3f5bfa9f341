package com.m.madmin.core.element;

import com.m.madmin.core.IProcedure;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.exception.DataException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Schema in einer Datenbank. Ein Schema kann mehrere Tabellen enthalten.
 */
public class Schema
	extends DbElement
	implements ISchema
{
	/**
	 * Liste mit den definierten Tabellen des Schemas.  
	 */
	protected List tables;
	
	/**
	 * Liste mit den definierten Prozeduren des Schemas.   
	 */
	protected List procedures;
	
	/**
	 * Liste mit den benutzerdefinierten Typen des Schemas.   
	 */
	protected List userTypes;
	
	/**
	 * Katalog, an dem das Schema gebunden ist.
	 */
	protected Catalog catalog;
	
	/**
	 * Datenbank, an der das Schema gebunden ist.
	 */
	protected Database database;

	/**
	 * Aktualitätsmarke des Schemas; verdeckt das gleichnamige Feld von DbElement.
	 */
	protected boolean upToDate;

	/**
	 * Erzeugt ein neues Schema-Objekt.
	 * @param name Schemaname
	 * @param catalog gehörender Katalog
	 * @param database gehörende Datenbank
	 */
	public Schema(String name,
	          Catalog catalog,
			  Database database)
	{
		super(name, database != null ? database.space : null);
		this.catalog = catalog;
		this.database = database;
	}
	
	/**
	 * Liefert die Tabellen eines Schemas.
	 * @param monitor Progressmonitor
	 * @return Array mit Tabellen
	 * @throws DataException
	 */
	public ITable[] getTables(IProgressMonitor monitor)
	throws DataException
	{
		if (!isUpToDate(IDbElement.TYPE_TABLE))
		{
			// Arraylist mit Tabellen holen
			List tables = space.getTables(catalog, this, database, monitor);
			if (this.tables == null)
			{
				// The first load keeps the returned list itself as the cache.
				this.tables = tables;
			}
			else
			{
				// Later loads only append tables not already contained (by equals). Existing
				// entries keep their order and stay even if the database no longer lists them.
				for (int i = 0; i < tables.size(); i++)
				{
					ITable table = (ITable)tables.get(i);
					if (!this.tables.contains(table))
					{
						this.tables.add(table);
					}
				}
			}
			
			// super is needed because the boolean upToDate declared here hides the inherited
			// field. ORing in the TYPE_TABLE bit (0x100) keeps the bits for other types.
			super.upToDate |= IDbElement.TYPE_TABLE;
		}
		return (ITable[])this.tables.toArray(new ITable[this.tables.size()]);
	}

	/**
	 * @see IContainer#getChildren(IProgressMonitor monitor)
	 */
	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException
	{
		return getTables(monitor);
	}
	
	/**
	 * Liefert die Tabelle mit dem angegebenen Namen und nimmt sie in die
	 * Tabellenliste des Schemas auf.
	 * @param tableName Name der zu ermittelnden Tabelle
	 * @param ignoreCase Groß- oder Kleinschreibung berücksichtigen
	 *	(true wenn Sie einen speziellen Case ignorieren möchten).
	 * @param monitor Progress monitor
	 * @return Tabelle, deren Name übereinstimmt
     * @throws DataException
     */
	public ITable getTable(String tableName, boolean ignoreCase, IProgressMonitor monitor)
		throws DataException
	{
		// Tabelle holen
		ITable table = space.getTable(database, catalog, this, tableName, ignoreCase, monitor);
		
		// DatabaseObjekt gefunden, als Element hinzufügen
		if (table != null)
		{
			// Tabellen-Array vorhanden?
			if (tables == null)
			{
				tables = new ArrayList();
			}
			// Tabelle nicht vorhanden, hinzufügen
			if (!tables.contains(table))
			{
				tables.add(table);
			}
			// Tabelle vorhanden, aktuellstes Objekt hinzufügen
			else
			{
				// An equal entry is replaced by the newly fetched object, which moves it to the
				// end of the list.
				tables.remove(table);
				tables.add(table);
			}
		}
		return table;
		
	}
	
	/**
	 *	Liefert die definierten Prozeduren des Schemas.
	 * @param monitor Progress Monitor
	 * @return Array mit Prozeduren
	 * @throws DataException
	 */
	public IProcedure[] getProcedures(IProgressMonitor monitor)
	throws DataException
	{
		// Loaded once and kept; refresh does not reset procedures or user types.
		if (this.procedures == null)
		{
			procedures = space.getJdbcManager().getProcedures(catalog, this, database, monitor);
		}
		return (IProcedure[])procedures.toArray(new IProcedure[procedures.size()]);
	}
	
	/**
	 * Liefert die benutzerdefinierten Typen des Schemas.
	 * @param monitor Progressmonitor
	 * @return Array mit Typen
	 * @throws DataException
	 */
	public IUserType[] getUserTypes(IProgressMonitor monitor)
	throws DataException
	{
		if (this.userTypes == null)
		{
			userTypes = space.getJdbcManager().getUserTypes(catalog, this, database, monitor);
		}
		return (IUserType[])userTypes.toArray(new IUserType[userTypes.size()]);
	}
	
	/**
	 * Löscht die übergebene Tabelle.
	 * @param table Tabelle die gelöscht werden soll
	 */
	public void deleteTable(Table table)
	throws DataException
	{
		if (tables != null)
		{
			// Only drops the table from this schema's cached list; nothing is sent to the
			// database.
			tables.remove((Table)table);
		}
	}
	
	/**
	 * Prüft, ob dieses Schemaobjekt gleich dem angegebenen Objekt ist.
	 * @param obj das zu vergleichende Objekt
	 *@return true, wenn das Schemaobjekt gleich dem angegebenen Objekt ist
	 *			Objekt ist ungleich sonst
	 */
	public boolean equals(Object obj)
	{
		// Prüft, ob die Objekte identisch sind
		if (this == obj)
		{
			return true;
		}
		// obj ist null oder kein Schema
		if (!(obj instanceof Schema))
		{
			return false;
		}
		
		// Catalogs are compared by name only and the database by equals. The loaded table lists
		// must also match, so equality can change as tables get loaded.
		Schema schema = (Schema)obj;
		
		// Prüft Name, Katalog, Datenbank und Tabellen
		return name.equals(schema.name) &&	(catalog == schema.catalog || 
			(catalog != null && schema.catalog != null && 
			catalog.name.equals(schema.catalog.name))) &&
			database.equals(schema.database) &&
			(tables == schema.tables || (tables != null && tables.equals(schema.tables)));
	}
	
	/**
	 * Liefert einen String, der das Schema darstellt.
	 * @return String, der das Objekt identifiziert.
	 */
	public String toString()
	{
		return super.toString() + "[name=" + name + ",catalog=" + (catalog != null ? catalog.name : "") + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				",numTables=" + (tables != null ? tables.size() : 0) + "]";  //$NON-NLS-1$  //$NON-NLS-2$
	}

	/**
	 * @see IDbElement#getType()
	 */
	public int getType()
	{
		return IDbElement.TYPE_SCHEMA;
	}	

	/**
	 * Liefert den Katalog des Schemas oder, falls keiner vorhanden ist, die Datenbank.
	 */
	public IContainer getContainer()
	{
		return catalog != null ? (IContainer)catalog : (IContainer)database;
	}
	
	/**
	 * @see #getContainer
	 */
	public IDatabase getDatabase()
	{
		return database;
	}

	/**
	 * @see ISchema#getCatalogName
	 */
	public String getCatalogName()
	{
		return catalog != null ? catalog.name : "";
	}

	/**
	 * @see IDbElement#refresh
	 */
	public void refresh()
	throws DataException
	{
		// Schemainformationen löschen
		// Tabellenarray null?
		if (tables != null)
		{
			// Tabellen-Cache aktualisieren
			for (int i = 0; i < tables.size(); i++)
			{
				((Table)tables.get(i)).refresh();
			}
			// This empties the list object itself, which may be the one returned by
			// space.getTables. Each table is refreshed before it is dropped.
			tables.clear();
		}
		tables = null;
		
		// Wenn das Schema offline verfügbar ist, lädt der Dataspace es neu
		if (isOffLineAvailable())
		{
			// An offline-available schema is reloaded through the dataspace at once.
			space.refresh(this);
		}
		super.upToDate &= ~IDbElement.TYPE_TABLE;
	}
	
	/**
	 * @return Komplette Bezeichnung des Schemas
	 */
	public String getCompleteName(boolean quoted)
	{
		// Only the schema name is quoted, e.g. quote '"' and name SALES give "SALES". No catalog
		// is prefixed.
		return quoted ? database.identifierQuote + name + database.identifierQuote : name;
	}
}
