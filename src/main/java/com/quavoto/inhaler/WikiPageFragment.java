/*
 * Shows a wiki page in a WebView, either by loading a URL passed in the arguments or by fetching
 * the page through LoadWikiPageTask and rendering its HTML. onCreate reads the arguments and
 * builds the API client. onCreateView inflates the layout and then either starts the fetch or
 * calls loadContent directly. LoadWikiPageTask and WikiWebViewClient work through the fields page,
 * api, groupId, title and progressBar. loadContent must therefore run only after onCreateView has
 * set webView and, when there is no URL, only after page is filled.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.perm.kate.api.WikiPage;

public class WikiPageFragment extends Fragment {

    WikiPage page;
    WebView webView;
    Long groupId;
    String title;
    String url;
    boolean hasUrl=false;
    com.perm.kate.api.Api api;
    ProgressBar progressBar;

    public void loadContent(){
        webView.setWebViewClient(new WikiWebViewClient(this));

        if (!hasUrl) {
            // Without a URL, the page HTML is prefixed with a stylesheet link before it is loaded.
            String content="<link rel=\"stylesheet\" type=\"text/css\" href=\"http://st0.vk.me/css/al/common.css?434\" />";
            content+=page.html;
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        }else {
            webView.setPadding(0,0,0,0);
            webView.loadUrl(url);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args=getArguments();
        if (args!=null){
            groupId=args.getLong("group_id",0);
            title=args.getString("title");
            url=args.getString("url");
            if (url!=null) hasUrl=true;
        }
        // The host activity must be an AwesomeActivity, since it is cast to one here and in
        // onCreateView.
        api=new com.perm.kate.api.Api(Account.access_token, Const.API_ID, getActivity());
        ((AwesomeActivity) getActivity()).setChildMode(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wiki_page, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        webView = (WebView) v.findViewById(R.id.webView);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(title);
        if (!hasUrl)
        {
            // A page kept from an earlier view creation is rendered without fetching it again.
            if (page==null) {
                new LoadWikiPageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            } else {
                loadContent();
            }
        }else {
            loadContent();
        }
        return v;
    }
}
