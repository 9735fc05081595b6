package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;

class WikiPageClickListener implements View.OnClickListener {
    final WikiPageView wikiPageView;

    WikiPageClickListener(WikiPageView wikiPageView) {
        this.wikiPageView = wikiPageView;
    }

    @Override
    public void onClick(View view) {
        // Ignored while page is null. Otherwise it opens fragment 32, passing url as "url" and title as
        // "title".
        if (this.wikiPageView.mPage != null) {
            Intent intent = new Intent(this.wikiPageView.context, MainFragmentActivity.class);
            intent.putExtra("fragment", 32);
            intent.putExtra("url", this.wikiPageView.mPage.url);
            intent.putExtra("title", this.wikiPageView.mPage.title);
            this.wikiPageView.context.startActivity(intent);
        }
    }
}
