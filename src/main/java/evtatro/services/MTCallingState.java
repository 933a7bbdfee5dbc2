package evtatro.services;

/**
 * Steps of MTCallController's call, from IDLE to ENDED.
 */
enum MTCallingState {
    IDLE,
    WAIT_FOR_CALL,
    CONNECT_TO_ROUTER,
    WAIT_FOR_LINK,
    ENDED
}
