package com.m.madmin.core.element;

import com.m.madmin.core.IContent;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.exception.DataException;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Tabelle in einer Datenbank, im Datenbank-Objektbaum vertreten.
 */
public interface ITable extends IContainer, IContent {
	/**
	 * TABLE_TYPE_TABLE --- eine Tabelle in einer Datenbank.
	 */
	public static final int TABLE_TYPE_TABLE = 1;

	/**
	 * TABLE_TYPE_VIEW --- eine Ansicht in einer Datenbank.
	 */
	public static final int TABLE_TYPE_VIEW = 2;

	/**
	 * TABLE_TYPE_SYNONYM --- synonym (Alias) mit anderem Tabellennamen.
	 */
	public static final int TABLE_TYPE_SYNONYM = 3;
	
	/**
	 * TABLE_TYPE_SYSTABLE --- eine Tabelle, die im System-Schema definiert ist.
	 */
	public static final int TABLE_TYPE_SYSTABLE = 4;

	/**
	 * TABLE_TYPE_LOCAL_TEMPORARY --- eine lokale temporäre Tabelle.
	 * Übersetzungstool noch nicht getestet; es ist möglich dass das Produkt diese Eigenschaft nicht nutzt.
	 */
	public static final int TABLE_TYPE_LOCAL_TEMPORARY = 5;

	/**
	 * TABLE_TYPE_GLOBAL_TEMPORARY --- eine globale temporäre Tabelle.
	 * Übersetzungstool noch nicht getestet; es ist möglich dass das Produkt diese Eigenschaft nicht nutzt.
	 */
	public static final int TABLE_TYPE_GLOBAL_TEMPORARY = 6;

	/**
	 * Der User-Key, damit das Element der Lebensdauer einer Query entspricht.
	 * Der Text der Query wird mit dem Key gehalten.
	 */
	public static final int KEY_QUERY = 257;
	
	/**
	 * Der User-Key, damit das Element der Lebensdauer der Query entspricht, und auf
	 * eine Änderungsmarke gesetzt wird.
	 */	
	public static final int KEY_CHANGED = 258;

	/**
	 * Der User-Key, damit das Element der Lebensdauer einer Query entspricht.
	 * Der Text der Query wird mit dem Key gehalten.
	 */
	public static final String KEY_QUERY_S = "com.m.madmin.table.query"; //$NON-NLS-1$
	
	/**
	 * Der User-Key, damit das Element der Lebensdauer der Query entspricht, und auf eine
	 * Änderungsmarke gesetzt wird.
	 */	
	public static final String KEY_CHANGED_S = "com.m.madmin.table.changed"; //$NON-NLS-1$

	/**
	 * TABLE_TYPE_ALIAS --- Alias in einer Datenbank (Derby).
	 */
	public static final int TABLE_TYPE_ALIAS = 33;

	/**
	 * TABLE_TYPE_INOPERATIVE_VIEW --- inaktive Ansicht in einer Datenbank (Derby).
	 */
	public static final int TABLE_TYPE_INOPERATIVE_VIEW = 8;

	/**
	 * Liefert den Katalog, an dem das Schema gebunden ist.
	 * @return Name des Kataloges
	 */
	public ICatalog getCatalog();

	/**
	 * Liefert die Datenbank, an die die Tabelle gebunden ist.
	 * @return Datenbank
	 */
	public IDatabase getDatabase();

	/**
	 * Liefert das Schema, an das die Tabelle gebunden ist.
	 * @return Schema
	 */
	public ISchema getSchema();

	/**
	 * Liefert die benannte Spalte in der Tabelle, oder null, wenn keine existiert. Wirft eine
	 * Ausnahme, wenn das System versagt, die Spalte zu lokalisieren.
	 *
	 * @param name Name der Spalte
     * @return Spalte, die den angegebenen Namen verwendet
     * @throws DataException
     */
	public IColumn getColumn(String name)
	throws DataException;

