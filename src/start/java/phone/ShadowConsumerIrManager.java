package phone;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's IR emitter: Robolectric has no consumer IR service, so this shadow of
 * ConsumerIrManager gives getSystemService(CONSUMER_IR_SERVICE) a manager that records each
 * transmission (carrier frequency and pattern) instead of sending it. Like the platform's IR
 * service, it rejects a pattern with a non-positive slice. Whether the phone has the emitter at
 * all is the consumerir feature that Phone.setUp turns on.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /** One transmission as the app handed it to transmit. */
    public static final class Transmission {
        public final int carrierFrequency;
        public final int[] pattern;

        Transmission(int carrierFrequency, int[] pattern) {
            this.carrierFrequency = carrierFrequency;
            this.pattern = pattern;
        }
    }

    private final List<Transmission> transmissions = new ArrayList<>();

    /**
     * Replaces the platform constructor, so building a manager needs no IR system service.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        // Checked before recording, so a rejected pattern adds nothing to the list. An empty
        // pattern passes and is recorded.
        for (int slice : pattern) {
            if (slice <= 0) {
                throw new IllegalArgumentException("Non-positive IR slice");
            }
        }
        // The caller's array is stored as it is, so later writes to it show up in the recorded
        // transmission.
        transmissions.add(new Transmission(carrierFrequency, pattern));
    }

    /**
     * Returns the live list: callers may clear it to count from a given point, as the tests do.
     */
    public List<Transmission> getTransmissions() {
        return transmissions;
    }
}
