/*
 * Submits a complaint of a given type against the object with the given id through the complaint
 * API, and returns the Boolean the service yields. All three values are fixed at construction and
 * passed unchanged to complaint on each loadData call.
 */
package gs.kama.myfriends.app.api.network.request.complaint;

import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ComplaintApiService;

public class ComplaintRequest extends BaseRequest<Boolean, ComplaintApiService> {

    private final Complaint.Type mType;
    private final String mObjectId;
    private final Complaint mComplaint;

    public ComplaintRequest(Complaint.Type type, String objectId, Complaint complaint) {
        super(Boolean.class, ComplaintApiService.class);
        this.mType = type;
        this.mObjectId = objectId;
        this.mComplaint = complaint;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().complaint(mType, mObjectId, mComplaint).get();
    }
}
