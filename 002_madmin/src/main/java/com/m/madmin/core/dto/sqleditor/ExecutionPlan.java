/*
 * Plain data holder for one row of an execution plan, with one field per plan column and a getter
 * and setter for each. Cost, cardinality, bytes, CPU cost, I/O cost, partition bounds and
 * predicates are kept as text, so no parsing or formatting happens here, and a null value stays
 * null. The numeric fields id, pid and traverseIndex default to 0 until they are set. The fields
 * have package access, so other classes in this package can read and write them without the
 * setters.
 */
package com.m.madmin.core.dto.sqleditor;

public class ExecutionPlan {
	/**
	 * Package-private fields. Code in com.m.madmin.core.dto.sqleditor may set them directly,
	 * bypassing the setters.
	 */
	String operation;
	String options;
	String optimizer;
	String objectOwner;
	String objectName;
	/**
	 * id, pid and traverseIndex are primitive ints, so a row that was never filled reports 0
	 * rather than null.
	 */
	int id;
	int pid;
	/**
	 * Numeric plan values are stored as strings exactly as handed in; callers that sort or add
	 * them must parse them first.
	 */
	String cost;
	int traverseIndex;
	String cardinality;
	String bytes;
	String cpuCost;
	String ioCost;
	String partitionId;
	String partitionStart;
	String partitionStop;
	String accessPredicates;
	String filterPredicates;

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setOptimizer(String optimizer) {
		this.optimizer = optimizer;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	
	public void setId(int id) {		
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setTraverseIndex(int traverseIndex) {
		this.traverseIndex = traverseIndex;
	}

	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}

	public void setBytes(String bytes) {
		this.bytes = bytes;
	}

	public void setCpuCost(String cpuCost) {
		this.cpuCost = cpuCost;
	}

	public void setIoCost(String ioCost) {
		this.ioCost = ioCost;
	}

	public void setPartitionId(String partitionId) {
		this.partitionId = partitionId;
	}

	public void setPartitionStart(String partitionStart) {
		this.partitionStart = partitionStart;
	}

	public void setPartitionStop(String partitionStop) {
		this.partitionStop = partitionStop;
	}

	public void setAccessPredicates(String accessPredicates) {
		this.accessPredicates = accessPredicates;
	}

	public void setFilterPredicates(String filterPredicates) {
		this.filterPredicates = filterPredicates;
	}

	public String getOperation() {
		return operation;
	}

	public String getOptions() {
		return options;
	}

	public String getOptimizer() {
		return optimizer;
	}

	public String getObjectName() {
		return objectName;
	}

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getCost() {
		return cost;
	}

	public int getTraverseIndex() {
		return traverseIndex;
	}

	public String getCardinality() {
		return cardinality;
	}

	public String getBytes() {
		return bytes;
	}

	public String getCpuCost() {
		return cpuCost;
	}

	public String getIoCost() {
		return ioCost;
	}

	public String getPartitionId() {
		return partitionId;
	}

	public String getPartitionStart() {
		return partitionStart;
	}

	public String getPartitionStop() {
		return partitionStop;
	}

	public String getAccessPredicates() {
		return accessPredicates;
	}

	/**
	 * Returns the same filterPredicates field as getFilterPredicates further down.
	 */
	public String getfilterPredicates() {
		return filterPredicates;
	}

	public String getObjectOwner() {
		return objectOwner;
	}

	public void setObjectOwner(String objectOwner) {
		this.objectOwner = objectOwner;
	}

	public String getFilterPredicates() {
		return filterPredicates;
	}

}
