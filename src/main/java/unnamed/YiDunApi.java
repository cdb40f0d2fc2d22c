/*
 * Subclasses build Retrofit calls with api(), header() and fields() and pass them to enqueue.
 * request() instead posts to a bare path and parses the body itself. Both routes end in deliver,
 * which picks success or failure from the envelope and records a failing server code in
 * UserManager. request() reads its result type at run time from the callback's class, so that
 * class must name T in its declaration; an anonymous class does this.
 */
package unnamed;

import com.gallalor.http.HttpAppConfig;
import com.gallalor.http.HttpInit;
import com.gallalor.http.QdResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Base of the app's server requests: form fields plus the user token in the "HEADER" header, and
 * the QdResponse envelope turned into Callback2 calls on the main thread. A network failure
 * answers onFailed(false, -1, message); a server error code onFailed(true, code, msg).
 */
public class YiDunApi {

    public interface Callback2<T> {
        void onFailed(boolean serverError, int errCode, String errMsg);

        void onSuccess(T data, int status, String msg);
    }

    /**
     * Posts to any path given at call time, so request() needs no service method per endpoint; the
     * caller parses the raw body.
     */
    interface PathApi {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String path, @Header(HttpInit.HEADER) String header, @FieldMap Map<String, String> fields);
    }

    protected <S> S api(Class<S> service) {
        return HttpInit.create(service);
    }

    /**
     * A missing token is sent as an empty header value instead of null.
     */
    protected String header() {
        String token = HttpInit.getConfig().getToken();
        return token == null ? "" : token;
    }

    /** The common fields and the given name/value pairs. */
    protected Map<String, String> fields(String... nameValues) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", HttpAppConfig.getAppId());
        String channel = HttpInit.getBuilder().getChannelCode();
        map.put("channel", channel == null ? "" : channel);
        // Reads pairs two at a time, so a trailing name with no value is dropped: ("phone", p,
        // "x") sends only phone. A given name that equals app_id or channel replaces the common
        // value, because it is put later.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            map.put(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        return map;
    }

    /** Posts the common fields to the path `key` and answers its result typed as the callback's T. */
    public <T> void request(String key, Callback2<T> callback) {
        // Builds the type QdResponse<R>, with R taken from resultType, so Gson fills the result
        // with that class; with Object.class the result stays Gson's generic maps and lists.
        Type type = TypeToken.getParameterized(QdResponse.class, resultType(callback)).getType();
        api(PathApi.class).post(key, header(), fields()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                QdResponse<T> body = null;
                try {
                    // An empty body leaves body null, and deliver reports it as a server error
                    // with the HTTP code. A read or parse failure goes out as a network-style
                    // failure with -1.
                    if (response.body() != null) body = new Gson().fromJson(response.body().string(), type);
                } catch (Exception e) {
                    callback.onFailed(false, -1, String.valueOf(e.getMessage()));
                    return;
                }
                deliver(body, response.code(), response.message(), callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailed(false, -1, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The cast checks nothing. Callers must pass a call whose declared response type is QdResponse
     * of the callback's T.
     */
    @SuppressWarnings("unchecked")
    protected <T> void enqueue(Call<?> call, Callback2<T> callback) {
        ((Call<QdResponse<T>>) call).enqueue(new Callback<QdResponse<T>>() {
            @Override
            public void onResponse(Call<QdResponse<T>> c, Response<QdResponse<T>> response) {
                // Retrofit gives a null body for a non-2xx response, so such a response reaches
                // deliver as a failure carrying its HTTP code.
                deliver(response.body(), response.code(), response.message(), callback);
            }

            @Override
            public void onFailure(Call<QdResponse<T>> c, Throwable t) {
                callback.onFailed(false, -1, String.valueOf(t.getMessage()));
            }
        });
    }

    private static <T> void deliver(QdResponse<T> body, int httpCode, String httpMsg, Callback2<T> callback) {
        // With no envelope there is no server code, so the HTTP code and message stand in; for
        // example a 500 gives onFailed(true, 500, its message).
        if (body == null) {
            callback.onFailed(true, httpCode, httpMsg == null ? "" : httpMsg);
            return;
        }
        String msg = body.getMsg() == null ? "" : body.getMsg();
        if (body.isSuccess()) {
            callback.onSuccess(body.getResult(), body.getCode(), msg);
        } else {
            // Only failures write the stored code, so after a success it still holds the code of
            // the last failure.
            UserManager.getInstance().setErrorCode(body.getCode());
            callback.onFailed(true, body.getCode(), msg);
        }
    }

    private static Type resultType(Object callback) {
        // Walks the class and then its superclasses, looking at the interfaces each one declares
        // directly. A lambda's class carries no type arguments, so a lambda callback ends at
        // Object.class.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback2.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A type variable or a wildcard, as from a generic subclass, also falls back
                    // to Object.class.
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
        }
        return Object.class;
    }
}
