package jsoninternal;

import java.util.Date;

/**
 * Names a java.util.Date subclass that Gson reads and writes as a date.
 */
public class DateKind<T extends Date> {

    private final Class<T> dateClass;

    protected DateKind(Class<T> dateClass) {
        this.dateClass = dateClass;
    }
}
