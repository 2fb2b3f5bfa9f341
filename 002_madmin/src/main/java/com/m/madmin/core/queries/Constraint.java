/*
 * Describes a table constraint of one of three kinds, with its own columns, the referenced columns
 * for a foreign key, and the update and delete actions. The constructor asserts a non-null name
 * and that the type and both actions are among the listed constants. Only a foreign key gets a
 * reference list, and each reference method asserts that type before touching the list.
 */
package com.m.madmin.core.queries;

import org.eclipse.core.runtime.Assert;

import java.util.ArrayList;
import java.util.List;

public class Constraint {
	public final static int UNIQUE = 1;
	public final static int PRIMARY_KEY = 2;
	public final static int FOREIGN_KEY = 3;
	
	public final static int NO_ACTION = 1;
	public final static int SET_NULL = 2;
	public final static int SET_DEFAULT = 3;
	public final static int CASCADE = 4;
	
	private String name;
	private int type;
	private List columnDescriptors;
	private List referenceDescriptors;
	private int onUpdateAction;
	private int onDeleteAction;
	
	public Constraint(String name, int type, int onUpdateAction, int onDeleteAction) {
		Assert.isNotNull(name);
		Assert.isLegal(type == UNIQUE || type == PRIMARY_KEY || type == FOREIGN_KEY);
		Assert.isLegal(onUpdateAction == NO_ACTION || onUpdateAction == SET_NULL || onUpdateAction == SET_DEFAULT || onUpdateAction == CASCADE);
		Assert.isLegal(onDeleteAction == NO_ACTION || onDeleteAction == SET_NULL || onDeleteAction == SET_DEFAULT || onDeleteAction == CASCADE);
		
		this.name = name;
		this.type = type;
		
		this.onDeleteAction = onDeleteAction;
		this.onUpdateAction = onUpdateAction;
		
		this.columnDescriptors = new ArrayList();
		// Other kinds leave referenceDescriptors null, which is why the reference methods assert
		// FOREIGN_KEY first.
		if(type == FOREIGN_KEY) {
			referenceDescriptors = new ArrayList();
		}
	}
	
	public void addColumnDescriptor(ColumnDescriptor columnDescriptor) {
		this.columnDescriptors.add(columnDescriptor);
	}
	
	/**
	 * Removes the first equal entry; a descriptor that is not in the list leaves it unchanged.
	 */
	public void removeColumnDescriptor(ColumnDescriptor column) {
		this.columnDescriptors.remove(column);
	}
	
	public void addReferenceDescriptor(ColumnDescriptor referenceDescriptor) {
		Assert.isTrue(type == FOREIGN_KEY);
		this.referenceDescriptors.add(referenceDescriptor);
	}
	
	public void removeReferenceDescriptor(ColumnDescriptor column) {
		Assert.isTrue(type == FOREIGN_KEY);
		this.referenceDescriptors.remove(column);
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns a fresh array on each call, so changing the array does not alter the constraint.
	 */
	public ColumnDescriptor[] getColumnDescriptors() {
		return (ColumnDescriptor[])columnDescriptors.toArray(new ColumnDescriptor[columnDescriptors.size()]);
	}
	
	public ColumnDescriptor[] getReferenceDescriptors() {
		Assert.isTrue(type == FOREIGN_KEY);
		return (ColumnDescriptor[])referenceDescriptors.toArray(new ColumnDescriptor[referenceDescriptors.size()]);
	}
	
	public int getType() {
		return type;
	}
	
	public int getOnDeleteAction() {
		return onDeleteAction;
	}
	
	public int getOnUpdateAction() {
		return onUpdateAction;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Stores any int; the check against the action constants is only made in the constructor.
	 */
	public void setOnDeleteAction(int action) {
		this.onDeleteAction = action;
	}
	
	public void setOnUpdateAction(int action) {
		this.onUpdateAction = action;
	}
}
