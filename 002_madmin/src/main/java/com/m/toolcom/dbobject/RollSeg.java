package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A rollback segment and its CREATE ROLLBACK SEGMENT statement, e.g. CREATE PUBLIC ROLLBACK
 * SEGMENT "RBS1" TABLESPACE "RBS" STORAGE (INITIAL 65536 NEXT 65536 MINEXTENTS 2 MAXEXTENTS 121).
 * Only flagged values (setIvdX) are written; extent sizes are in bytes.
 */
public class RollSeg {
	private String name;
	private String tsName;
	private boolean ivdTsName;
	private boolean isPublic;
	private boolean ivdPublic;
	private int initExt;
	private boolean ivdInitExt;
	private int nextExt;
	private boolean ivdNextExt;
	private int minExt;
	private boolean ivdMinExt;
	private int maxExt;
	private boolean ivdMaxExt;

	/**
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public RollSeg(String name, int dialect) {
		this.name = name;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTsName(boolean ivd) {
		ivdTsName = ivd;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public void setIvdPublic(boolean ivd) {
		ivdPublic = ivd;
	}

	public void setInitExt(int initExt) {
		this.initExt = initExt;
	}

	public void setIvdInitExt(boolean ivd) {
		ivdInitExt = ivd;
	}

	public void setNextExt(int nextExt) {
		this.nextExt = nextExt;
	}

	public void setIvdNextExt(boolean ivd) {
		ivdNextExt = ivd;
	}

	public void setMinExt(int minExt) {
		this.minExt = minExt;
	}

	public void setIvdMinExt(boolean ivd) {
		ivdMinExt = ivd;
	}

	public void setMaxExt(int maxExt) {
		this.maxExt = maxExt;
	}

	public void setIvdMaxExt(boolean ivd) {
		ivdMaxExt = ivd;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("CREATE ");
		if (ivdPublic && isPublic) {
			sb.append("PUBLIC ");
		}
		sb.append("ROLLBACK SEGMENT ").append(Util.quote(name));
		if (ivdTsName && tsName != null) {
			sb.append("\nTABLESPACE ").append(Util.quote(tsName));
		}
		StringBuilder storage = new StringBuilder();
		if (ivdInitExt) {
			storage.append(" INITIAL ").append(initExt);
		}
		if (ivdNextExt) {
			storage.append(" NEXT ").append(nextExt);
		}
		if (ivdMinExt) {
			storage.append(" MINEXTENTS ").append(minExt);
		}
		if (ivdMaxExt) {
			storage.append(" MAXEXTENTS ").append(maxExt);
		}
		if (storage.length() > 0) {
			sb.append("\nSTORAGE (").append(storage.substring(1)).append(')');
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
