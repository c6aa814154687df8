/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour hh:mm:ss a pattern. It supplies a
 * factory Gson consults to choose this adapter for that exact type. A JSON null reads as null, and
 * a null value writes as JSON null. Parsing and formatting share one SimpleDateFormat, guarded by
 * synchronizing on the adapter.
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
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter to parse & write data in SQL Time data type. The format is hh:mm:ss a
 */
final class SqlTimeAdapter extends TypeAdapter<Time> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // Matches the exact type only; returning null lets Gson fall through to other
            // factories.
            return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * hh is the hour from 1 to 12 and a is the AM/PM marker, whose text follows the default
     * locale.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {
    }

    @Override
    public Time read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String data = in.nextString();
        try {
            synchronized (this) {
                // The text holds only a time, so the result falls on the epoch day in the default
                // time zone; e.g. 01:30:00 PM becomes 13:30 on that day.
                Date utilDate = timeFormat.parse(data);
                return new Time(utilDate.getTime());
            }
        } catch (ParseException e) {
            throw new JsonSyntaxException("Failed parsing '" + data + "' as SQL Time; at path " + in.getPath(), e);
        }
    }

    @Override
    public void write(final JsonWriter out, final Time value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String timeAsString;
        synchronized (this) {
            // The pattern has no date fields, so only the time of day is written.
            timeAsString = timeFormat.format(value);
        }
        out.value(timeAsString);
    }
}
