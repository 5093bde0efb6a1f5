/*
 * Declares the multipart POST to user/uploadAvatar, which sends token and userId as text parts
 * beside the image part.
 */
package news;

import rx.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AvatarService {

    @Multipart
    @POST(value = "user/uploadAvatar")
    Observable<BaseResponse> uploadAvatar(@Part(value = "token") String Token, @Part(value = "userId") String userId,@Part MultipartBody.Part part);
}
