/*
 * Uploads the signed-in user's avatar as a multipart form, through one shared instance created on
 * first use. The file at the given path becomes a part named "img", and a token is then requested
 * for the user's id. flatMap passes that token into the upload call, and the inherited subscribe
 * delivers the combined result to the callback.
 */
package news;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public final class AvatarApi extends BaseService {

    private AvatarService service;

    private AvatarApi(){
        super("https://api.example/api",ApiHelper.getPlainInterceptors());
        service = create(AvatarService.class);
    }

    public static AvatarApi getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void uploadAvatar(Callback<BaseResponse> callback,String path){
        // The part is built before subscribing. The user id is read from UserSession twice: once
        // for the token request and again inside flatMap for the upload.
        final MultipartBody.Part part = toFormPart("img",new File(path));
        subscribe(ApiClient.getInstance().getService().requestToken(UserSession.getUser().userId)
                .flatMap(new Func1<TokenResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(TokenResponse tokenRes) {
                        return service.uploadAvatar(tokenRes.getToken(),UserSession.getUser().userId,part);
                    }
                })
                ,callback);
    }

    private static RequestBody toRequestBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    private static MultipartBody.Part toFormPart(String name,File file){
        return MultipartBody.Part.createFormData(name,file.getName(),toRequestBody(file));
    }

    /**
     * The interface field is initialized on first access from getInstance, so the constructor runs
     * once and only when first needed.
     */
    interface InstanceHolder{
        AvatarApi INSTANCE = new AvatarApi();
    }

}
