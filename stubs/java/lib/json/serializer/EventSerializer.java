// Stand-in for the serializer the app's log-event helper used, not the vendor's code: hands on to
// Gson. setup() sets the date format of the event time stamps and leaves characters such as < > =
// unescaped, prepare() builds the mapper that getMapper() returns.
package lib.json.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class EventSerializer {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private final GsonBuilder builder = new GsonBuilder();
    private Gson mapper;

    public void setup() {
        builder.setDateFormat(DATE_FORMAT).disableHtmlEscaping();
    }

    public void prepare() {
        mapper = builder.create();
    }

    public Gson getMapper() {
        if (mapper == null) {
            prepare();
        }
        return mapper;
    }
}
