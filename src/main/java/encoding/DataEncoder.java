/*
 * The Builder collects per-class object encoders and a fallback encoder, and build() copies them
 * into a DataEncoder. Each encode call then creates a new DataEncoderContext over the target
 * stream with those maps and the fallback, and hands it the object. The default fallback throws an
 * EncodingException naming the object's class.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DataEncoder {
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final encoders.ObjectEncoder fallbackEncoder;


    DataEncoder(Map objectEncoders, Map valueEncoders, encoders.ObjectEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call builds its own DataEncoderContext over the given stream, so no context is shared
     * between calls.
     */
    public void encode(Object object, OutputStream stream) throws IOException {
        (new DataEncoderContext(stream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder)).encode(object);
    }

    public byte[] encodeToBytes(Object object) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // An IOException is swallowed, so on failure the caller gets whatever bytes were written
        // before it, not an error.
        try {
            this.encode(object, stream);
        } catch (IOException ignored) {}
        return stream.toByteArray();
    }

    public static final class Builder implements config.EncoderConfig {
        private static final encoders.ObjectEncoder FALLBACK_ENCODER = (object, context) -> {
            throw new encoders.EncodingException("Couldn't find encoder for type " + object.getClass().getCanonicalName());
        };
        private final Map objectEncoders = new HashMap();
        private final Map valueEncoders = new HashMap();
        private encoders.ObjectEncoder fallbackEncoder;

        public Builder() {
            this.fallbackEncoder = FALLBACK_ENCODER;
        }

        public DataEncoder build() {
            // Copying the maps means encoders registered on this builder after build() don't reach
            // the returned encoder.
            return new DataEncoder(new HashMap(this.objectEncoders), new HashMap(this.valueEncoders), this.fallbackEncoder);
        }

        public Builder configure(config.Configurator configurator) {
            configurator.configure(this);
            return this;
        }


        @Override
        public Builder registerEncoder(Class type, encoders.ObjectEncoder encoder) {
            this.objectEncoders.put(type, encoder);
            // Removing the type from valueEncoders keeps each class in only one map, so a type
            // registered here is held only as an object encoder.
            this.valueEncoders.remove(type);
            return this;
        }
    }
}
