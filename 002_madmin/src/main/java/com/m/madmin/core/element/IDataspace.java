package com.m.madmin.core.element;

import com.m.madmin.core.ICacheManager;
import com.m.madmin.core.IMessageListener;
import com.m.madmin.internal.core.IStateChangeListener;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Dataspace, der sämtliche Datenbankelemente enthält.
 */
public interface IDataspace 
	extends IAdaptable
{	
	/**
	 * Hängt einen IMessageListener an. Um die Nachrichten zu entfernen,
	 * die vom Dataspace oder anderen Datenbankelementen übermittelt werden,
	 * verwenden Sie die Methode removeMessageListener.
	 * @param listener IMessageListener
	 * @see IMessageListener
	 * @see #removeMessageListener
	 */
	public void addMessageListener(IMessageListener listener);
	
	/**
	 * Entfernt den IMessageListener aus dem Dataspace.
	 *@param listener	non-null IMessageListener, für das Nachrichtenverfolgung sichergestellt 
	 *				werden muss
	 * @see IMessageListener
	 * @see #addMessageListener
	 */
	public void removeMessageListener(IMessageListener listener);
	
	/**
	 * Hängt einen IStateChangeListener an. Um die Nachrichten zu entfernen,
	 * die vom Dataspace oder anderen Datenbankelementen übermittelt werden,
	 * verwenden Sie die Methode removeStateChangeListener.
	 * @param listener	non-null IStateChangeListener, für das Nachrichtenverfolgung sichergestellt werden muss
	 * @see IStateChangeListener
	 * @see #removeStateChangeListener
	 */
	public void addStateChangeListener(IStateChangeListener listener);
	
	/**
	 * Entfernt den IStateChangeListener aus dem Dataspace.
	 * @param listener	non-null IStateChangeListener, für das Nachrichtenverfolgung sichergestellt werden muss
	 * @see IStateChangeListener
	 * @see #addStateChangeListener
	 */
	public void removeStateChangeListener(IStateChangeListener listener);
	
	/**
	 * Liefert den Root des Dataspaces.
	 * @return DataRoot
	 */
	public IDataRoot getRoot();
	
	/**
	 * Bestimmt, ob eine Verbindung zur gegebenen Datenbank existiert.
	 * @param database	IDatabase, deren Verbindung geprüft werden soll
	 * @return true, wenn die Verbindung existiert
	 */
	public abstract boolean isConnected(IDatabase database);
	
	/**
	 * Liefert den Cache-Manager des Dataspaces.
	 * @return ICacheManager
	 */
	public ICacheManager getCacheManager();
}
