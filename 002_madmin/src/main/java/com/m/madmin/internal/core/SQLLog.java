package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IMessageListener;
import com.m.madmin.core.ISQLLogListener;
import com.m.madmin.core.element.IDatabase;
import org.eclipse.core.runtime.Assert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Writes SQL statements received as messages to log files and notifies log
 * listeners.
 */
public class SQLLog implements IMessageListener {

    /**
     * A directory under the plugin state location holding one file per log.
     */
    private static final String LOG_FILENAME = ".log/"; //$NON-NLS-1$

    /** private constants */
    private static final Calendar CALENDAR = Calendar.getInstance();
    /**
     * Order of the dot-separated parts in a date string; parseDate sets FIELDS[index] for the
     * index-th part.
     */
    private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH,
            Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
            Calendar.SECOND, Calendar.MILLISECOND };

    private static final IPath LOG_PATH = CorePlugin.getDefault()
            .getStateLocation().append(LOG_FILENAME);
    private static final String STATEMENT_DELIM = ";";
    private static final String VERSION_TAG = "version";
    /**
     * Written after VERSION_TAG as the first line of every new log file.
     */
    private static final String VERSION = (String) CorePlugin.getDefault()
            .getBundle().getHeaders().get(
                    org.osgi.framework.Constants.BUNDLE_VERSION);

    /** preference keys **/
    public static final String KEY_DELETE_EMPTY = "delete_empty"; //$NON-NLS-1$

    /** instance data. */
    private Set listeners = new HashSet();
    /**
     * createLogFile registers a file under origin itself, while writeLog looks it up by origin's
     * IDatabase adapter. The two must be the same object for statements to reach the file.
     */
    private Map logs = new HashMap();
    private boolean deleteEmpty;

    /**
     * Public constructor.
     */
    public SQLLog() {
        // The default must be set before reading, so an unset preference yields true.
        CorePlugin.getDefault().getPluginPreferences().setDefault(
                KEY_DELETE_EMPTY, true);
        this.deleteEmpty = CorePlugin.getDefault().getPluginPreferences()
                .getBoolean(KEY_DELETE_EMPTY);
    }

    /**
     * Add listener.
     *
     * @param listener
     */
    public void addLogListener(ISQLLogListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void message(int level, int code, Object origin, Object msg) {
        // Only level 1 messages are logged.
        if (level != 1) {
            return;
        }

        // dates are same for all messages
        final Date date = new Date();

        // log internal
        final File file = logInternal(msg, code, date, origin);
        // Listeners are notified only when a log file took the message.
        if (file == null) {
            return;
        }

        synchronized (this.listeners) {
            // Iterates over a snapshot array, so the loop does not walk the set itself.
            ISQLLogListener[] logListeners = (ISQLLogListener[]) this.listeners
                    .toArray(new ISQLLogListener[this.listeners.size()]);

            // notify listeners
            for (int i = 0; i < logListeners.length; i++) {
                final ISQLLogListener logListener = logListeners[i];
                ISafeRunnable runnable = new ISafeRunnable() {
                    public void handleException(Throwable exception) {
                        ErrorHandler.handle(exception);
                    }

                    public void run() {

                        logListener.log(msg, code, file, date);
                    }
                };
                // Each listener runs isolated, so an exception from one is handled and the rest
                // still get notified.
                Platform.run(runnable);
            }
        }
    }

    /**
     * Remove listener.
     *
     * @param listener
     */
    public void removeLogListener(ISQLLogListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Reads all entries from file system.
     *
     * @param monitor
     * @return all entries
     */
    public LogEntry[] getAllEntries(IProgressMonitor monitor) {

        Assert.isNotNull(monitor);

        // listFiles gives null when the directory does not exist yet; internalGetAllEntries
        // returns an empty list for it.
        File[] files = LOG_PATH.toFile().listFiles();
        List list = internalGetAllEntries(files, monitor);
        return (LogEntry[]) list.toArray(new LogEntry[list.size()]);
    }

    /**
     * @param files to inspect for entries
     * @param monitor
     * @return list of entries
     */
    private List internalGetAllEntries(File[] files, IProgressMonitor monitor) {
        // return empty list
        List list = new ArrayList();
        if (files == null) {
            return list;
        }

        // Takes one tick of the parent monitor and splits it into one unit per file.
        SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
        subMonitor.beginTask("", files.length); //$NON-NLS-1$

        for (int i = 0; i < files.length && !subMonitor.isCanceled(); i++) {
            subMonitor.worked(1);
            if (files[i] == null || !files[i].isFile()) {
                continue;
            }

            RandomAccessFile file = null;
            try {

                // read only the first and the last date of the file
                file = new RandomAccessFile(files[i], "r"); //$NON-NLS-1$

                // skip version tag
                String version = file.readLine();
                // Files without the version line start directly with the name.
                String name = version;
                if (version != null && version.startsWith(VERSION_TAG)) {
                    name = file.readLine();
                }

                // Position of the start date line, used below to tell whether the file ends right
                // after it.
                long openPos = file.getFilePointer();
                String date = file.readLine();
                if (name == null || date == null) {
                    continue;
                }

                Date startDate = parseDate(date);
                LogEntry entry = new LogEntry(name, startDate, files[i]);
                list.add(entry);

                // Seeks 30 bytes before the end and drops the partial line, so the next line is
                // the last one. A formatted date is at most 23 characters, so 30 bytes reach back
                // past the start of the last date line. A file shorter than 30 bytes makes seek
                // throw; the entry was already added, keeping only its start date.
                file.seek(file.length() - 30L);
                file.readLine();
                long f = file.getFilePointer();
                // The last line begins at the start date line, so the file has no separate end
                // date.
                if (Math.abs(openPos - f) < 4) {
                    continue;
                }
                date = file.readLine();

                // don't stop here
                try {
                    // An unreadable end date leaves the entry with its start date only.
                    entry.setEndDate(parseDate(date));
                } catch (Exception ignore) { /** next file **/
                }

            } catch (Exception e) {
                ErrorHandler.logError(
                        "Couldn't read and parse SQL log file " + files[i], e); //$NON-NLS-1$
                // next file

            } finally {
                if (file != null) {

                    try {
                        file.close();
                    } catch (IOException ignore) {
                    }
                }
            }

        }

        subMonitor.done();

        return list;
    }

    /**
     * Reads the single statements of the selected log entry.
     *
     * @param file
     * @param monitor
     * @return List of single statements.
     */
    public static List readSingleEntry(File file, IProgressMonitor monitor) {

        Assert.isNotNull(monitor);

        if (!file.exists()) {
            return Collections.EMPTY_LIST;
        }

        monitor.beginTask(CoreMessages.getString("SQLLog.progress_entries"), //$NON-NLS-1$
                IProgressMonitor.UNKNOWN);

        try {

            // first try utf8
            return doReadEntry(file, "UTF8", monitor); //$NON-NLS-1$

        } catch (IOException tryAgain) {

            // try to read without encoding
            try {
                return doReadEntry(file, null, monitor);

            } catch (IOException e) {
                ErrorHandler.logError(
                        "Couldn't read and parse SQL log file " + file, e); //$NON-NLS-1$
                // log entry exists but entry couldn't be read
                return Collections.EMPTY_LIST;
            }
        }

    }

    /**
     * @param file The source to inspect.
     * @param charset to use for encoding or <code>null</code> for default
     * @param monitor
     * @return a list of statement strings
     * @throws IOException
     */
    private static List doReadEntry(File file, String charset,
            IProgressMonitor monitor) throws IOException {

        BufferedReader reader = null;
        List statements = new ArrayList();
        try {

            reader = new BufferedReader(charset != null ? new InputStreamReader(
                    new FileInputStream(file), charset) : new InputStreamReader(
                    new FileInputStream(file)));

            // check if file contains one or more statements
            // to support older versions
            boolean old = true;

            String version = reader.readLine();
            if (version.startsWith(VERSION_TAG)) {
                old = false;
                // skip name
                reader.readLine();
            }

            // skip start date for now
            parseDate(reader.readLine());

            StringBuffer line = new StringBuffer();
            String string = readLine(reader, line, old);
            while (string != null) {
                if (monitor.isCanceled()) {
                    return statements;
                }

                // Reads one chunk ahead, so the last chunk can be checked for being the end date.
                String prev = string;
                line.setLength(0);
                string = readLine(reader, line, old);
                if (string == null) {
                    try {
                        // The last chunk is dropped only if it parses as a date; otherwise it is
                        // kept as a statement. continue then ends the loop, since string is null.
                        parseDate(prev); /* also date could be a statement */
                        continue;
                    } catch (Exception ignore) {
                    }
                }

                /*
                 * PERF buffer statements size
                 */
                statements.add(prev.trim());

            }

            return statements;

        } finally {
            monitor.done();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Tries to read all data from <code>SQLLog</code> format.
     *
     * @param file the source to inspect
     * @return <code>false</code> only if the file holds a name, a start and
     *         an end date and nothing else
     */
    private boolean containsStatements(File file) {
        // A missing file counts as holding statements, so it is never deleted.
        if (file == null) {
            return true;
        }
        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), "UTF8")); //$NON-NLS-1$

            } catch (IOException e) {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file)));
            }

            String name = reader.readLine();

            boolean versionInfo = name != null && name.startsWith(VERSION_TAG);
            if (versionInfo) {
                name = reader.readLine();
            }

            String startDate = reader.readLine();
            String endDate = reader.readLine();
            // The file counts as empty only if it holds exactly a name, a start date and an end
            // date, with no fourth line.
            String shouldBeNull = reader.readLine(); // don't save empty logs

            return name == null || parseDate(startDate) == null
                    || parseDate(endDate) == null || shouldBeNull != null;

        } catch (Exception e) {
            // Any read or parse failure keeps the file.
            return true;

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }

    }

    /**
     * Does for real log the information for the given arguments.
     *
     * @param code message code
     * @param message message
     * @param when the date when the statement was sent
     * @param origin the Object which triggers the sending of events
     * @return the log file
     */
    private File logInternal(Object message, int code, Date when, Object origin) {

        File file = null;
        try {

            // same for start and end date
            String date = formatDate(when);

            // Code 1 starts a new file named by message. Every other code appends; for code 2,
            // writeLog writes the date instead of the message.
            if (code == 1) {
                // message is name
                file = createLogFile(code, origin, message, date);

            } else {
                file = writeLog(code, origin, message + STATEMENT_DELIM, date);
            }

            if (code != 2) {
                return file;
            }

            // done after END is received
            if (file != null) {
                // The file is deleted only when it holds no statements and deleting empty logs is
                // on.
                if (this.deleteEmpty && !containsStatements(file)) {
                    file.delete();
                }

                // finished log entry

                // remove object
                this.logs.remove(origin);
            } else {
                return null;
            }

        } catch (IOException e) {
            ErrorHandler.logError("Couldn't write to SQL log file", e); //$NON-NLS-1$
        }

        return file;
    }

    /**
     * Creates a new log file in the directory.
     *
     * @param code
     * @param origin
     * @param msg
     * @param date
     * @return the new created log file
     * @throws IOException
     */
    private File createLogFile(int code, Object origin, Object msg, String date)
            throws IOException {

        // The name is the current time in milliseconds. Two logs started in the same millisecond
        // get the same name, and the existing file is reused and appended to.
        String fileName = Long.toString(System.currentTimeMillis());
        File file = LOG_PATH.append(fileName).toFile();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }

        if (!file.exists()) {
            file.createNewFile();
        }

        // register the file for its origin
        this.logs.put(origin, file);

        // set version
        writeLog(code, origin, VERSION_TAG + VERSION, date);

        // persist name
        writeLog(code, origin, msg, date);

        // also save start date
        writeLog(code, origin, date, date);

        return file;
    }

    /**
     * Writes the data which creates an log statement in the log file.
     *
     * @param code
     * @param origin
     * @param msg
     * @param date
     * @return File where the log messages are written
     * @throws IOException
     */
    private File writeLog(int code, Object origin, Object msg, String date)
            throws IOException {

        File file = null;
        // With no open log, nothing is written.
        if (this.logs.size() == 0) {
            return null;
        }

        if (origin instanceof IAdaptable) {
            file = (File) this.logs.get(((IAdaptable) origin)
                    .getAdapter(IDatabase.class));
        }

        if (file == null) {
            return null;
        }

        // Opens in append mode with UTF8, and closes again for every line written.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file.toString(), true), "UTF8")); //$NON-NLS-1$

        if (code == 2) {
            // end date
            writer.println(date);
        } else {
            // statement
            writer.println(msg);
        }

        writer.close();
        return file;
    }

    /**
     * Configuration method.
     *
     * @return Returns the deleteEmptyOnClose.
     */
    public boolean isDeleteEmptyOnClose() {
        return this.deleteEmpty;
    }

    /**
     * Configuration method.
     *
     * @param value The deleteEmptyOnClose to set.
     */
    public void setDeleteEmptyOnClose(boolean value) {
        this.deleteEmpty = value;
    }

    // STATIC UTIL METHODS

    /**
     * Returns a String representation of date in the following format:
     * <YYYY.MM.DD.HH.MM.SS.mmm>.
     *
     * @param date
     * @return expected String representation of date
     */
    public static String formatDate(Date date) {

        Assert.isNotNull(date);

        StringBuffer sb = new StringBuffer();
        synchronized (CALENDAR) {
        CALENDAR.setTime(date);

        // Fields are zero-padded to fixed widths; for example, 7 with width 2 gives 07. MONTH is
        // the Calendar value, which parseDate sets back unchanged.
        addWithPrefix(sb, CALENDAR.get(Calendar.YEAR), "0", 4); //$NON-NLS-1$
        sb.append('.');
        addWithPrefix(sb, CALENDAR.get(Calendar.MONTH), "0", 2); //$NON-NLS-1$
        sb.append('.');
        addWithPrefix(sb, CALENDAR.get(Calendar.DAY_OF_MONTH), "0", 2); //$NON-NLS-1$
        sb.append('.');
        addWithPrefix(sb, CALENDAR.get(Calendar.HOUR_OF_DAY), "0", 2); //$NON-NLS-1$
        sb.append('.');
        addWithPrefix(sb, CALENDAR.get(Calendar.MINUTE), "0", 2); //$NON-NLS-1$
        sb.append('.');
        addWithPrefix(sb, CALENDAR.get(Calendar.SECOND), "0", 2); //$NON-NLS-1$
        sb.append('.');
        // Width 0 means no padding, so milliseconds take 1 to 3 digits.
        addWithPrefix(sb, CALENDAR.get(Calendar.MILLISECOND), "0", 0); //$NON-NLS-1$

        return sb.toString();
        }
    }

    /**
     * @param sb
     * @param value
     * @param prefix
     * @param length min length of string
     */
    private static void addWithPrefix(StringBuffer sb, int value,
            String prefix, int length) {
        String digits = String.valueOf(value);
        // prefix with zeros
        int targetLength = sb.length() - digits.length() + length;
        while (sb.length() < targetLength) {
            sb.append(prefix);
        }
        sb.append(value);
    }

    /**
     * Returns a date representation of formatted date.
     *
     * @param dateString representation of date in the following format
     *        <YYYY.MM.DD.HH.MM.SS.mmm>
     * @return date representation of formatted date
     * @throws NumberFormatException if formatted date has invalid format
     */
    public static Date parseDate(String dateString)
            throws NumberFormatException {

        Assert.isNotNull(dateString);

        // each dot separated part sets the next calendar field
        dateString = dateString + '.';
        int start = 0;
        int end = dateString.indexOf('.');
        int index = 0;
        synchronized (CALENDAR) {
        while (end != -1) {

            String part = dateString.substring(start, end);
            // A non-numeric or empty part throws NumberFormatException.
            int number = Integer.parseInt(part);
            CALENDAR.set(FIELDS[index], number);
            start = end + 1;
            end = dateString.indexOf('.', start);
            index++;
        }

        return CALENDAR.getTime();
        }
    }

    /**
     * @param reader
     * @param line
     * @param single
     * @return the next line or <code>null</code>
     * @throws IOException
     */
    private static String readLine(BufferedReader reader, StringBuffer line,
            boolean single) throws IOException {

        // old single line format which is compatible
        if (single) {
            // Old format: each line is one entry.
            return reader.readLine();
        }

        String string = null;
        // Joins lines with '\n' until one ends with ';', so a statement may span lines.
        while ((string = reader.readLine()) != null) {

            /*
             * CHECK this does not work if there is no next line and the old one
             * isn't handled. If a old log file contains the statement which is
             * not terminated with ";" this should be considered, but not be
             * handled like a new log file.
             */

            if (line.length() > 0) {
                line.append('\n');
            }

            line.append(string);

            // need to set delimiter to allow line breaks in statements
            if (string.endsWith(";")) { //$NON-NLS-1$
                break;
            }
        }

        // Returns null only when nothing was read; a trailing chunk without ';' is still returned.
        if (string == null && line.length() == 0) {
            return null;
        }

        return line.toString();
    }
}
