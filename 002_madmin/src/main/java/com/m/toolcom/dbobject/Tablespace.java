package com.m.toolcom.dbobject;

import com.m.toolcom.DataFile;
import com.m.toolcom.Util;

/**
 * A tablespace and its CREATE TABLESPACE statement with its data files. Only flagged values
 * (setIvdX) are written. A temporary tablespace lists its files as TEMPFILE and, like an undo
 * tablespace, gets no logging, status or encryption clauses; an undo tablespace gets no uniform
 * extent size either.
 */
public class Tablespace {
	private String name;
	private boolean isPerm;
	private boolean ivdPerm;
	private boolean isUndo;
	private boolean ivdUndo;
	private boolean isLogging;
	private boolean ivdLogging;
	private boolean isFrcLog;
	private boolean ivdFrcLog;
	private boolean isOnLine;
	private boolean ivdOnLine;
	private boolean isUniform;
	private boolean ivdExtManage;
	private int uniSize;
	private boolean ivdUniSize;
	private boolean isEncrypted;
	private String encryptionType;
	private DataFile[] dataFiles = new DataFile[0];
	private boolean ivdDataFile;

	/**
	 * @param dialect the SQL dialect; the text does not depend on it
	 */
	public Tablespace(String name, int dialect) {
		this.name = name;
	}

	/**
	 * True for a permanent tablespace, false for a temporary one.
	 */
	public void setIsPerm(boolean isPerm) {
		this.isPerm = isPerm;
	}

	public void setIvdPerm(boolean ivd) {
		ivdPerm = ivd;
	}

	public void setIsUndo(boolean isUndo) {
		this.isUndo = isUndo;
	}

	public void setIvdUndo(boolean ivd) {
		ivdUndo = ivd;
	}

	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	public void setIvdLogging(boolean ivd) {
		ivdLogging = ivd;
	}

	public void setIsFrcLog(boolean isFrcLog) {
		this.isFrcLog = isFrcLog;
	}

	public void setIvdFrcLog(boolean ivd) {
		ivdFrcLog = ivd;
	}

	public void setIsOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	public void setIvdOnLine(boolean ivd) {
		ivdOnLine = ivd;
	}

	/**
	 * True for uniform extents, false for system-allocated ones.
	 */
	public void setIsUniform(boolean isUniform) {
		this.isUniform = isUniform;
	}

	/**
	 * Enables the EXTENT MANAGEMENT LOCAL clause.
	 */
	public void setIvdExtManage(boolean ivd) {
		ivdExtManage = ivd;
	}

	/**
	 * Sets the uniform extent size in bytes.
	 */
	public void setUniSize(int uniSize) {
		this.uniSize = uniSize;
	}

	public void setIvdUniSize(boolean ivd) {
		ivdUniSize = ivd;
	}

	public void setIsEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	/**
	 * Sets the encryption algorithm, e.g. AES128.
	 */
	public void setEncryptionType(String encryptionType) {
		this.encryptionType = encryptionType;
	}

	public void setDataFiles(DataFile[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	public void setIvdDataFile(boolean ivd) {
		ivdDataFile = ivd;
	}

	/**
	 * Returns e.g. CREATE TABLESPACE "USR"\nDATAFILE '/db/usr01.dtf' SIZE 104857600\nLOGGING
	 * \nONLINE\nEXTENT MANAGEMENT LOCAL AUTOALLOCATE, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		boolean temporary = ivdPerm && !isPerm;
		boolean undo = ivdUndo && isUndo;
		StringBuilder sb = new StringBuilder("CREATE ");
		sb.append(temporary ? "TEMPORARY " : undo ? "UNDO " : "").append("TABLESPACE ").append(Util.quote(name));
		if (ivdDataFile) {
			for (int i = 0; i < dataFiles.length; i++) {
				sb.append(i > 0 ? ",\n\t" : temporary ? "\nTEMPFILE " : "\nDATAFILE ").append(dataFiles[i]);
			}
		}
		if (!temporary && !undo) {
			if (ivdLogging) {
				sb.append(isLogging ? "\nLOGGING" : "\nNOLOGGING");
			}
			if (ivdFrcLog && isFrcLog) {
				sb.append("\nFORCE LOGGING");
			}
			if (ivdOnLine) {
				sb.append(isOnLine ? "\nONLINE" : "\nOFFLINE");
			}
		}
		if (ivdExtManage) {
			sb.append("\nEXTENT MANAGEMENT LOCAL");
			if (isUniform && !undo) {
				sb.append(" UNIFORM");
				if (ivdUniSize) {
					sb.append(" SIZE ").append(uniSize);
				}
			} else if (!temporary) {
				sb.append(" AUTOALLOCATE");
			}
		}
		if (isEncrypted && !temporary && !undo) {
			sb.append("\nENCRYPTION");
			if (encryptionType != null) {
				sb.append(" USING '").append(encryptionType).append('\'');
			}
			sb.append("\nDEFAULT STORAGE (ENCRYPT)");
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
