package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ComplaintApiService {

    /**
     * The type fills the first path segment by its lowercase constant name.
     */
    @POST(UrlRequestHolder.Complaint.COMPLAINT)
    Result<Boolean> complaint(@Path("type") Complaint.Type type, @Path("id") String objectId, @Body Complaint complaint);
}
