/*
 * Builds and shows the send-request dialog. It holds a centered caption over a text field. The
 * positive button hands that same field to SendRequestConfirmListener, which reads it at click
 * time, and the negative button cancels through DismissClickListener3.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

            class SendRequestClickListener implements View.OnClickListener {
                final ProfileFragment fragment;

                SendRequestClickListener(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                    public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

                    LinearLayout parer = new LinearLayout(fragment.getActivity());
                    parer.setOrientation(LinearLayout.VERTICAL);
                    parer.setGravity(Gravity.CENTER_HORIZONTAL);

                    final EditText input = new EditText(fragment.getActivity());
                    TextView t = new TextView(fragment.getActivity());
                    t.setText(R.string.sendrequesttxtvw);
                    // setTextSize with a bare number uses scaled pixels. The setPadding values
                    // that follow are raw pixels.
                    t.setTextSize(18);
                    t.setPadding(10, 15, 10, 15);
                    t.setGravity(Gravity.CENTER_HORIZONTAL);
                    parer.setPadding(20, 10, 20, 5);
                    input.setHint(R.string.magicwords);
                    parer.addView(t);
                    parer.addView(input);
                    // The layout becomes the dialog body, with the caption above the input in the
                    // order added.
                    builder.setView(parer);

                    builder.setPositiveButton(
                            R.string.sendrequest,
                            new SendRequestConfirmListener(this, input));

                    builder.setNegativeButton(
                            R.string.cancel,
                            new DismissClickListener3(this));
                    builder.show();
                }
            }
