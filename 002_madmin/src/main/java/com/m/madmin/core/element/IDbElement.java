package com.m.madmin.core.element;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Gemeinsame Schnittstelle der Datenbankelemente des Modells.
 */
public interface IDbElement
	extends IAdaptable
{
    /**
     * Identifier für das DbElement-Objekt, das den Root-Knoten im Baum der
	 * Datenbankelemente darstellt.
     */
    int TYPE_ROOT = 0x10;
    
    /**
     * Identifier für das DbElement-Objekt, das einen Katalog in der Datenbank darstellt.
     */
    int TYPE_CATALOG = 0x20;
    
    /**
     * Identifier für das DbElement-Objekt, das die Datenbankelemente für ein Schema enthält.
     */
    int TYPE_SCHEMA = 0x30;
    
    /**
     * Identifier für das DbElement-Objekt, das die Datenbankelemente für eine Tabelle enthält.
     */
    int TYPE_TABLE = 0x100;
    
    /**
     * Identifier für das DbElement-Objekt, das eine Spalte der Datenbank darstellt.
     */
    int TYPE_COLUMN = 0x200;
    
    /**
     * User-Schlüsselelemente werden auf Elemente gesetzt, die Variablen speichern.
     */
    int KEY_USER = 10000;
    
    /**
     * Identifier für das Datenbankelement, das die Paare von Spalten in einen Fremdschlüssel
     * und eine referenzierte Tabelle darstellt.
     */
    int TYPE_COLUMN_PAIR = 0x2000;
    
    /**
     * Identifier für das Datenbankelement, das den Fremdschlüssel einer Tabelle darstellt.
     */
    int TYPE_FOREIGN_KEY = 0x1000;
    
    /**
     * Identifier für das Datenbankelement, das einen Index auf einer Tabelle darstellt.
     */
    int TYPE_INDEX = 0x400;
    
    /**
     * Identifier für das Datenbankelement, das die Spalte eines Indexes darstellt.
     */
    int TYPE_INDEX_COLUMN = 0x8000;

    /**
     * Identifier für das Datenbankelement, das den Primärschlüssel einer Tabelle darstellt.
     */
    int TYPE_PRIMARY_KEY = 0x800;
    
    /**
     * Identifier für das Datenbankelement, das eine Prozedur oder Funktion in der Datenbank darstellt.
     */
    int TYPE_PROCEDURE = 0x10000;

    /**
     * Identifier für das Datenbankelement, das eine Spalte der Datenbank darstellt.
     */
    int TYPE_PROCEDURE_COLUMN = 0x20000; 

    /**
     * Identifier für das Datenbankelement, das eine Referenztabelle darstellt.
     */
    int TYPE_REF_TABLE = 0x4000; 
    
    /**
     * Identifier für das Datenbankelement, das einen Datenbankserver darstellt.
     */
    int TYPE_SERVER = 0x120;

    /**
     * Identifier für das Datenbankelement, das einen benutzerdefinierten Typ darstellt.
     */
    int TYPE_USER_TYPE = 0x40000; 
	
	/**
	 * Liefert den Eigentümer des Elementes.
	 * @return	Container des Elementes, falls der Eigentümer nicht festgelegt wurde, null
	 */
	public IContainer getContainer();

    /**
     * Liefert den Typ des Elementes (TYPE_*).
     * @return int der Typ des Datenbankelementes
     */
    public int getType();
    
	/**
	 * Liefert den Namen des Elementes.
	 * @return String Name
	 */
	public String getName();
	
	/**
	 * Liefert den vollständigen Namen des Datenbankelementes
	 * @param addQuotes Boolean
	 * @return vollständiger Name des Datenbankelementes
	 */
	public String getCompleteName(boolean addQuotes);
	
	/**
	 * Ladet das Datenbankelement neu.
	 */
	public void refresh()
	throws DataException;
	
	/**
	 * Stellt den "Offline-verfügbar"-Status des Elementes ein.
	 * @param flag Boolean.
	 */
	public void setOffLineAvailable(boolean flag);
	/**
	 * Bestimmt, ob das Element "Offline-verfügbar" ist.
	 * @return boolean (gecachting Status)
	 */
	public boolean isOffLineAvailable();

	/**
	 * Liefert ein Benutzerobjekt, das dem Element gleicht.
	 * @param key Key des Objektes (KEY_*)
	 * @return Benutzerobjekt (null, wenn keines festgelegt wurde)
	 */
	public Object getUserData(int key);
	
	/**
	 * Stellt ein Benutzerobjekt ein, das dem Element gleicht.
	 * @param key Key des Objektes (KEY_*)
	 * @param data Benutzerobjekt (null, wenn keines eingestellt wurde)
     * @param lastUpdate Update bei Daten
     */
	public void setUserData(int key, Object data, boolean lastUpdate);
	
	/**
	 * Liefert ein Benutzerobjekt, das dem Element gleicht.
	 * @param key String-key des Objektes
	 * @return Benutzerobjekt (null, wenn keines festgelegt wurde)
	 */
	public Object getUserData(String key);
	
	/**
	 * Stellt ein Benutzerobjekt ein, das dem Element gleicht.
	 * @param key String-Key des Objektes
	 * @param data Benutzerobjekt (null, wenn keines eingestellt wurde)
     * @param lastUpdate Update bei Daten
     */
	public void setUserData(String key, Object data, boolean lastUpdate);
	
    /**
     * Akzeptiere die IDBElementVisitor Schnittstelle.
     * @param visitor	non-null	IDBElementVisitor, der verwendet wird, um die Methode visited() aufzurufen
	 * @throws DataException
     */
    public void accept(IDbElementVisitor visitor)
		throws DataException;
    
    /**
     * Bestimmt, ob die interne Repräsentation der Datenbank auf Daten zugreift.
     * (siehe das Element-import den DbElementVisitor).
     * @param type Identifier für Datenbankelement (TYPE_*)
     * @return boolean, true bedeutet, dass die Daten auf dem aktuellen Stand sind
     */
    public boolean isUpToDate(int type);
	
}
