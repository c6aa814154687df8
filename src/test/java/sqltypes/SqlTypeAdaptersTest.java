/*
 * Checks the java.sql Date, Time and Timestamp adapters from SqlTypeAdapters once they are
 * registered as type adapter factories on a Gson. The tests cover reading and writing in their
 * text formats, null in both directions, and the error message for text that does not parse. The
 * locale is pinned to US before any test, because the formats use month names and an AM/PM marker.
 */
package sqltypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

public class SqlTypeAdaptersTest {

    /**
     * Fields missing from the JSON stay null, so each test sets only the fields it checks.
     */
    static class Booking {
        Date day;
        Time at;
        Timestamp stamp;
    }

    @BeforeClass
    public static void pinLocale() {
        // The month names and the AM/PM marker follow the default locale.
        Locale.setDefault(Locale.US);
    }

    /** Registered ahead of Gson's own java.sql adapters, so these are the ones that run. */
    private final Gson converter = new GsonBuilder()
            .registerTypeAdapterFactory(SqlTypeAdapters.dateFactory)
            .registerTypeAdapterFactory(SqlTypeAdapters.timeFactory)
            .registerTypeAdapterFactory(SqlTypeAdapters.timestampFactory)
            .create();

    private <T> String write(Class<T> type, T value) {
        // Asking for the adapter by class uses that exact type's adapter, for example the
        // Timestamp one, rather than one chosen from the value's runtime class.
        return converter.getAdapter(type).toJson(value);
    }

    @Test
    public void sqlTypesReadAndWriteInTheirFormats() {
        // "Jan 2, 2024" is month, day, year and "03:15:00 PM" is a 12-hour time, so it reads as
        // 15:15:00; an explicit JSON null gives a null field.
        Booking booking = converter.fromJson("{\"day\":\"Jan 2, 2024\",\"at\":\"03:15:00 PM\",\"stamp\":null}", Booking.class);
        assertEquals(Date.valueOf("2024-01-02"), booking.day);
        assertEquals(Time.valueOf("15:15:00"), booking.at);
        assertNull(booking.stamp);

        assertEquals("\"Jan 2, 2024\"", write(Date.class, Date.valueOf("2024-01-02")));
        assertEquals("\"03:15:00 PM\"", write(Time.class, Time.valueOf("15:15:00")));
        assertEquals("null", write(Date.class, null));
        assertEquals("null", write(Time.class, null));
        assertNull(converter.fromJson("null", Date.class));
        assertNull(converter.fromJson("null", Time.class));
    }

    @Test
    public void timestampsTakeTheFormOfTheDateAdapter() {
        Timestamp timestamp = Timestamp.valueOf("2024-01-02 15:15:00");
        // The expected text is how Gson writes a plain java.util.Date with the same milliseconds.
        // Timestamp.valueOf without a fraction has zero nanoseconds, so reading that text back
        // yields an equal Timestamp.
        String text = write(java.util.Date.class, new java.util.Date(timestamp.getTime()));

        assertEquals(text, write(Timestamp.class, timestamp));
        assertEquals(timestamp, converter.fromJson(text, Timestamp.class));
        assertEquals("null", write(Timestamp.class, null));
    }

    @Test
    public void textThatDoesNotParseFailsWithTheTextAndThePath() {
        JsonSyntaxException date = assertThrows(JsonSyntaxException.class,
                () -> converter.fromJson("{\"day\":\"tomorrow\"}", Booking.class));
        // The message quotes the rejected text and adds the reader's JSON path, here $.day for the
        // day field.
        assertEquals("Failed parsing 'tomorrow' as SQL Date; at path $.day", date.getMessage());

        JsonSyntaxException time = assertThrows(JsonSyntaxException.class,
                () -> converter.fromJson("{\"at\":\"noon\"}", Booking.class));
        assertEquals("Failed parsing 'noon' as SQL Time; at path $.at", time.getMessage());
    }
}
