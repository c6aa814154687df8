/*
 * Converts java.sql.Date to and from JSON strings in the MMM d, yyyy pattern. It supplies a
 * factory that Gson uses to pick this adapter for that exact type. A JSON null reads as null, and
 * any other token is read as a string and parsed; a null date writes as JSON null. One
 * SimpleDateFormat is shared per adapter, so every use of it is synchronized.
 */
package sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter to parse & write data in SQL Date data type. The format is MMM d, yyyy
 */
final class SqlDateAdapter extends TypeAdapter<Date> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // Matches only java.sql.Date exactly. Returning null tells Gson to try other
            // factories, so subclasses and java.util.Date are left to them.
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    /**
     * No locale is given, so month names follow the default locale, and text written under one
     * locale may fail to parse under another.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    @Override
    public Date read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String data = in.nextString();
        try {
            java.util.Date utilDate;
            // SimpleDateFormat keeps mutable state while parsing and is not thread-safe, so access
            // is locked on the adapter.
            synchronized (this) {
                utilDate = dateFormat.parse(data);
            }
            // The parsed value is midnight of that day in the default time zone, carried over as
            // epoch milliseconds.
            return new Date(utilDate.getTime());
        } catch (ParseException e) {
            // The message includes the input text and the JSON path so the bad value can be
            // located.
            throw new JsonSyntaxException("Failed parsing '" + data + "' as SQL Date; at path " + in.getPath(), e);
        }
    }

    @Override
    public void write(final JsonWriter out, final Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = dateFormat.format(value);
        }
        out.value(dateFormatAsString);
    }
}
