/*
 * Configures how Java objects become JSON: a registry of per-class encoders and value writers, a
 * fallback encoder and a null-serialization flag, then hands out JsonEncoder instances built on
 * that configuration. Each write builds a fresh JsonEncoderContext from the builder's current maps
 * and settings, encodes the value and flushes. The returned encoders read the builder's fields
 * when they write, not when they are created, so registrations or setting changes made after
 * newWriter still affect later writes. String, Boolean and Date are registered as value writers up
 * front.
 */
package app.json;

import encoding.EncoderContext;
import encoding.EncodingException;
import encoding.JsonEncoder;
import encoding.JsonWriter;
import encoding.ValueEncoder;
import encoding.ValueWriter;
import encoderconfig.EncoderModule;
import encoderconfig.EncoderRegistry;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonWriterBuilder implements EncoderRegistry {
    /**
     * Writes a Date as an ISO-8601 string with milliseconds and a literal Z suffix, in the shape
     * yyyy-MM-ddTHH:mm:ss.SSSZ.
     */
    private static final class IsoDateWriter implements ValueWriter {

        private static final DateFormat isoFormat;

        static {
            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // Pinning UTC keeps the output independent of the device's time zone, matching the
            // literal 'Z' in the pattern.
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void write(Object value, Object writer) throws IOException {
            writeDate((Date) value, (JsonWriter) writer);
        }

        public void writeDate(Date date, JsonWriter writer) throws IOException {
            writer.value(isoFormat.format(date));
        }
    }

    private static void throwNoEncoder(Object obj, EncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    private static void writeString(String str, JsonWriter writer) throws IOException {
        writer.value(str);
    }

    private static void writeBoolean(Boolean bool, JsonWriter writer) throws IOException {
        writer.booleanValue(bool);
    }

    /**
     * Initial fallback encoder: it ignores the context and throws EncodingException naming the
     * value's canonical class name.
     */
    private static final ValueEncoder defaultEncoder = (obj, context) -> throwNoEncoder(obj, (EncoderContext) context);


    private static final ValueWriter stringEncoder = (o, writer) -> {
        writeString((String) o, (JsonWriter) writer);
    };

    private static final ValueWriter booleanEncoder = (o, writer) -> {
        writeBoolean((Boolean) o, (JsonWriter) writer);
    };
    private static final ValueWriter dateEncoder = new IsoDateWriter();


    private final Map encoders = new HashMap();
    private final Map valueWriters = new HashMap();
    private ValueEncoder fallbackEncoder = defaultEncoder;
    private boolean serializeNulls = false;



    public JsonWriterBuilder() {
        registerWriter(String.class, stringEncoder);
        registerWriter(Boolean.class, booleanEncoder);
        registerWriter(Date.class, dateEncoder);
    }

    public JsonEncoder newWriter() {
        return new JsonEncoder() {
            @Override
            public void write(Object value, Writer writer) throws IOException {
                // A new context per call keeps per-write state out of the builder.
                JsonEncoderContext context = new JsonEncoderContext(writer, JsonWriterBuilder.this.encoders, JsonWriterBuilder.this.valueWriters, JsonWriterBuilder.this.fallbackEncoder, JsonWriterBuilder.this.serializeNulls);
                context.encodeValue(value, false);
                context.flush();
            }

            @Override
            public String encode(Object value) {
                StringWriter writer = new StringWriter();
                // An IOException is dropped, and whatever text already reached the StringWriter is
                // returned.
                try {
                    write(value, writer);
                } catch (IOException ignored) {
                }
                return writer.toString();
            }
        };
    }

    public JsonWriterBuilder withModule(EncoderModule module) {
        // The module registers handlers through the EncoderRegistry methods below, so a later
        // registration for the same class replaces an earlier one.
        module.configure(this);
        return this;
    }

    public JsonWriterBuilder setSerializeNulls(boolean serializeNulls) {
        this.serializeNulls = serializeNulls;
        return this;
    }

    @Override
    public JsonWriterBuilder registerEncoder(Class cls, ValueEncoder valueEncoder) {
        this.encoders.put(cls, valueEncoder);
        // Removing the class from the other map keeps each class in at most one of the two maps,
        // so the most recent registration wins.
        this.valueWriters.remove(cls);
        return this;
    }

    public JsonWriterBuilder registerWriter(Class cls, ValueWriter valueWriter) {
        this.valueWriters.put(cls, valueWriter);
        this.encoders.remove(cls);
        return this;
    }
}
