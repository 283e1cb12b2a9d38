/*
 * Retrofit service declaration with one POST to app/init. The request body goes in as given, and
 * the reply comes back as an Observable of ResponseBean wrapping AppInitBean.
 */
package app.draleto.server.http;

import app.draleto.server.bean.AppInitBean;
import app.draleto.server.bean.ResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("app/init")
    Observable<ResponseBean<AppInitBean>> appInit(@Body RequestBody requestBody);

}
