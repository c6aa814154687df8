package sqltypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.stream.JsonWriter;

import json.JsonConverter;
import json.JsonFormatException;

import jsonstream.JsonOutput;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

public class SqlTypeAdaptersTest {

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

    private final JsonConverter converter = new JsonConverter();

    private <T> String write(Class<T> type, T value) throws IOException {
        StringWriter text = new StringWriter();
        converter.getAdapter(type).write(new JsonOutput(new JsonWriter(text)), value);
        return text.toString();
    }

    @Test
    public void sqlTypesReadAndWriteInTheirFormats() throws IOException {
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
    public void timestampsTakeTheFormOfTheDateAdapter() throws IOException {
        Timestamp timestamp = Timestamp.valueOf("2024-01-02 15:15:00");
        String text = write(java.util.Date.class, new java.util.Date(timestamp.getTime()));

        assertEquals(text, write(Timestamp.class, timestamp));
        assertEquals(timestamp, converter.fromJson(text, Timestamp.class));
        assertEquals("null", write(Timestamp.class, null));
    }

    @Test
    public void textThatDoesNotParseFailsWithTheTextAndThePath() {
        JsonFormatException date = assertThrows(JsonFormatException.class,
                () -> converter.fromJson("{\"day\":\"tomorrow\"}", Booking.class));
        assertEquals("Failed parsing 'tomorrow' as SQL Date; at path $.day", date.getMessage());

        JsonFormatException time = assertThrows(JsonFormatException.class,
                () -> converter.fromJson("{\"at\":\"noon\"}", Booking.class));
        assertEquals("Failed parsing 'noon' as SQL Time; at path $.at", time.getMessage());
    }
}
