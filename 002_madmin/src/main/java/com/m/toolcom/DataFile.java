package com.m.toolcom;

/**
 * One data file of a tablespace, written as its file specification, e.g. '/db/usr01.dtf' SIZE
 * 104857600 AUTOEXTEND ON NEXT 8192 MAXSIZE 1073741824. Sizes are in bytes; only flagged values
 * are written.
 */
public class DataFile {
	private String fileName;
	private long fileSize;
	private boolean isAutoExtOn;
	private long nextSize;
	private long maxSize;

	private boolean ivdFileName;
	private boolean ivdFileSize;
	private boolean ivdAutoExt;
	private boolean ivdNextSize;
	private boolean ivdMaxSize;

	/**
	 * @param fileName the file name as a string literal, quotes included
	 * @param dialect the SQL dialect; the text does not depend on it
	 */
	public DataFile(String fileName, int dialect) {
		this.fileName = fileName;
	}

	public void setIvdFileName(boolean ivd) {
		ivdFileName = ivd;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setIvdFileSize(boolean ivd) {
		ivdFileSize = ivd;
	}

	public void setIsAutoExtOn(boolean isAutoExtOn) {
		this.isAutoExtOn = isAutoExtOn;
	}

	public void setIvdAutoExt(boolean ivd) {
		ivdAutoExt = ivd;
	}

	public void setNextSize(long nextSize) {
		this.nextSize = nextSize;
	}

	public void setIvdNextSize(boolean ivd) {
		ivdNextSize = ivd;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public void setIvdMaxSize(boolean ivd) {
		ivdMaxSize = ivd;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (ivdFileName) {
			sb.append(fileName);
		}
		if (ivdFileSize) {
			sb.append(" SIZE ").append(fileSize);
		}
		if (ivdAutoExt) {
			sb.append(isAutoExtOn ? " AUTOEXTEND ON" : " AUTOEXTEND OFF");
			if (isAutoExtOn && ivdNextSize) {
				sb.append(" NEXT ").append(nextSize);
			}
			if (isAutoExtOn && ivdMaxSize) {
				sb.append(" MAXSIZE ").append(maxSize);
			}
		}
		return sb.toString().trim();
	}
}
