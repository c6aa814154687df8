/*
 * Exposes the three SQL adapter factories and two DateKind values as static fields that are set
 * once when the class loads. The first static block checks whether java.sql.Date can be loaded.
 * The second block runs after it and fills every field only when that check passed, leaving them
 * all null otherwise.
 */
package sqltypes;

import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Type adapters for the {@code java.sql.Date/Time/Timestamp} types.
 */
public final class SqlTypeAdapters {

    /**
     * Determine if the java.sql types are supported by the runtime.
     */
    public static final boolean sqlTypesSupported;
    static {
        // Starts false so that a failed lookup leaves support off.
        boolean temp = false;
        try {
            // Class.forName throws ClassNotFoundException when the class is unavailable, and that
            // is the only path that keeps the flag false.
            Class.forName("java.sql.Date");
            temp = true;
        }
        catch (final ClassNotFoundException ignored) {
            // ignored
        }
        sqlTypesSupported = temp;
    }

    public static jsoninternal.DateKind<? extends java.util.Date> dateTypeToken;
    public static jsoninternal.DateKind<? extends java.util.Date> timestampTypeToken;

    public static TypeAdapterFactory dateFactory;
    public static TypeAdapterFactory timeFactory;
    public static final TypeAdapterFactory timestampFactory;
    static {
        // Relies on the block above having run first, since static initializers run in textual
        // order.
        if (sqlTypesSupported) {
            // Each token is an empty anonymous subclass built around its SQL class.
            dateTypeToken = new jsoninternal.DateKind<Date>(Date.class) {};
            timestampTypeToken = new jsoninternal.DateKind<Timestamp>(Timestamp.class) {};
            dateFactory = SqlDateAdapter.FACTORY;
            timeFactory = SqlTimeAdapter.FACTORY;
            timestampFactory = SqlTimestampAdapter.FACTORY;
        } else {
            // In this branch every field is null, so the fields are only usable when
            // sqlTypesSupported is true.
            dateTypeToken = null;
            timestampTypeToken = null;
            dateFactory = null;
            timeFactory = null;
            timestampFactory = null;
        }
    }
}
