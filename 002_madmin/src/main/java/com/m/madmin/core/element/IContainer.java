package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Das Containerelement im Objektbaum der Datenbank.
 */
public interface IContainer extends IDbElement {
	
	/**
	 * Liefert die Kindelemente des Containerelementes.
	 * @param monitor Progress monitor
	 * @return Array, Kindelemente
	 * @throws DataException
	 */
    public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException;
}
