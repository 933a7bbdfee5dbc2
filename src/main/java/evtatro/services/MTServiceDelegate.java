/*
 * Callbacks MTService makes to its owner: credential requests answered through a callback, auth
 * and other errors, incoming calls, and connection up and down.
 */
package evtatro.services;

public interface MTServiceDelegate {
	void serviceDidRequestCredentialsWithCallback(MTService service, MTServiceCredentionalsCallback callback);

	void serviceAuthErrorDidOccuried(MTService service);

	void serviceIncomingCallWithController(MTService service, MTCallController callController);

	void serviceConnectionDidEstablished(MTService service);

	void serviceConnectionDidLost(MTService service);

	void serviceErrorDidOccuried(MTService service, String errorString);
}
