package com.m.toolcom;

/**
 * Physical attributes of a segment (table, index, materialized view and its log). Each value has
 * a setIvdX flag and only flagged values are written, whatever the value is: a flagged PCTFREE
 * of 0 is written as PCTFREE 0. toString gives the clauses, each on its own line, in the order
 * PCTFREE, PCTUSED, INITRANS, MAXTRANS, STORAGE (...), LOGGING or NOLOGGING.
 */
public class PhysAttr {
	private int pctFree;
	private int pctUsed;
	private int iniTrans;
	private int maxTrans;
	private int initial;
	private int next;
	private int minExtents;
	private String maxExtents;
	private int pctIncrease;
	private String bufferPool;
	private boolean logging;

	private boolean ivdPctFree;
	private boolean ivdPctUsed;
	private boolean ivdIniTrans;
	private boolean ivdMaxTrans;
	private boolean ivdInitial;
	private boolean ivdNext;
	private boolean ivdMinExtents;
	private boolean ivdMaxExtents;
	private boolean ivdPctIncrease;
	private boolean ivdBufferPool;
	private boolean ivdLogging;

	/**
	 * @param dialect 1 for Tibero, 2 for Oracle; both get the same text
	 */
	public PhysAttr(int dialect) {
	}

	public void setPctFree(int pctFree) {
		this.pctFree = pctFree;
	}

	public void setIvdPctFree(boolean ivd) {
		ivdPctFree = ivd;
	}

	public void setPctUsed(int pctUsed) {
		this.pctUsed = pctUsed;
	}

	public void setIvdPctUsed(boolean ivd) {
		ivdPctUsed = ivd;
	}

	public void setIniTrans(int iniTrans) {
		this.iniTrans = iniTrans;
	}

	public void setIvdIniTrans(boolean ivd) {
		ivdIniTrans = ivd;
	}

	public void setMaxTrans(int maxTrans) {
		this.maxTrans = maxTrans;
	}

	public void setIvdMaxTrans(boolean ivd) {
		ivdMaxTrans = ivd;
	}

	/**
	 * Sets the INITIAL storage value in bytes.
	 */
	public void setInitial(int initial) {
		this.initial = initial;
	}

	public void setIvdInitial(boolean ivd) {
		ivdInitial = ivd;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public void setIvdNext(boolean ivd) {
		ivdNext = ivd;
	}

	public void setMinExtents(int minExtents) {
		this.minExtents = minExtents;
	}

	public void setIvdMinExtents(boolean ivd) {
		ivdMinExtents = ivd;
	}

	public void setMaxExtents(int maxExtents) {
		this.maxExtents = String.valueOf(maxExtents);
	}

	/**
	 * Takes a number or UNLIMITED as text.
	 */
	public void setMaxExtents(String maxExtents) {
		this.maxExtents = maxExtents;
	}

	public void setIvdMaxExtents(boolean ivd) {
		ivdMaxExtents = ivd;
	}

	public void setPctIncrease(int pctIncrease) {
		this.pctIncrease = pctIncrease;
	}

	public void setIvdPctIncrease(boolean ivd) {
		ivdPctIncrease = ivd;
	}

	public void setBufferPool(String bufferPool) {
		this.bufferPool = bufferPool;
	}

	public void setIvdBufferPool(boolean ivd) {
		ivdBufferPool = ivd;
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public void setIvdLogging(boolean ivd) {
		ivdLogging = ivd;
	}

	/**
	 * Returns the flagged clauses, each preceded by a line break, e.g. "\nPCTFREE 10\nINITRANS
	 * 2\nSTORAGE (INITIAL 65536)\nLOGGING"; "" when nothing is flagged.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (ivdPctFree) {
			sb.append("\nPCTFREE ").append(pctFree);
		}
		if (ivdPctUsed) {
			sb.append("\nPCTUSED ").append(pctUsed);
		}
		if (ivdIniTrans) {
			sb.append("\nINITRANS ").append(iniTrans);
		}
		if (ivdMaxTrans) {
			sb.append("\nMAXTRANS ").append(maxTrans);
		}
		StringBuilder storage = new StringBuilder();
		if (ivdInitial) {
			storage.append(" INITIAL ").append(initial);
		}
		if (ivdNext) {
			storage.append(" NEXT ").append(next);
		}
		if (ivdMinExtents) {
			storage.append(" MINEXTENTS ").append(minExtents);
		}
		if (ivdMaxExtents && maxExtents != null) {
			storage.append(" MAXEXTENTS ").append(maxExtents);
		}
		if (ivdPctIncrease) {
			storage.append(" PCTINCREASE ").append(pctIncrease);
		}
		if (ivdBufferPool && bufferPool != null) {
			storage.append(" BUFFER_POOL ").append(bufferPool);
		}
		if (storage.length() > 0) {
			sb.append("\nSTORAGE (").append(storage.substring(1)).append(')');
		}
		if (ivdLogging) {
			sb.append(logging ? "\nLOGGING" : "\nNOLOGGING");
		}
		return sb.toString();
	}
}
