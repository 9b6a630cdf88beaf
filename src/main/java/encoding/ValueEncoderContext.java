/*
 * A reusable single-value context. reset() points it at a field descriptor and an inline flag, and
 * each add call forwards one value to the DataEncoderContext under that field. Only one add is
 * allowed between resets.
 */
package encoding;

import java.io.IOException;

import encoders.ValueContext;

class ValueEncoderContext implements ValueContext {
    private encoders.FieldDescriptor value;
    private boolean hasValue = false;
    private boolean inlineValues = false;
    private final DataEncoderContext encoder;

    ValueEncoderContext(DataEncoderContext encoder) {
        this.encoder = encoder;
    }

    /**
     * A second add without a reset throws EncodingException. The flag is set before the write, so
     * a write that fails still counts as used.
     */
    private void checkNotEncoded() {
        if (this.hasValue) {
            throw new encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }

        this.hasValue = true;
    }


    @Override
    public ValueContext add(String text) throws IOException {
        this.checkNotEncoded();
        encoder.add(this.value, text, this.inlineValues);
        return this;
    }

    void reset(encoders.FieldDescriptor descriptor, boolean inline) {
        this.hasValue = false;
        this.value = descriptor;
        this.inlineValues = inline;
    }

    @Override
    public ValueContext add(boolean flag) throws IOException {
        this.checkNotEncoded();
        encoder.add(this.value, flag, this.inlineValues);
        return this;
    }
}
