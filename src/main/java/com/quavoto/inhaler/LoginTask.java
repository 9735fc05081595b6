/*
 * Signs in with a password in the background. onPreExecute hides the form and reads the login and
 * password on the UI thread. requestToken then sends one GET to the token endpoint and sorts the
 * JSON reply into success, a redirect, invalid credentials or a captcha request. applyResult acts
 * on that outcome on the UI thread. The fields success, errorCode, redirectUrl and the captcha
 * values carry the outcome from the background step to the UI step; a captcha retry is a new task
 * built with the sid and the user's answer.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.perm.kate.api.Params;
import com.perm.kate.api.Api;
import com.perm.kate.api.Auth;
import com.perm.kate.api.Credentials;

class LoginTask extends AsyncTask
  {
    /**
     * Starts true and is set false on any error reply or exception; applyResult uses it to choose
     * between fetching the user and restoring the form.
     */
    boolean success;
    /**
     * Filled from user_id in a successful reply, with 0 when the key is absent.
     */
    long userId;
    String login;
    String password;
    /**
     * -1 means no specific error; requestToken sets the numeric values that the three constants
     * below name.
     */
    int errorCode;
    private final int REDIRECT_CODE = 1;
    private final int INVALID_CLIENT_CODE = 2;
    private final int CAPTCHA_CODE = 3;
    /**
     * captchaImg is filled only from a need_captcha reply, while sid and key come from the
     * constructor on a retry.
     */
    String captchaSid, captchaImg, captchaKey;
    /**
     * Set when a redirect reply also carries validation_sid; applyResult does not read it.
     */
    boolean validationRequired;
    String redirectUrl;
    final VkLoginFragment fragment;
    
    /**
     * On a first attempt both captcha arguments are null; on a retry they carry the sid from the
     * earlier reply and the text the user typed.
     */
    public LoginTask(VkLoginFragment loginFragment, String captchaSid, String captchaKey)
    {
        this.fragment = loginFragment;
        this.success = true;
        this.errorCode = -1;

        this.captchaSid = null;
        this.captchaImg = null;
        this.captchaKey = null;
        this.validationRequired = false;
        
        this.captchaSid = captchaSid;
        this.captchaKey = captchaKey;
      }

    // Requests an access token with the entered login and password
    protected Void requestToken(Void[] voids){
	  ThreadSafeClientConnManager connManager = null;
	  try
	  {
	    // Registers https on 443 and plain http on 80, so the client can open either scheme of
	    // URL.
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
	    schemeRegistry.register(new Scheme("https", socketFactory, 443));
	    schemeRegistry.register(new Scheme("http", PlainSocketFactory
	      .getSocketFactory(), 80));
	    HttpParams httpParams = new BasicHttpParams();
	    HttpProtocolParams.setUseExpectContinue(httpParams, false);
	    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
	    // Connect and read timeouts are both 30000 ms, or 30 seconds, after which execute throws
	    // and the catch below marks the attempt as failed.
	    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
	    HttpConnectionParams.setSoTimeout(httpParams, 30000);
	    connManager = new ThreadSafeClientConnManager(
	      httpParams, schemeRegistry);
	    DefaultHttpClient httpClient = new DefaultHttpClient(
	      connManager, httpParams);
	    Params apiParams = new Params();
	    apiParams.put("grant_type", "password");
	    apiParams.put("client_id", Credentials.clientId);
	    apiParams.put("client_secret", Credentials.clientSecret);
	    apiParams.put("scope", Auth.getScope());
	    apiParams.put("username", this.login);
	    apiParams.put("password", this.password);
	    apiParams.put("2fa_supported", Integer.valueOf(0));
	    // The captcha pair is added only when both parts are present, so a half-filled retry is
	    // sent without it.
	    if ((this.captchaKey != null) && (this.captchaSid != null))
	    {
	      apiParams.put("captcha_sid", this.captchaSid);
	      apiParams.put("captcha_key", this.captchaKey);
	    }
	    // Every parameter ends up in the query string of a GET, including the password and client
	    // secret.
	    String url = Api.oauthUrl(apiParams);
	    HttpGet httpGet = new HttpGet();
	    URI uri = new URI(url);
	    httpGet.setURI(uri);
	    HttpResponse response = httpClient
	      .execute(httpGet);
	    HttpEntity entity = response.getEntity();
	    String body = EntityUtils.toString(entity);
	    JSONObject json = new JSONObject(body);
	    // The checks run in order and each can overwrite errorCode; a reply with both redirect_uri
	    // and error invalid_client ends with errorCode 2, not 1.
	    if (json
	      .has("error"))
	    {
	      String error = json.getString("error");
	      if (json
	        .has("redirect_uri"))
	      {
	        this.errorCode = 1;
	        this.redirectUrl = json.optString("redirect_uri");
	        if (json.has("validation_sid"))
	          this.validationRequired = true;
	      }
	      if (error.equals("invalid_client"))
	      this.errorCode = 2;
	      if (error.equals("need_captcha"))
	      {
	        this.errorCode = 3;
	        this.captchaSid = json.getString("captcha_sid");
	        this.captchaImg = json.getString("captcha_img");
	        helper.WriteInfo("Captcha needed");
	      }
	      // Every error reply counts as a failure, including ones whose error matches none of the
	      // checks; those leave errorCode at -1.
	      this.success = false;
	    } else {
	      // The token is written straight onto the fragment; if the key is absent, optString
	      // stores an empty string instead of throwing.
	      this.fragment.accountToken = json
		    .optString("access_token");
		    this.userId = json.optLong("user_id", 0L);
	    }
	  }  catch (Exception exc) {
	    // A network, URI or JSON failure leaves errorCode at -1, so applyResult only restores the
	    // form.
	    this.success = false;
	  	  helper.WriteError(exc.getMessage());
	   } finally {
	    // Shutting down the manager releases its connections; it runs on success, on error replies
	    // and after exceptions.
	    if (connManager != null)
	      connManager.shutdown();
	   }

      return null;
      }
    
    /**
     * Runs on the UI thread through onPostExecute; it clears loginInProgress first so the fragment
     * no longer sees a login running.
     */
    protected void applyResult(Void result) {
      super.onPostExecute(result);
      this.fragment.loginInProgress = false;
      try {
        // errorCode -1 matches no case, so only the success check below runs.
        switch (this.errorCode)
        {
          case REDIRECT_CODE:
            Intent intent = new Intent(this.fragment.getActivity(), ValidationActivity.class);
            intent.putExtra("redirect_url", this.redirectUrl);
            intent.putExtra("2fa", true);
            // Started through the activity with request code 100, so the result reaches the
            // activity's onActivityResult.
            this.fragment.getActivity().startActivityForResult(intent, 100);
            break;
          case INVALID_CLIENT_CODE:
            this.fragment.incorrectPasswordView.setVisibility(View.VISIBLE);
            this.fragment.incorrectPasswordView.setText(R.string.pass_or_login_incorrent);
            break;
          case CAPTCHA_CODE:
    	      this.fragment.showCaptcha(this.captchaSid, this.captchaImg);
            break;
        }
        // Any failure, including a redirect or captcha, brings the form back; on success the form
        // stays hidden while the user is fetched.
        if (!success){
          this.fragment.mainLayout.setVisibility(View.VISIBLE);
          this.fragment.progressBar.setVisibility(View.GONE);
          this.fragment.title.setText(fragment.getResources().getString(R.string.set_up_your_vk_account));
        } else {
          this.fragment.fetchUser(this.userId);
        }
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }

    
    @Override
    protected Object doInBackground(Object[] params) {
      // The raw AsyncTask signature passes Object arrays; the cast lets requestToken keep its Void
      // parameter.
      return requestToken((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
      applyResult((Void)result);
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // The login and password are read here on the UI thread, before the background step starts,
      // because doInBackground must not touch views.
      this.fragment.loginInProgress = true;
      this.fragment.mainLayout.setVisibility(View.GONE);
      this.fragment.progressBar.setVisibility(View.VISIBLE);
      this.fragment.title.setText(fragment.getResources().getString(R.string.plasewait));
      this.login = this.fragment.emailField.getText().toString();
      this.password = this.fragment.passwordField.getText().toString();
    }

  }
