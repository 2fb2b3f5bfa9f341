package com.m.madmin.core.element;

import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.IConfiguration;

/**
 * Wurzelknoten der Datenbankanwendung, der eine Sammlung von IConfiguration-Objekten und IDatabase-Objekte
 * enthält.
 */
public interface IDataRoot extends IContainer 
{
	/**
	 * Liefert alle Konfigurationen für die Verbindungen des Dataspaces.
	 * @return IConfiguration-Objekte
	 */
	public IConfiguration[] getConfigurations();
	
	/**
	 * Liefert eine Konfiguration in Abhängigkeit von ihrem Namen.
	 * @param configName Name der Konfiguration
	 * @return IConfiguration-Objekt, null falls, Objekt nicht gefunden wurde
	 */
	public IConfiguration getConfiguration(String configName);
	
	/**
     * Liefert die IConfiguration, die zu der angegebenen Konfiguration gehört
     * und innerhalb der Datenbankinstanz liegt.
     * @param config DatabaseConfiguration
     * @return IConfiguration
     */
    public IConfiguration getConfiguration(Configuration config);
	
	/**
	 * Liefert die in alphabetischer Reihenfolge sortierten IDatabase-Objekte.
	 * @return Datenbanken
	 */
	public IDatabase[] getDatabases();
	
	/**
	 * Liefert alle mit dem Client verbundenen IDatabase-Objekte.
	 * @return IDatabase-Objekte
	 */
	public IDatabase[] getConnectedDatabases();
	
	/**
	 * Liefert alle ADMINISTRATOR-IDatabase-Objekte.
	 * @return IDatabase-Objekte
	 */
	public IDatabase[] getDbaDatabases();
	
	/**
	 * Liefert die aktuelle Datenbank, mit der die Anwendung gerade arbeitet.
	 * @return IDatabase
	 */
	public IDatabase getCurrentDatabase();
	
	/**
	 * Liefert den Index der aktuellen Datenbank innerhalb der Liste aller 
	 * angemeldeten Datenkanken.
	 * @return Index
	 */
	public int getCurrentDatabaseIndex();
	
	/**
	 * Setzt die aktuelle Datenbank.
	 * @param database IDatabase
	 */
	public void setCurrentDatabase(IDatabase database);
	
	/**
	 * Liefert die Datenbank, die zu der angegebenen Konfiguration gehört.
	 * @param configName Name der Konfiguration
	 * @return IDatabase
	 */
	public IDatabase getDatabase(String configName);
	
	/**
	 * Liefert die Datenbank, zu der die angegebene Konfiguration gehört.
	 * @param config Konfiguration
	 * @return IDatabase
	 */
	public IDatabase getDatabase(IConfiguration config);
	
	/**
	 * Liefert den Index der Datenbank innerhalb der Liste aller angemeldeten Datenbanken.
	 * @param database IDatabase
	 * @return Index
	 */
	public int getDatabaseIndex(IDatabase database);
}
