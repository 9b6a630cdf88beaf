// Stand-in for the consent service's ConsentRequestParameters (User Messaging Platform, not
// served): the parameters of a consent request. The stand-in answers every request alike, so they
// carry nothing.
package consent;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
