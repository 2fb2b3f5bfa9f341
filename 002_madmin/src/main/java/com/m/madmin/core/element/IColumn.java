package com.m.madmin.core.element;

import com.m.madmin.core.IContent;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Spalte i einer Tabelle.
 */
public interface IColumn 
	extends IDbElement, IContent
{
	/**
	 * String keys for getUserData(String) and setUserData(String, ...) on a column. A key that was
	 * never set yields null. The com.m.madmin.column prefix keeps these keys apart from table keys
	 * such as KEY_QUERY_S.
	 */
	String KEY_INSERT =
		"com.m.madmin.column.insert"; //$NON-NLS-1$
	
	String KEY_UPDATE =
		"com.m.madmin.column.update"; //$NON-NLS-1$
	
	String KEY_DELETE =
		"com.m.madmin.column.delete"; //$NON-NLS-1$
	
	String KEY_DATATYPE_OVERRIDE =
		"com.m.madmin.column.datatype"; //$NON-NLS-1$
	
	String KEY_TYPE_EDITOR =
		"com.m.madmin.column.editor"; //$NON-NLS-1$
	
	String KEY_TYPE_EDITOR_CONFIG =
		"com.m.madmin.column.editorConfig"; //$NON-NLS-1$
	
	/**
	 * Liefert den JDBC-Datentyp der Spalte.
	 * @return Datentype
	 */
    public int getDataType();

    /**
     * Liefert den Default-Wert der Spalte.
     * @return Default-Wert
     */
    public String getDefaultValue();

	/**
	 * Liefert eine referenzierte Spalte.
	 * @param monitor Progress monitor
	 * @return Spalte
	 * @throws DataException
	 */
    public IColumn getReferenceColumn(IProgressMonitor monitor)throws DataException;

    /**
     * Liegt der Spalte ein Fremdschlüssel zugrunde?
     * @return true, falls ja
     */
    public boolean isForeignKey();

    /**
     * Liegt der Spalte ein Primärschlüssel zugrunde?
     * @return true, falls Ja
     */
    public boolean isPrimaryKey();
    
    /**
     * Sind die Werte der Spalte eindeutig?
     * @return true, falls ja
     */
	public boolean isUnique();

    /**
     * Ist die Spalte NULL-fähig?
     * @return true, falls Ja
     */
    public boolean isNullable();

    /**
     * Liefert eine Beschreibung der Spalte.
     * @return Beschreibung
     */
    public String getRemarks();
    
    /**
     * Liefert die Feldlänge einer Spalte.
     * @return Feldlänge
     */
    public int getLength();
    
    /**
     * Liefert die Tabelle, zu der die Spalte gehört.
     * @return Tabelle
     */
    public ITable getTable();
    
    /**
     * Liefert den Spaltentyp.
     * @return String Spaltentyp
     */
    public String getTypeName();
}
