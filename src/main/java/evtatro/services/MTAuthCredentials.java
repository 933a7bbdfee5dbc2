/*
 * Immutable bundle of login data: identity, auth token and counter, server host and port, and
 * device details. MTService takes the host and port from it, and MTServerManager turns the rest
 * into a session-start request; only argument can change after construction.
 */
package evtatro.services;

import protos.SystemPlatform;

public class MTAuthCredentials {
	/**
	 * Zeroed value that MTServerManager.credentials holds until a login supplies real ones.
	 */
	static final MTAuthCredentials EMPTY_CREDENTIALS = new MTAuthCredentials(0, 0, "", new byte[0], 0, "", 0, "", SystemPlatform.ANDROID, 0l);

	public final long uid, deviceId;
	public final String name;
	public final byte[] authData;
	public final long authCounter;
	public final String host;
	public final int port;
	public final String deviceModel;
	public final SystemPlatform devicePlatform;
	public final long callKitVersion;
	public Object argument;

	public MTAuthCredentials(long _uid, long _deviceId, String _name, byte[] _authData, long _authCounter, String _host, int _port, String _deviceModel, SystemPlatform _devicePlatform, long _callKitVersion) {
		uid = _uid;
		deviceId = _deviceId;
		name = _name;
		authData = _authData;
		authCounter = _authCounter;
		host = _host;
		port = _port;
		deviceModel = _deviceModel;
		devicePlatform = _devicePlatform;
		callKitVersion = _callKitVersion;
	}
}
