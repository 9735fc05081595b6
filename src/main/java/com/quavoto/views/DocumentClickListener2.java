/*
 * Handles a click on an attachment view by acting on the first non-null field, checked in this
 * order: document, link, page, geo, note, wall, poll, wallReply. A document opens a three-item
 * menu handled by DocumentMenuListener. The other types open a browser, a map, a dialog or an app
 * screen. If every field is null, the click does nothing.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;

class DocumentClickListener2 implements View.OnClickListener {
    final DocumentView view;

    DocumentClickListener2(DocumentView dv) {
        this.view = dv;
    }

    @Override
    public void onClick(View clicked) {
        if (view.document != null) {
            // The option order here must match the indices DocumentMenuListener switches on: 0
            // view, 1 download, 2 add.
            String[] options = new String[3];
            // If ext contains "gif" in any letter case, the first option gets the view label.
            // DocumentMenuListener repeats this test to choose the action.
            if (view.document.ext.toLowerCase().contains("gif")) {
                options[0] = view.context.getString(R.string.view);
            } else {
                options[0] = view.context.getString(R.string.view_in_browser);
            }
            options[1] = view.context.getString(R.string.download);
            options[2] = view.context.getString(R.string.add_to_my_doc);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
            builder.setTitle(R.string.document);
            builder.setItems(options, new DocumentMenuListener(this));
            builder.create().show();
        } else if (view.link != null) {
            // A link opens its url with ACTION_VIEW, so the system picks the app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(view.link.url));
            view.context.startActivity(intent);
        } else if (view.page != null) {
            // A page opens in MainFragmentActivity with fragment code 32, its url and its title.
            Intent intent = new Intent(view.context, MainFragmentActivity.class);
            intent.putExtra("fragment", 32);
            intent.putExtra("url", view.page.url);
            intent.putExtra("title", view.page.title);
            view.context.startActivity(intent);
        } else if (view.geo != null) {
            try {
                // The map URI uses b and c as the two coordinates, and also puts them in the query
                // at zoom 16. For b=55.75 and c=37.62 it gives
                // "geo:55.75,37.62?q=55.75%2C37.62&z=16", because Uri.encode escapes the comma.
                String geoUri = "geo:" + view.geo.b + "," + view.geo.c;
                String title = view.geo.b + "," + view.geo.c;
                Uri mapUri = Uri.parse(geoUri + "?q=" + Uri.encode(title) + "&z=16");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                view.context.startActivity(mapIntent);
            } catch (Exception ex) {
                // If no app can handle the geo intent, or building it fails, the error is only
                // printed.
                ex.printStackTrace();
            }
        } else if (view.note != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The note address is the note path followed by b_3, an underscore and a. For example,
            // 5 and 7 give the suffix "5_7".
            intent.setData(Uri.parse("http://vk.com/note" + String.valueOf(view.note.b_3) + "_" + String.valueOf(view.note.a)));
            view.context.startActivity(intent);
        } else if (view.wall != null) {
            Intent intent;
            // Tablets open the post in FloatingActivity and other devices in MainFragmentActivity,
            // both with fragment code 4.
            if (helper.isTablet(Lounge.context)) {
                intent = new Intent(view.context, FloatingActivity.class);
            } else {
                intent = new Intent(view.context, MainFragmentActivity.class);
            }
            intent.putExtra("fragment", 4);
            intent.putExtra("owner_id", view.wall.owner_id);
            intent.putExtra("post_id", view.wall.id);
            intent.putExtra("get_post", true);
            view.context.startActivity(intent);
        } else if (view.poll != null) {
            // A poll is shown in a dialog holding a PollView bound to the poll and its owner_id.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(view.context);
            builder.setTitle(view.context.getString(R.string.poll));
            PollView pv = new PollView(view.context);
            pv.bind(view.poll, view.poll.owner_id);
            builder.setView(pv);
            builder.show();
        } else if (view.wallReply != null) {
            Intent intent;
            if (helper.isTablet(Lounge.context)) {
                intent = new Intent(view.context, FloatingActivity.class);
            } else {
                intent = new Intent(view.context, MainFragmentActivity.class);
            }
            intent.putExtra("fragment", 4);
            // For a wall reply, d is sent as the owner id and c as the post id, to the same post
            // screen as a wall attachment.
            intent.putExtra("owner_id", view.wallReply.d);
            intent.putExtra("post_id", view.wallReply.c);
            intent.putExtra("get_post", true);
            view.context.startActivity(intent);
        }
    }
}
