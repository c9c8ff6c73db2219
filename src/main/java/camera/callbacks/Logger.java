package camera.callbacks;

import androidx.annotation.VisibleForTesting;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging utility that forwards messages to registered listeners.
 */
public final class Logger {

    /**
     * Source-only annotation with no runtime check, so any int can still be passed as a level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel{ }
    /**
     * Levels are ordered. A message is emitted when its level is at least mMinLevel.
     */
    public final static int LEVEL_VERBOSE = 0;
    public final static int LEVEL_INFO = 1;
    public final static int LEVEL_WARN = 2;
    public final static int LEVEL_ERROR = 3;

    /**
     * An interface for listeners that will be notified whenever a message is logged.
     */
    public interface Listener {
        /**
         * Notify about a log message.
         * @param level one of the LEVEL_ constants
         * @param tag tag for filtering messages
         * @param message message
         * @param throwable exception, if any
         */
        void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
    }

    // Minimum level and registered listeners
    public static int mMinLevel;
    /**
     * One static list shared by every Logger instance.
     */
    public static List<Listener> mListeners = new ArrayList<>();

    @VisibleForTesting
    public static Listener mLogcatListener = new Listener() {
        @Override
        public void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
            // VERBOSE is never written to logcat, even when mMinLevel allows it. Other listeners
            // still receive it.
            switch (level) {
                case LEVEL_VERBOSE:
                    break;
                case LEVEL_INFO:
                    Log.i(tag, message, throwable);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, message, throwable);
                    break;
                case LEVEL_ERROR:
                    Log.e(tag, message, throwable);
                    break;
            }
        }
    };

    static {
        // By default only errors are emitted, and the logcat listener is the only one registered
        // at start.
        setMinLevel(LEVEL_ERROR);
        mListeners.add(mLogcatListener);
    }

    /**
     * Adds a new listener to the list.
     * @param listener a listener
     */
    public static void addListener(@NonNull Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes this logger from the list.
     * @param listener a listener
     */
    public static void removeListener(@NonNull Listener listener) {
        // Removing the logcat listener stops logcat output. With no listeners left, nothing is
        // emitted at all.
        mListeners.remove(listener);
    }

    /**
     * Sets the minimum details of messages that will be logged.
     * Values below do not emit log events.
     * @param level one of the LEVEL_ constants
     */
    public static void setMinLevel(int level) {
        mMinLevel = level;
    }

    private boolean isLoggable(int level) {
        // With an empty listener list nothing is formatted, and lastMessage and lastTag stay
        // unchanged.
        return mMinLevel <= level && mListeners.size() > 0;
    }

    @VisibleForTesting
    public static String lastMessage;

    @VisibleForTesting
    public static String lastTag;

    @NonNull
    public String mTag;
    public Logger(@NonNull String tag) {
        mTag = tag;
    }

    /**
     * Creates a Logger for the given tag.
     * @param tag tag for the messages
     * @return a new logger
     */
    public static Logger forTag(@NonNull String tag) {
        return new Logger(tag);
    }

    // Internal method to forward logs to listeners.
    // Any Throwable among the arguments is passed on to the listeners.
    @Nullable
    private String emit(int level, @NonNull Object... extra) {
        // Returns null when the message is filtered out, so callers cannot count on a non-null
        // result.
        if (!isLoggable(level)) return null;
        Throwable throwable = null;
        StringBuilder message = new StringBuilder();
        for (Object o : extra) {
            // If several Throwables are passed, the last one is forwarded. Each one still appears
            // in the text through String.valueOf.
            if (o instanceof Throwable) throwable = (Throwable) o;
            message.append(String.valueOf(o)).append(" ");
        }
        // Arguments are joined with single spaces, so error("open", 3) gives "open 3". A null
        // argument becomes "null".
        String finalMessage = message.toString().trim();
        for (Listener listener : mListeners) listener.log(level, mTag, finalMessage, throwable);

        // Recorded only after every listener has returned.
        lastMessage = finalMessage;
        lastTag = mTag;
        return finalMessage;
    }

    /**
     * Emits an error message to listeners.
     * @param extra the message, any element can be an exception
     */
    @Nullable
    public String error(@NonNull Object... extra) {
        return emit(LEVEL_ERROR, extra);
    }

    /**
     * Emits a warning message to listeners.
     * @param extra the message
     */
    @Nullable
    public String warn(@NonNull Object... extra) {
        return emit(LEVEL_WARN, extra);
    }

    /**
     * Emits an info message to listeners.
     * @param extra the message
     */
    @Nullable
    public String info(@NonNull Object... extra) {
        return emit(LEVEL_INFO, extra);
    }

    /**
     * Emits a verbose message to listeners.
     * @param extra the message
     */
    @Nullable
    public String verbose(@NonNull Object... extra) {
        return emit(LEVEL_VERBOSE, extra);
    }
}
