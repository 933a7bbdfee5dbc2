package evtatro.services;

public interface MTServiceCredentionalsCallback {
    /**
     * Null means no credentials are available now.
     */
    void apply(MTAuthCredentials authCredentials);
}
