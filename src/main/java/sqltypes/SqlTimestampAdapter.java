/*
 * Converts java.sql.Timestamp by delegating to whatever adapter the Gson instance has for
 * java.util.Date, so timestamps share that type's JSON form. When Gson asks for a Timestamp
 * adapter, the factory looks up the date adapter and hands it to a new instance.
 */
package sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapter to parse & write data in SQL TimeStamp data type, delegating to the adapter for {@code java.util.Date}.
 */
class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {

            if (type.getRawType() == Timestamp.class) {
                // The adapter is looked up from the same Gson, so any java.util.Date adapter
                // registered there is used.
                final TypeAdapter<Date> dateAdapter = gson.getAdapter(Date.class);
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
            }
            return null;
        }
    };

    private final TypeAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(final TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp read(JsonReader in) throws IOException {
        final Date date = dateAdapter.read(in);
        // Only epoch milliseconds carry over, so the Timestamp has no fraction finer than a
        // millisecond. A null date stays null.
        return ((date != null) ? new Timestamp(date.getTime()) : null);
    }

    @Override
    public void write(JsonWriter out, Timestamp value) throws IOException {
        // A Timestamp is a java.util.Date, so it goes straight to the date adapter, which formats
        // it as a plain Date.
        dateAdapter.write(out, value);
    }
}
