package com.m.madmin.core.history;

import com.m.madmin.core.util.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>SQL执行历史单元管理工具.</p>
 *
 */
public class SQLHistoryManager extends Observable {

	private Queue<SQLHistory> sqlHistories; //执行历史管理队列

	private final static int DEFAULT_SIZE = 200; //默认缓存单元数量

	private int maxSize; //缓存大小

	private ObjectOutputStream historyFileStream; // 保存历史操作文件流

	private List<File> historyFiles; //执行历史文件组

	private int recordCountsInCurrentFile = 0; //当前文件记录数

	private int currentHistoryFileIndex = 0; //当前文件索引号

	/**
	 * 默认构造.
	 * 
	 * @param maxSize 缓存大小
	 * @param location 缓存文件位置
	 * @param baseFileName 缓存文件名称
	 * @param fileCnt 缓存文件数量
	 * @param currentIndex 当前缓存文件索引号
	 */
	public SQLHistoryManager( int maxSize, String location, String baseFileName, int fileCnt, int currentIndex )
	{
		init( maxSize, location, baseFileName, fileCnt, currentIndex );
	}

	/**
	 * 构造SQLHistoryManager.
	 * 
	 * @param maxSize 缓存大小
	 * @param location 缓存文件位置
	 * @param baseFileName 缓存文件名称
	 * @param fileCnt 缓存文件数量
	 * @param currentIndex 当前缓存文件索引号
	 */
	private void init( int maxSize, String location, String baseFileName, int fileCnt, int currentIndex )
	{
		// Sizes below 1 fall back to DEFAULT_SIZE, 200. The queue has a fixed capacity, so
		// addHistory must poll before a full queue accepts more.
		if ( maxSize < 1 ) {
			this.maxSize = DEFAULT_SIZE;
		} else {
			this.maxSize = maxSize;
		}
		sqlHistories = new ArrayBlockingQueue<SQLHistory>( this.maxSize, true );
		currentHistoryFileIndex = currentIndex;

		historyFiles = new ArrayList<File>();
		for ( int i = 0; i < fileCnt; i++ ) {
			// Files are named baseFileName.0 to baseFileName.(fileCnt-1). fileCnt must be at least
			// 1, since getMaxSizePerFile divides by it.
			historyFiles.add( new File( location+File.separator+baseFileName+'.'+i ) );
		}
	}

	/**
	 * 带通知添加执行历史.
	 * 
	 * @param newHistory 执行历史单元
	 */
	protected void addHistory( SQLHistory newHistory )
	{
		if ( newHistory == null ) {
			return;
		}

		// A full queue drops its oldest entry to take the new one.
		if ( !sqlHistories.offer( newHistory ) ) {
			sqlHistories.poll();
			sqlHistories.offer( newHistory );
		}
		setChanged();
		notifyObservers();
	}
	
	/**
	 * 添加sql.
	 * 
	 * @param sqlText 执行语句
	 * @param time 执行时间
	 * @param connection 连接id号
	 */
	public synchronized void addHistory( String sqlText, String time, String connection )
	{
		// 添加执行历史信息到管理队列中
		SQLHistory newHistory = new SQLHistory( sqlText, time, connection );
		addHistory( newHistory );

		// 将执行信息写入文件中
		try {
			// 当前文件中保存的历史数达到每个文件的限定值时
			if ( recordCountsInCurrentFile >= getMaxSizePerFile() ) {
				recordCountsInCurrentFile = 0;
				// if current file is the last one, no next file. use first file.
				if ( currentHistoryFileIndex >= historyFiles.size() - 1 ) {
					currentHistoryFileIndex = 0;
				} else {
					currentHistoryFileIndex++;
				}

				setChanged();
				// Observers receive the new file index as the argument.
				notifyObservers( currentHistoryFileIndex );
				// close and create a new file.
				try {
					// After load, the stream can still be null when rotation comes before the
					// first write.
					historyFileStream.close();
				} catch ( IOException e ) {
					//忽略关闭异常
				} catch ( NullPointerException e ) {
					e.printStackTrace();
				}
				historyFileStream = null;
				// delete the file that becomes current.
				File nextFile = historyFiles.get( currentHistoryFileIndex );
				if ( nextFile.exists() ) {
					// The new current file is emptied, so its oldest records are overwritten.
					nextFile.delete();
				}
			}
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}

		// write the new history to file
		try {
			// if no stream or new stream created
			if ( historyFileStream == null ) {
				File nextFile = historyFiles.get( currentHistoryFileIndex );
				if ( !nextFile.exists() ) {
					nextFile.createNewFile();
				}
				// No stream header is written on any open, only a reset, so that objects appended
				// after a reopen do not refer back to objects of the earlier stream. load must skip
				// reading the header to match.
				historyFileStream = new ObjectOutputStream( new FileOutputStream( nextFile, true ) ) {
					protected void writeStreamHeader() throws IOException
					{
						// 不写流头, 以便多次打开后向同一文件追加对象
						reset();
					}
				};
			}
			historyFileStream.writeObject( newHistory );
			recordCountsInCurrentFile++;
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 缓存数量根据缓存文件进行规划.
	 * 
	 * @return 每个缓存文件中的缓存容量
	 */
	private int getMaxSizePerFile()
	{
		// Integer division: maxSize 3 with 5 files gives 0, so every add rotates.
		return maxSize / historyFiles.size();
	}

	/**
	 * 获取执行历史数组.
	 * 
	 * @return 执行历史数组
	 */
	public Collection<SQLHistory> getHistories()
	{
		ArrayList<SQLHistory> list = new ArrayList<SQLHistory>( sqlHistories );
		// Newest first, and the returned view cannot be changed.
		Collections.reverse( list );
		return Collections.unmodifiableCollection( list );
	}

	/**
	 * 关闭执行历史缓存文件流.
	 */
	public void close() throws IOException
	{
		if ( historyFileStream != null ) {
			try {
				historyFileStream.close();
			} catch ( IOException e ) {
				//忽略关闭异常
			}
			historyFileStream = null;
		}
	}

	/**
	 * 从文件中加载缓存历史信息.
	 */
	public void load()
	{
		// Start loading history from file which is after current file index.
		int index = currentHistoryFileIndex;
		// Starts with the file after the current one and wraps, so the current file is read last.
		// For example, index 1 of 3 files reads 2, 0, 1.
		for ( int i = 0; i < historyFiles.size(); i++ ) {
			if ( index >= historyFiles.size() - 1 ) {
				index = 0;
			} else {
				index++;
			}

			try {
				FileInputStream fis = new FileInputStream( historyFiles.get( index ) );
				ObjectInputStream ois = new ObjectInputStream( fis ) {
					protected void readStreamHeader() throws IOException, StreamCorruptedException
					{
						// 文件写入时没有流头, 因此不读取流头
					}
				};
				try {
					for ( ;; ) {
						// Records of the current file are counted so rotation resumes where it
						// stopped. Any error other than end of file stops reading that file.
						Object o = ois.readObject();
						if ( o instanceof SQLHistory ) {
							addHistory( (SQLHistory) o );
						}
						if ( index == currentHistoryFileIndex ) {
							recordCountsInCurrentFile++;
						}
					}
				} catch ( EOFException e ) {
					// end of file, no log
				} catch ( Exception e ) {
					// ignore the object that has failed to get from file
				} finally {
					if ( ois != null ) {
						try {
							ois.close();
						} catch ( Exception e ) {
						}
					}
				}
			} catch ( IOException e ) {
				// A missing file is only logged.
				Logger.info( e.getMessage() );
			}
		}
	}
}
