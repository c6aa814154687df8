package sqltypes;

import json.AdapterFactory;
import json.JsonConverter;
import json.ValueAdapter;

import jsonreflect.TypeDescriptor;

import jsonstream.JsonInput;
import jsonstream.JsonOutput;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapter to parse & write data in SQL TimeStamp data type, delegating to the adapter for {@code java.util.Date}.
 */
class SqlTimestampAdapter extends ValueAdapter<Timestamp> {

    static final AdapterFactory FACTORY = new AdapterFactory() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> ValueAdapter<T> create(final JsonConverter gson, final TypeDescriptor<T> type) {

            if (type.getRawType() == Timestamp.class) {
                // The adapter for java.util.Date is fetched once, when the factory runs. The
                // timestamp text format is whatever that adapter writes.
                final ValueAdapter<Date> dateAdapter = (ValueAdapter<Date>) gson.getAdapter(Date.class);
                return (ValueAdapter<T>) new SqlTimestampAdapter(dateAdapter);
            }
            return null;
        }
    };

    private final ValueAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(final ValueAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp read(JsonInput in) throws IOException {
        final Date date = dateAdapter.read(in);
        // A null date stays null. The Timestamp is built from milliseconds, so its nanos field
        // holds nothing finer than a millisecond.
        return ((date != null) ? new Timestamp(date.getTime()) : null);
    }

    @Override
    public void write(JsonOutput out, Timestamp value) throws IOException {
        // Timestamp is a Date subclass, so it is passed straight to the date adapter.
        dateAdapter.write(out, value);
    }
}
