package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.IConfiguration;

import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Verbindung zu einer Datenbank.
 * IDatabase stellt die Verbindung zur Datenbank dar.
 * Außerdem verwaltet das IDatabase-Objekt die persistenten Queries
 * der Datenbankverbindung. 
 */
public interface IDatabase
	extends IContainer
{
	/**
	 * Identifier für Datenbanken, die nur Großbuchstaben speichern 
	 * (ignoriert alle angehängten Anführungszeichen); interessant für DatabaseMetaData.
	 */
	public static final int STORES_UPPERCASE = 1;

	/**
	 * Identifier für Datenbanken, die nur Kleinbuchstaben speichern 
	 * (ignoriert alle angehängten Anführungszeichen); interessant für DatabaseMetaData.
	 */
	public static final int STORES_LOWERCASE = 2;

	/**
	 * Identifier für Datenbanken, die Groß- und Kleinbuchstaben speichern; interessant für DatabaseMetaData.
	 */
	public static final int STORES_MIXEDCASE = 3;
		
	/**
	 * DatabaseProductName - Slot in DatabaseMetaData.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DB_PRODUCT_NAME = "1"; //$NON-NLS-1$
	
	/**
	 * DatabaseProductVersion - Slot in DatabaseMetaData.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DB_PRODUCT_VERSION = "2"; //$NON-NLS-1$
	
	/**
	 * DatabaseMinorProductVersion - Slot in DatabaseMetaData.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DB_MINOR_VERSION = "3"; //$NON-NLS-1$
	
	/**
	 * DatabaseMajorProductVersion - Slot in DatabaseMetaData.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DB_MAJOR_VERSION = "4"; //$NON-NLS-1$
	
	/**
	 * JDBCDriverProductName - Slot in IConfiguration.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DRIVER_PRODUCT_NAME = "5"; //$NON-NLS-1$
	
	/**
	 * JDBCDriverProductVersion - Slot in IConfiguration.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DRIVER_PRODUCT_VERSION = "6"; //$NON-NLS-1$
	
	/**
	 * JDBCDriverMinorVersion - Slot in IConfiguration.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DRIVER_MINOR_VERSION = "7"; //$NON-NLS-1$
	
	/**
	 * JDBCDriverMajorVersion - Slot in IConfiguration.
	 * (vergleiche getDatabaseInfo in IDatabase).
	 */
	public static final String DRIVER_MAJOR_VERSION = "8"; //$NON-NLS-1$
	
	/**
	 * Liefert den Namen der Verbindung.
	 * @return Name der Verbindung
	 */
	public String getName();
	
	
	/**
	 * Liefert die Konfiguration, die zur Verbindung gehört.
	 * @return IConfiguration
	 */
	public IConfiguration getConfiguration();

	/**
	 * Connects der Datenbank, indem getDriver und getConnection aufruft und speichert die daraus
	 * resultierende Connection (vergleichen Sie IConnection) als gecachte Connection in der
	 * Datenbank.
	 * @param password Password, das verwendet werden soll, um eine Verbindung herzustellen.
	 */
	public void connect(String password)
	throws DataException;
	
	/**
	 * Liefert meta-Daten der Datenbank, die zum Prüfen von Spalten und zum Aufbau der komlexen
	 * Queries benötigt werden.
	 * Es gibt komplette Beschreibungen der metaData slots zu den Klassen, in denen
	 * diese slots am häufigsten verwendet werden.
	 * Die aktuelle Liste der Slots:
	 *	first_column_index, storesLowerCaseIdentifiers, numRows, identifierQuote, schemaName,
	 *	ownedSchema, first_row_index, owningTable, propertyName,
	 *	defaultValue, catalogName, backingStore, isPrimaryKey,
	 *	dataType, columnLabel, ownedColumn, isForeignKey, columnExpr,
	 *	isUnique, isNullable,  getXXX, columnName, typeName, this.
     * @return Properties
	 */
	public Properties getDatabaseInfo();
	
	/**
	 * Stellt die Verbindung mit der Datenbank wieder her, nachdem der alte Treiber gelöscht wurde.
	 * Tut alles, was connect() tut und nimmt die Konfiguration, die Daten-Views,
	 * und DaViz-Objekte ohne Änderungen dazu.
	 * @param password Passwort
	 * @throws DataException
	 */
	public void reconnect(String password)
	throws DataException;
	
	/**
	 * Trennt die Datenbank, mit der die Verbindung mit der Datenbank aufgehoben wird. Wenngleich
	 * die Schemastukturen, Statements (und abgerufene Ergebnismengen Resultsets) beseitigt werden,
	 * bleibt die Datenbank erhalten, da die komplexen Queries aufbewahrt werden. Solche
	 * komplexen Queries sind Empty-Resultsets
	 * @throws DataException
	 */
	public void disconnect()
	throws DataException;
	
	/**
	 * Prüft, ob eine Datenbankverbindung noch verfügbar ist.
	 * @param database	non-null Datenbank
	 * @return true, wenn die Verbindung existiert (und noch verwendet werden kann)
	 * @throws Exception, wenn der Zugriff auf die Datenbankverbindung eine Ausnahme auslöst
	 */
	public boolean checkConnection(IDatabase database)
	throws Exception;
	
	/**
	 * Ändert das Passwort in der Konfiguration und wendet das neue Passwort. Es wird probiert, eine
	 * neue Verbindung zu speichern.
	 * @param oldPassword String alter Password-String
	 * @param newPassword String neuer Password-String
	 * @throws DataException
	 */
	public void changePassword(String oldPassword, String newPassword)
	throws DataException;
	
	/**
	 * Bestimmt, ob eine Verbindung zur Datenbank besteht.
	 * @return true, Verbindung ist vorhanden
	 */
	public boolean isConnected();
	
	/**
	 * Führt eine "commit"-Anweisung an der Datenbank durch.
	 * @throws DataException
	 */
	public void commit()
	throws DataException;
	
	/**
	 * Führt Rollback der Datenbank durch.
	 * @throws DataException
	 */
	public void rollback()
	throws DataException;
	
	/**
	 * Liefert autoCommit-Status der Datenbank.
	 * @return boolean der autoCommit-Status
	 * @throws DataException
	 */
	public boolean getAutoCommit()
	throws DataException;
	
	/**
	 * Setzt den AutoCommit-Status der Datenbank.
	 * @param autoCommit boolean der wiederherzustellende AutoCommit-Status
	 * @throws DataException
	 */
	
	public void setAutoCommit(boolean autoCommit)
	throws DataException;
	

	/**
	 * Ladet die interne Repräsentation der Datenbank neu.
	 * @throws DataException
	 */
	public void refresh()
	throws DataException;
	
	/**
	 * Liefert einen String, der die Datenbank darstellt (benannte Klasse von
	 * Klassenname, URL und Name).
	 * @return String, der das Datenbankobjekt identifiziert
	 */
	public String toString();
	
	/**
	 * Liefert den Eigentümer der Datenbank.
	 * @return IContainer DataRoot.
	 */
	public IContainer getContainer();
	
	/**
	 * Liefert ein Array, das die derzeit in der Datenbank gespeicherten Queries enthält.
	 * @return Array Queries
	 */
	public ITable[] getPersistedQueries();

	/**
	 * Führt ein vorbereitetes Statement aus und liefert ein Tabellen-Objekt
	 * mit dem abgerufenen Resultset.
	 * Diese Tabelle ist Teil des DBMS_Objektsets, also können Sie sie mit Dapper manipulieren.
	 * Beachten Sie, dass ein Ausführen einer Abfrage zum Ändern der Datenbank führen kann,
	 * also auch zum Erfassen von Änderungen in der Datenbank.
	 * Jedoch muss jede Abfrage, die die Datenbank ändert, eine commit-Anweisung ausführen.
	 * @param query			Datenbankabfrage
	 * @param transientQuery	false=permanent-Query
     * @return Table-Objekt
     */
    public ITable execute(String query,
                     boolean transientQuery)
        throws DataException;
    
    /**
	 * Liefert die Tabelle, die in der Datenbank mit dem angegebenen Namen gefunden wird;
	 * wirft eine Ausnahme, wenn es das System versäumt, eine Verbindung
	 * zur Datenbank herzustellen. 
	 * @param catalogName Katalogname
	 * @param schemaName Schemaname
	 * @param tableName Tabellenname
	 * @param monitor IProgressMonitor
	 * @return Tabelle
     * @throws DataException
     */
    public ITable getTable(String catalogName, String schemaName, String tableName, IProgressMonitor monitor)
	throws DataException;

    /**
	 * Liefert das richtige Schema für diese Datenbank und überträgt die Identifier,
     * die einen Tabellennamen festlegen.
	 * @param catalogName Katalogname
	 * @param schemaName Schemaname
	 * @param monitor IProgressMonitor
	 * @return Schema
     * @throws DataException
     */
    public ISchema getSchema(String catalogName, String schemaName, IProgressMonitor monitor)
	throws DataException;

    /**
	 * Liefert die Katalogstruktur für diese Datenbank.
	 * @param catalogName Katalogname
	 * @param monitor IProgressMonitor
	 * @return ICatalog
     * @throws DataException
     */
	public ICatalog getCatalog(String catalogName, IProgressMonitor monitor) throws DataException;
	
	/**
	 * Gibt ein Array mit ICatalog-Objekten für diese IDatabase.
	 * @param monitor IProgressMonitor
	 * @return Array
	 * @throws DataException
	 */
    public ICatalog[] getCatalogs(IProgressMonitor monitor) throws DataException;
    
    /**
     * Liefert alle Schema für diese Datenbank.
     * @param monitor IProgressMonitor
     * @return Array
     * @throws DataException
     */
    public ISchema[] getSchemas(IProgressMonitor monitor) throws DataException;
    
    /**
     * Gibt alle Tabellen für diese Datenbank zurück.
     * @param monitor IProgressMonitor
     * @return Array der Tabelle
     * @throws DataException
     */
    public ITable[] getAllTables(IProgressMonitor monitor) throws DataException;

    /**
	 * Liefert das richtige Schema für diese Datenbank und überträgt die Identifier,
     * die einen Tabellennamen festlegen.
     * @param catalogName Katalogname
	 * @param schemaName Schemaname
	 * @param rightNow boolean, wenn true, wird das Datenbankobjekt erzeugt/gecacht, 
	 * wenn nicht vorhanden
	 * @param monitor IProgressMonitor
     * @return Schema
     * @throws DataException
     */
    public ISchema getSchema(String catalogName, String schemaName, boolean rightNow, IProgressMonitor monitor) 
    	throws DataException;
    
	/**
	 * Liefert die Tabelle in der Datenbank mit dem angegebenen Namen; wirft eine Ausnahme, wenn 
	 * das System versäumt, eine Verbindung zur Datenbank herzustellen. 
	 * @param catalogName	non-null Katalogname
	 * @param schemaName	non-null Schemaname
     * @param tableName		non-null Tabellename
     * @param rightNow boolean, wenn true, wird das Datenbankobjekt erzeugt/gecacht, 
	 * wenn nicht vorhanden
     * @param monitor IProgressMonitor
     * @return Tabelle
     * @throws DataException
     */
    public ITable getTable(String catalogName, String schemaName, String tableName, boolean rightNow, IProgressMonitor monitor) 
    	throws DataException;
    
    /**
     * Liefert alle Tabellen zum angegebenen Katalog und Schema.
     * @param catalogName Katalogname
     * @param schemaName Schemaname
     * @param monitor IProgressMonitor
     * @return Array der Tabelle
     * @throws DataException
     */
    public ITable[] getTables(String catalogName, String schemaName, IProgressMonitor monitor) throws DataException;
    
	/**
	 * Liefert den Namen des Katalogs.
	 * @return String Katalogname
	 */
	public String getCatalogName();
	
	/**
	 * Liefert das Boolean, das anzeigt, ob die Groß/Kleinschreibung betrachtet wird.
	 * @return boolean, true if supported, false otherwise.
	 */
	public boolean supportsCaseConversion();
	
	/**
	 * Liefert eine Warn-Nachricht für die IDatabase, oder null, wenn keine vorhanden sind.
	 * @return String der Warntext
	 */
	public String getWarningMessage();
}