	/**
	 * Liefert ein Array, das die Spalten der Tabelle begrenzt. 
	 * Wirft eine Ausnahme, wenn das System versagt, eine der Spalten zu lokalisieren.
	 * @return die Spalten der Tabelle oder ein wirklich leeres Array, wenn die Tabelle unlisted ist.
     * @throws DataException
     */
	public IColumn[] getColumns()
	throws DataException;

	/**
	 * Liefert den Tabellentyp.
	 * (einer der TABLE_TYPE_ Konstanten).  
	 * @return TABLE_TYPE_TABLE oder TABLE_TYPE_TABLE (eine Ansicht/View ist) 
	 */
	public int getTableType();

	/**
	 * Liefert den Wert, der nach Einfügen/Löschen/Aktualisieren 
	 * einer Tabelle/View zurückgegeben wurde. Wird sinnvoll nach Einfügen/Löschen/Aktualisieren gesetzt.
	 * Wert wird gelöscht, wenn die Tabelle geschlossen ist.
	 * @return Anzahl der beeinflussten Datensätze.
	 */
	public int getUpdateCount();
	
	/**
	 * Setzt den Wert, der nach Einfügen/Löschen/Aktualisieren 
	 * einer Tabelle/View zurückgegeben wurde.
	 * @param updateCount Anzahl der beeinflussten Datensätze.
	 */
	public void setUpdateCount(int updateCount);

	/**
	 * Entsorgt der View eine vorhandene Ergebnismenge (Resultset).
	 */
	public void flush();

	/** 
	 * Liefert die Beschreibung, auch Remark oder Recording der Datenbank,
	 * welche nicht null ist. Existiert keine Beschreibung, so wird ein leerer String
	 * zurückgeliefert.
	 * @return Beschreibung
	 */
	public String getRemarks();
	
	/**
	 * Liefert den Namen des Kataloges, an den die Tabelle gebunden ist.
	 * Benötigt bei Betrieb mit Cloudscape, denn die Katalogsuche muss den Cache der Datenbankobjekte aktualisieren
	 * (kann null sein, falls das Datenbankobjekt zu jedem Katalog gehören kann)
	 * @return String des Katalogs
	 */
	public String getCatalogName();

	/**
	 * Liefert den Namen des Schemas, an das die Tabelle gebunden ist.
	 * (kann null sein, falls das Datenbankobjekt zu jedem Schema gehören kann)
	 * @return String des Schemas
	 */
	public String getSchemaName();
	
	/**
	 * Liefert ein Array, das die Spalten für die Tabelle darstellt.
	 * @return Array
	 * @param monitor Progress-Monitor
     * @throws DataException
	 */
	public IColumn[] getColumns(IProgressMonitor monitor)
	throws DataException;
	
	/**
	 * Liefert ein Array mit den Indexen der Tabelle.
     * @return Indexe
     * @throws DataException
     */
	public IIndex[] getIndexes()
	throws DataException;
	
	/**
	 * Liefert den Primärschlüssel der Tabelle.
     * @return IIndex des Primärschlüssels
     * @throws DataException
     */
	public IIndex getPrimaryKey()
	throws DataException;
	
	/**
	 * Liefert ein Array mit den Fremdschlüsselrefenzen, die an einen 
	 * Primärschlüssel gebunden sind.
	 * @param monitor Progress-Monitor
     * @return Array mit Fremdschlüsselreferenzen
     * @throws DataException
     */
	public IForeignKeyRef[] getForeignKeyRefs(IProgressMonitor monitor)
	throws DataException;
	
	/**
	 * Löscht die View aus der Datenbank. Wirft eine Ausnahme, wenn die View
	 * nicht-temporäre Daten zur Basistabelle zurückschickt, und der Klient bestätigen kann, dass die View entfernt werden soll.
	 * Konvention ist, dass die Methode zum Starten des Commits zum Basisse-Manager geht.
	 * Der Basis-Manager wird immer dann einen Commit starten, wenn Verbindung aufgehoben wird.
     * @throws DataException
     */
	public void delete()
	throws DataException;
    
