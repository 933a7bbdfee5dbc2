package solnovio;

import evtatro.services.MTService;

/**
 * What MTCallsActivity takes from the app: the call service and the delegates of its screens.
 */
public interface MTMainViewControllerDelegate {
    MTService serviceForCallViewController();

    MTCallViewControllerDelegate delegateForCallViewController();

    MTProximitySensorDelegate delegateProximitySensorForCallViewController();
}
