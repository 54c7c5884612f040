/*
 * Reads the Firebase instance-ID token when it is refreshed, and holds a helper that posts a token
 * to a remote endpoint as the form field fcmToken using OkHttp.
 */
package cts.Joyphilippines.app;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
		String token = FirebaseInstanceId.getInstance().getToken();
		// A null token and an empty string take the same branch.
		if(token == null || token.equalsIgnoreCase("")) {

		}else {

		}
   }

   private void sendRegistrationToServer(String token) {
        // Each call builds its own OkHttpClient.
        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("fcmToken", token)
                .build();
		
		Request request = new Request.Builder()
            .url("http://old.station.example/radio/rumpus/app_xml/jsontest.asp")
            .post(formBody)
            .build();
			
        // enqueue returns at once, and OkHttp runs the callbacks below on its own worker threads,
        // not on the caller's.
        client.newCall(
                request
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

			}
        });

   }

}
