// Stand-in for the consent SDK's ConsentRequestParameters (Google's User Messaging Platform, not
// served here): the app sets no parameter.
package consent;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