    /**
	 * Liefert ein Array, das die an einen Fremdschlüssel gebundenen
	 * Primärschlüsselreferenzen darstellt.
	 * @param monitor Progress-Monitor
     * @return Array mit den zugeordneten Primärschlüsselreferenzen
     * @throws DataException
     */
    public IPrimaryKeyRef[] getPrimaryKeyRefs(IProgressMonitor monitor)
	throws DataException;
	
    /**
     * Lösche das Datensatzarray aus der View.
     * Die aktive Query muss sich auf die Tabelle beziehen.
     * Die Tabellen-View muss befugt sein, diese Löschung irgendeiner Spalte/allen Spalten durchzuführen.
     * Muss alle benötigten brauchbaren (updateable) Spalten durchsuchung.
     * @param row	non-null	Array, das den Datensatz darstellt
     * @throws DataException
     */
	public void deleteRow(Object[] row) 
	throws DataException;
	
	/**
	 * Bestimmt, ob die Tabelle dynamische Änderungen durchführt (satt einfach 
	 * durch Beobachen der Daten/wie von Dapper).
     * @return true, wenn sie eigene Änderungen/Manipulation durchführt
     */
	public boolean isDynamic();
	
	/**
	 * Liefert die Anzahl der Datensätze in der Tabelle.
	 * @return Anzahl der Datensätze in der Tabelle (-1, wenn sie nicht festgelegt werden kann)
	 */
	public int getRowCount();
	
	/**
	 * Aktualisiert einen Datensatz der View.
     * Die aktive Query darf sich nur auf diese Tabelle beziehen.
     * Die Tabllenview muss autorisiert sein, mindestens eine Spalte zu aktualisieren.
     * Muss alle benötigten, beschreibbaren Spalten überprüfen.
	 * @param recordNumber	Index des zu aktualisierenden Elementes
     * @param original	non-null	Array, das den ursprünglichen Datensatz darstellt
     * @param newValues	non-null	Array, das die Datensatzwerte hält (einschließlich Änderungen)
	 * @param changedCols	non-null	Arraylist mit den Namen der geänderten Spalten
     * @throws DataException
     */
	public void update(int recordNumber, 
                       Object[] original, 
                       Object newValues,
                       ArrayList<String> changedCols)
		throws DataException;
	
	/**
     * Setzt ein neues Datenbankobjekt in die View ein.
     * Die aktive Query muß sich nicht zwangsläufig auf diese View beziehen.
     * Die View muss autorisiert sein, in eine Spalte einzusetzen.
     * Muss alle benötigten, brauchbaren Spalten überprüfen.
     * @param newRecord	ein etwas Array, das den einzufügenden Datensatz darstellt
     * @param colNames die benötigten Spaltennamen (arrayList)
	 * @throws DataException
     */
    public void insertRow(Object[] newRecord, ArrayList<String> colNames)
    	throws DataException;
    
    /**
	 * Liefert ein Array, das alle  Indexe auf der Tabelle darstellt.
	 * @param monitor Progress monitor
     * @return Array mit den Indexen
     * @throws DataException
     */
	public IIndex[] getIndexes(IProgressMonitor monitor)
		throws DataException;

	/**
	 * Bestimmt, ob die Tabelle eine ORACLE "Index-organisierte" Tabelle ist). 
	 * IOT's behaven in den meisten Fällen wie reguläre Tabellen, werden jedoch nach 
	 * dem Primärschlüssel als aktuellem Index sortiert. Die Sortierung kann bei Datensätzen im Resultset zu "Löchern" führen.
     * @return true, falls sie eine IOT ist, sonst
	 */
	public boolean isIot();

	/**
	 * Stellt ein, ob diese Tabelle eine IOT-Tabelle ist.
	 * @param setting neuer Status
	 */
	public void setIsIot(boolean setting);
}
