package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

import java.math.BigDecimal;

/**
 * A sequence and its CREATE SEQUENCE statement. Only flagged values (setIvdX) are written; the
 * start value has no flag and is written whenever it is set.
 */
public class Sequence {
	private String owner;
	private String name;
	private long incrementBy;
	private boolean ivdIncrementBy;
	private BigDecimal start;
	private BigDecimal minValue;
	private boolean ivdMinValue;
	private BigDecimal maxValue;
	private boolean ivdMaxValue;
	private String cycle;
	private boolean ivdCycle;
	private long cache;
	private boolean ivdCache;
	private String order;
	private boolean ivdOrder;

	/**
	 * @param dialect the SQL dialect; the text does not depend on it
	 */
	public Sequence(String owner, String name, int dialect) {
		this.owner = owner;
		this.name = name;
	}

	public void setIncrementBy(long incrementBy) {
		this.incrementBy = incrementBy;
	}

	public void setIvdIncrementBy(boolean ivd) {
		ivdIncrementBy = ivd;
	}

	public void setStart(BigDecimal start) {
		this.start = start;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public void setIvdMinValue(boolean ivd) {
		ivdMinValue = ivd;
	}

	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public void setIvdMaxValue(boolean ivd) {
		ivdMaxValue = ivd;
	}

	/**
	 * Takes CYCLE_FLAG: "Y" is CYCLE, anything else NOCYCLE.
	 */
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public void setIvdCycle(boolean ivd) {
		ivdCycle = ivd;
	}

	/**
	 * Sets the cache size; 0 is written as NOCACHE.
	 */
	public void setCache(long cache) {
		this.cache = cache;
	}

	public void setIvdCache(boolean ivd) {
		ivdCache = ivd;
	}

	/**
	 * Takes ORDER_FLAG: "Y" is ORDER, anything else NOORDER.
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	public void setIvdOrder(boolean ivd) {
		ivdOrder = ivd;
	}

	/**
	 * Returns e.g. CREATE SEQUENCE "S"."SEQ" INCREMENT BY 1 START WITH 21 MINVALUE 1 MAXVALUE 999
	 * NOCYCLE CACHE 20 NOORDER, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("CREATE SEQUENCE ");
		sb.append(Util.quote(owner)).append('.').append(Util.quote(name));
		if (ivdIncrementBy) {
			sb.append("\nINCREMENT BY ").append(incrementBy);
		}
		if (start != null) {
			sb.append("\nSTART WITH ").append(start.toPlainString());
		}
		if (ivdMinValue && minValue != null) {
			sb.append("\nMINVALUE ").append(minValue.toPlainString());
		}
		if (ivdMaxValue && maxValue != null) {
			sb.append("\nMAXVALUE ").append(maxValue.toPlainString());
		}
		if (ivdCycle) {
			sb.append("Y".equals(cycle) ? "\nCYCLE" : "\nNOCYCLE");
		}
		if (ivdCache) {
			sb.append(cache == 0 ? "\nNOCACHE" : "\nCACHE " + cache);
		}
		if (ivdOrder) {
			sb.append("Y".equals(order) ? "\nORDER" : "\nNOORDER");
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
